package com.telvanix.datamodels;

/**
 * One row of the group chat list. GroupMessageInfo is the stored and sent form of a message; this
 * is the form the group chat screen shows. It adds the sender's name to what Message holds.
 */
public class GroupMessage extends Message
{
	/**
	 * Full name of the sender.
	 */
	private String mUserName;

	public GroupMessage(String message, boolean isMine, int type, String dateTime, String userName, String status) {
		super(message, isMine, type, dateTime, status);
		this.mUserName = userName;
	}

	public String getUserName() {
		return mUserName;
	}
}
