package com.telvanix.tools;

import com.telvanix.datamodels.MessageInfo;

/**
 * Holds at most one pending message statically; setting a new one replaces the previous one, and
 * setting null clears it.
 */
public class MessageController {

	private static MessageInfo pendingMessage = null;

	/**
	 * @return the pendingMessage
	 */
	public static MessageInfo getPendingMessage() {
		return pendingMessage;
	}

	/**
	 * @param pendingMessage the pendingMessage to set
	 */
	public static void setPendingMessage(MessageInfo pendingMessage) {
		MessageController.pendingMessage = pendingMessage;
	}
}
