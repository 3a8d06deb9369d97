package com.telvanix.network;

import com.telvanix.datamodels.UserInfo;

import java.util.HashMap;

/**
 * The map parameters carry no fixed key set in their types. Each implementation decides which keys
 * it reads, so callers must fill the map to match.
 */
public interface NetworkInterface {
	boolean userLogin(HashMap<String,String> hm);
	boolean userRegistration(UserInfo ui);
	/**
	 * Unlike the other calls, this takes an extra int callIdentifier alongside the user id.
	 */
	boolean getFriendList(String UserId, int callIdentifier);
	boolean getAddFriendUserList(String UserId);
	boolean addNewFriendReuest(HashMap<String, String> hm);
	boolean getPendingFriendRequestList(String userId);
	boolean friendRequestResponse(HashMap<String, String> hm);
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
	boolean sendGroupMessage(HashMap<String,Object> chatHistoryParameter);
	/**
	 * The group calls take the group name as a separate String, apart from the map.
	 */
	boolean createGroup(String groupName, HashMap<String, String> chatHistoryParameter);
	boolean groupChatHistory(HashMap<String,String> chatHistoryParameter);
	boolean addGroupMember(String groupName, HashMap<String, String> chatHistoryParameter);
	boolean updateGroupName(String groupName,HashMap<String,String> groupId);
	boolean exitHuddle(HashMap<String,String> chatHistoryParameter);
	boolean resetForgotPassword(String emailId);
    boolean removeGroupMember(String groupName, HashMap<String, String> chatHistoryParameter);
	public boolean sendForwardShareMessage(HashMap<String, Object> mForwardUserData);
}
