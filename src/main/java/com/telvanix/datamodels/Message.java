package com.telvanix.datamodels;

/**
 * One row of the one-to-one chat list. MessageInfo is the stored and sent form of a message; this
 * is the form the chat screen shows.
 */
public class Message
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
	 * "true" once delivered or received, "false" while pending.
	 */
	private String mStatus;

	public Message(String message, boolean isMine, int type, String dateTime, String status) {
		this.mMessage = message;
		this.mIsMine = isMine;
		this.mType = type;
		this.mDateTime = dateTime;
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

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String status) {
		this.mStatus = status;
	}
}
