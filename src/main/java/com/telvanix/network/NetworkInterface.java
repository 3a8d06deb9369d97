/*
 * Declares the request operations a network client offers: account actions, friend and
 * friend-request handling, one-to-one and group messaging, chat history, group membership and
 * password recovery. Each method returns a boolean, and its input arrives as a typed object, plain
 * ids or a string map whose keys the interface does not fix.
 */
package com.telvanix.network;

import com.telvanix.datamodels.UserInfo;

import java.util.HashMap;

public interface NetworkInterface {
	boolean userLogin(HashMap<String,String> hm);
	boolean userRegistration(UserInfo ui);
	/**
	 * Unlike the other calls, this takes the app's version code alongside the user id.
	 */
	boolean getFriendList(String UserId, int versionCode);
	boolean getAddFriendUserList(String UserId);
	boolean addNewFriendReuest(HashMap<String, String> hm);
	boolean getPendingFriendRequestList(String userId);
	boolean friendRequestResponse(HashMap<String, String> hm);
	/**
	 * Message calls take HashMap<String, Object> instead of string maps, so values other than text
	 * can be sent with the request.
	 */
	boolean sendMessage(HashMap<String, Object> userData);
	boolean userLogout(String userId);
	boolean updateProfile(UserInfo ui);
	boolean searchUser(String userId,String keyString);
	boolean getSentFriendRequestList(String userId);
	boolean changePassword(HashMap<String, String> userData);
	boolean resetPassword(HashMap<String, String> userData);
	boolean deleteFriend(HashMap<String, String> userData);
	boolean chatHistory(HashMap<String, String> chatHistoryParameter);

	/*****Group******/
	boolean sendGroupMessage(HashMap<String,Object> sendMessageParameter);
	/**
	 * The group calls take the logged-in user's id as a separate String, apart from the map.
	 */
	boolean createGroup(String userId, HashMap<String, String> groupInfo);
	boolean groupChatHistory(HashMap<String,String> chatHistoryParameter);
	boolean addGroupMember(String userId, HashMap<String, String> groupInfo);
	boolean updateGroupName(String userId,HashMap<String,String> groupInfo);
	boolean exitHuddle(HashMap<String,String> exitHuddleParameter);
	/**
	 * Takes only the email address, while resetPassword takes a map.
	 */
	boolean resetForgotPassword(String emailId);
    boolean removeGroupMember(String userId, HashMap<String, String> groupInfo);
	public boolean sendForwardShareMessage(HashMap<String, Object> mForwardUserData);
}
