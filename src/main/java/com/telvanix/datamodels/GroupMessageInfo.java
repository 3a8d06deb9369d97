/*
 * Holds one group chat message as plain strings: the static constants name its columns, and each
 * private field has a bare getter and setter. CommonUtilities.displayGroupTextMessage fills one
 * from a push message with the message id, text, group id, sender id and name, media type, server
 * timestamp and received status "true", then passes it to insertGroupMessageInfo. No constructor
 * sets anything, so every field stays null until its setter runs.
 */
package com.telvanix.datamodels;

public class GroupMessageInfo
{	
	/*
	 *  Column keys of a group message
	 */
	public static final String MSG_ID = "id";
	public static final String FROM_UID = "fromuid";
	public static final String TO_UID = "touid";
	public static final String USER_NAME = "name";
	public static final String MESSAGE_TEXT = "messagetext";
	public static final String ORIGINAL_MESSAGE_TEXT = "orgmessagetext";
	public static final String SENT_DATE = "sentdt";
	public static final String READ_DATE = "readdt";
	public static final String READ = "read";
	/**
	 * The key reads "img" but names the message-type column; CommonUtilities treats a type of "0"
	 * as text and any other value as media.
	 */
	public static final String MESSAGE_TYPE = "img";
	public static final String TIME_STAMP = "timestamp";

	private String mMessageID;
	private String mGroupID;
	/**
	 * Holds the sender's id within the group, not the logged-in user's.
	 */
	private String mUserID;
	private String mMessageText;
	private String mSendDateTime;
	private String mReadDateTime;
	private String mUserName;
	/**
	 * A string, not a boolean; the push path stores "true" here.
	 */
	private String mReceivedStatus;
	
	public String getmMessageID() {
		return mMessageID;
	}
	public void setmMessageID(String mMessageID) {
		this.mMessageID = mMessageID;
	}
	public String getmGroupID() {
		return mGroupID;
	}
	public String getmReceivedStatus() {
		return mReceivedStatus;
	}
	public void setmReceivedStatus(String mReceivedStatus) {
		this.mReceivedStatus = mReceivedStatus;
	}
	public void setmGroupID(String mGroupID) {
		this.mGroupID = mGroupID;
	}
	public String getmUserID() {
		return mUserID;
	}
	public void setmUserID(String mUserID) {
		this.mUserID = mUserID;
	}
	public String getmMessageText() {
		return mMessageText;
	}
	public void setmMessageText(String mMessageText) {
		this.mMessageText = mMessageText;
	}
	public String getmSendDateTime() {
		return mSendDateTime;
	}
	public void setmSendDateTime(String mSendDateTime) {
		this.mSendDateTime = mSendDateTime;
	}
	public String getmReadDateTime() {
		return mReadDateTime;
	}
	public void setmReadDateTime(String mReadDateTime) {
		this.mReadDateTime = mReadDateTime;
	}
	public String getmUserName() {
		return mUserName;
	}
	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}
	/**
	 * Gets the same type string that MESSAGE_TYPE keys, "0" for text in CommonUtilities.
	 */
	private String mMediaType; 
	public String getmMediaType() {
		return mMediaType;
	}
	public void setmMediaType(String mMediaType) {
		this.mMediaType = mMediaType;
	}
	private String mTimeStamp; 
	
	public String getmTimeStamp() {
		return mTimeStamp;
	}
	public void setmTimeStamp(String mTimeStamp) {
		this.mTimeStamp = mTimeStamp;
	} 
	
	
}
