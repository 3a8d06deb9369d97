package com.telvanix.datamodels;

/**
 * One row of the group chat list. GroupMessageInfo is the stored and sent form of a message; this
 * is the form the group chat screen shows. It adds the sender's name to what Message holds.
 */
public class GroupMessage
{
	/**
	 * The text (HTML-encoded) for type 0, the file name for media.
	 */
	private String mMessage;
	/**
	 * True when the logged-in user sent the message.
	 */
	private boolean mIsMine;
	/**
	 * 0 text, 1 image, 2 video, 3 document (Constants.TEXT_TYPE .. DOC_FILE_TYPE).
	 */
	private int mType;
	/**
	 * Epoch milliseconds as text. It is the key of the message's database row.
	 */
	private String mDateTime;
	/**
	 * Full name of the sender.
	 */
	private String mUserName;
	/**
	 * "true" once delivered or received, "false" while pending.
	 */
	private String mStatus;

	public GroupMessage(String message, boolean isMine, int type, String dateTime, String userName, String status) {
		this.mMessage = message;
		this.mIsMine = isMine;
		this.mType = type;
		this.mDateTime = dateTime;
		this.mUserName = userName;
		this.mStatus = status;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isMine() {
		return mIsMine;
	}

	public int getType() {
		return mType;
	}

	public String getDateTime() {
		return mDateTime;
	}

	public String getUserName() {
		return mUserName;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String status) {
		this.mStatus = status;
	}
}
