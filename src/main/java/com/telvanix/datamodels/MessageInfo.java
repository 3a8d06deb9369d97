/*
 * Holds one one-to-one chat message as strings, with column-key constants beside getter and setter
 * pairs. CommonUtilities.displayTextMessage sets the message id, text, sender (the friend),
 * receiver (the logged-in user), media type, server timestamp and received status "true", then
 * passes it to insertMessageInfo. Fields start null, and nothing here checks or converts them.
 */
package com.telvanix.datamodels;

public class MessageInfo
{	
	/*
	 *  Column keys of a message
	 */
	public static final String MSG_ID = "id";
	public static final String FROM_UID = "fromuid";
	public static final String TO_UID = "touid";
	public static final String MESSAGE_TEXT = "messagetext";
	public static final String ORIGINAL_MESSAGE_TEXT = "orgmessagetext";
	public static final String SENT_DATE = "sentdt";
	public static final String READ_DATE = "readdt";
	public static final String READ = "read";
	/**
	 * Reads "img" but keys the message type; CommonUtilities shows message text for "0" and a
	 * media notice for other values.
	 */
	public static final String MESSAGE_TYPE = "img";
	public static final String TIME_STAMP = "timestamp";

	/**
	 * Separate from mMessageID; the push path in CommonUtilities sets only mMessageID and leaves
	 * this null.
	 */
	private String mId;
	private String mReceiverID;
	private String mSenderID;
	private String mMessageText;
	private String mSendDateTime;
	private String mReadDateTime;
	private String mMessageID;
	/**
	 * A string, not a boolean; received push messages store "true".
	 */
	private String mReceivedStatus;
	
	public String getmId() {
		return mId;
	}
	public void setmId(String mId) {
		this.mId = mId;
	}
	public String getmReceiverID() {
		return mReceiverID;
	}
	public void setmReceiverID(String mReceiverID) {
		this.mReceiverID = mReceiverID;
	}
	public String getmSenderID() {
		return mSenderID;
	}
	public void setmSenderID(String mSenderID) {
		this.mSenderID = mSenderID;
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
	public String getmMessageID() {
		return mMessageID;
	}
	public void setmMessageID(String mMessageID) {
		this.mMessageID = mMessageID;
	}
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
	public String getmReceivedStatus() {
		return mReceivedStatus;
	}
	public void setmReceivedStatus(String mReceivedStatus) {
		this.mReceivedStatus = mReceivedStatus;
	} 
	
	
}
