/*
 * Holds, in one process-wide object, the values that screens and network code pass to each other:
 * login and sign-up inputs and results, friend and friend-request lists, message and chat-history
 * data, group details, device identifiers and the app version code. Callers get the object through
 * getInstance, then read or replace single fields through paired get and set methods; the class
 * makes no requests and checks nothing. Every setter stores the reference it receives, and every
 * getter returns that same reference, so lists, maps and the Intent stay shared with whoever
 * stored them. No method clears a field, so a value stays until a setter overwrites it.
 */
package com.telvanix.network;

import android.content.Intent;

import com.telvanix.datamodels.FriendInfo;
import com.telvanix.datamodels.GroupFriendInfo;
import com.telvanix.datamodels.GroupMessageInfo;
import com.telvanix.datamodels.MessageInfo;
import com.telvanix.datamodels.OnlineUserInfo;
import com.telvanix.datamodels.UserInfo;

import java.util.HashMap;
import java.util.List;

/**
 * All fields belong to the one object that getInstance returns, so any two callers using
 * getInstance read and overwrite the same values.
 */
public class InformationStorage {
	
	/**
	 * Stays null until the first getInstance call builds the object, and nothing in this class
	 * sets it back to null.
	 */
	private static InformationStorage mInstance = null;

	/* Starts - User Information*/
	private HashMap<String, String> mLoginCredential = null;
    /**
     * Separate from LoginUserResult and profileUpdateUser, which are also UserInfo references;
     * storing into one leaves the others unchanged unless the same object is stored in more than
     * one.
     */
    private UserInfo mUserInfo;
    /**
     * Both result texts start as empty strings rather than null, so reading them before any result
     * is stored returns "" and needs no null check.
     */
    private String LoginResultText = "";
    private String SignUpResultText = "";
    private UserInfo LoginUserResult;
    /**
     * Kept as a String rather than a boolean, so callers compare text; it reads null until
     * setIsTempLogin runs.
     */
    private String isTempLogin;
    private String forgotPasswordResponse;
    private String UserId = null;
    /* Ends - User Information*/


    /* Starts - FriendList Information*/
    private List<FriendInfo> AddFriendList = null;
    /**
     * List fields start null, so a getter called before its setter returns null rather than an
     * empty list, and callers must check before iterating.
     */
    private List<FriendInfo> FriendList = null;
    private String FriendUserId = null;
    private String AddNewFriendResult = null;
    /**
     * Holds OnlineUserInfo items rather than FriendInfo; its accessors, getfList and setfList,
     * appear further down.
     */
    private List<OnlineUserInfo> fList;
    /**
     * Parameter maps are kept by reference: if a caller keeps the map it passed in and edits it
     * later, the next getter returns the edited contents.
     */
    private HashMap<String, String> AddNewFriendParameter = null;
    private List<FriendInfo> PendingFriendRequestList = null;
    private String ResponseFriendRequestResult = null;
    private String cancelFriendRequestResult = null ;
    private HashMap<String, String> ResponseFriendRequestParameter = null;
    private List<FriendInfo> AllSentFriendRequestList = null;
    private String forgotEmailId;
    /* Ends - FriendList Information*/

    /* Starts - Message Information*/
    private HashMap<String, Object> SendMessageParameter = null;
    private String SendMessageResult = null;
    /* Ends - Message Information*/

    /* Starts - GCM Registration Id*/
    private String mImeiDeviceId = null;
    /**
     * Both device identifiers stay null until their own setters run; this class does not derive
     * either one from the other.
     */
    private String mGCMDeviceRegisteredId = null;
    /* Ends - GCM Registration Id*/


    private String UserLogoutResponse = null;
    /**
     * profileUpdateUser and profileUpadteResult are read and written only through their own
     * accessors; storing a profile user here does not change mUserInfo.
     */
    private UserInfo profileUpdateUser = null;
    private String profileUpadteResult = null;
    private String keywordForUserSearch = null;
    private List<FriendInfo> SearchUserList = null;
    private HashMap<String, String> ChangePasswordRequestParameter = null;
    private String changePasswordResult = null;
    private HashMap<String, String> DeleteFriendRequestParameter = null;
    private String deleteFriendResult = null;
    private HashMap<String, String> ChatHistoryRequestParameter = null;
    private List<MessageInfo> chatHistoryListResult = null;

    /**
     * A primitive int, so it reads 0 until setAppVersionCode runs, while the object fields read
     * null.
     */
    private int appVersionCode;

    /**
     * Returns the stored list itself; adding or removing items alters what every other caller of
     * this getter sees.
     */
    public List<HashMap<String, Object>> getmMultipleMessageSentRessponse() {
        return mMultipleMessageSentRessponse;
    }

    public void setmMultipleMessageSentRessponse(List<HashMap<String, Object>> mMultipleMessageSentRessponse) {
        this.mMultipleMessageSentRessponse = mMultipleMessageSentRessponse;
    }

    /**
     * Declared below its accessors; declaration order does not limit access from methods, so the
     * field holds its default null from construction until the setter runs.
     */
    private List<HashMap<String,Object>> mMultipleMessageSentRessponse;


    public List<MessageInfo> getmMessageInfoList() {
        return mMessageInfoList;
    }

    public void setmMessageInfoList(List<MessageInfo> mMessageInfoList) {
        this.mMessageInfoList = mMessageInfoList;
    }

    private List<MessageInfo> mMessageInfoList;

    public List<GroupMessageInfo> getmGroupMessageInfoList() {
        return mGroupMessageInfoList;
    }

    public void setmGroupMessageInfoList(List<GroupMessageInfo> mGroupMessageInfoList) {
        this.mGroupMessageInfoList = mGroupMessageInfoList;
    }

    private List<GroupMessageInfo> mGroupMessageInfoList;

    /**
     * Values are typed Object, so a reader must cast each one to the type the writer stored; a
     * wrong cast fails at run time with ClassCastException.
     */
    public HashMap<String, Object> getmForwardMessage() {
        return mForwardMessage;
    }

    public void setmForwardMessage(HashMap<String, Object> mForwardMessage) {
        this.mForwardMessage = mForwardMessage;
    }

    private HashMap<String,Object> mForwardMessage;

    /**
     * Keeps a reference to the caller's Intent, so the Intent and its extras are the same object
     * the caller holds, not a copy.
     */
    public Intent getmShareIntent() {
        return mShareIntent;
    }

    public void setmShareIntent(Intent mShareIntent) {
        this.mShareIntent = mShareIntent;
    }

    private Intent mShareIntent;

    /**
     * Reads null until setCurrentMsgId runs; a later call replaces the id outright.
     */
    public String getCurrentMsgId() {
        return currentMsgId;
    }

    public void setCurrentMsgId(String currentMsgId) {
        this.currentMsgId = currentMsgId;
    }

    private String currentMsgId;

    public HashMap<String, String> getForgotPasswordParameter() {
        return forgotPasswordParameter;
    }

    public void setForgotPasswordParameter(HashMap<String, String> forgotPasswordParameter) {
        this.forgotPasswordParameter = forgotPasswordParameter;
    }

    private HashMap<String,String> forgotPasswordParameter;

    public String getIsTempLogin() {
        return isTempLogin;
    }

    public void setIsTempLogin(String isTempLogin) {
        this.isTempLogin = isTempLogin;
    }


    public String getForgotPasswordResponse() {
        return forgotPasswordResponse;
    }

    public void setForgotPasswordResponse(String forgotPasswordResponse) {
        this.forgotPasswordResponse = forgotPasswordResponse;
    }


    public String getForgotEmailId() {
        return forgotEmailId;
    }

    public void setForgotEmailId(String forgotEmailId) {
        this.forgotEmailId = forgotEmailId;
    }

    /**
     * Holds FriendInfo items, not GroupFriendInfo; the single GroupFriendInfo value is kept
     * separately in gInfo.
     */
    public List<FriendInfo> getGroupFriendList() {
        return GroupFriendList;
    }

    public void setGroupFriendList(List<FriendInfo> groupFriendList) {
        GroupFriendList = groupFriendList;
    }

    private List<FriendInfo> GroupFriendList = null;


    public List<OnlineUserInfo> getfList() {
        return fList;
    }

    public void setfList(List<OnlineUserInfo> fList) {
        this.fList = fList;
    }

    /**
     * Builds the object on the first call and returns that same object on every later call.
     */
    public static InformationStorage getInstance()
    {
    	// True only on the first call; afterwards mInstance is set, so the branch is skipped and
    	// no second object is made.
    	if(mInstance == null)
    	{
   		 mInstance = new InformationStorage();
    	}
    	return mInstance;
    }
    
    /**
     * Private, so getInstance is the only way to obtain the object; the body is empty because each
     * field starts at its declared value or the Java default.
     */
    private InformationStorage()
    {
    	
    }

    /**
     * Group history is stored as GroupMessageInfo, apart from the one-to-one history in
     * chatHistoryListResult, so storing one does not replace the other.
     */
    public List<GroupMessageInfo> getGroupChatHistoryListResult() {
        return groupChatHistoryListResult;
    }

    public void setGroupChatHistoryListResult(List<GroupMessageInfo> groupChatHistoryListResult) {
        this.groupChatHistoryListResult = groupChatHistoryListResult;
    }

    private List<GroupMessageInfo> groupChatHistoryListResult = null;

    /*****Groups********/
    public String getCreateGroupResponse() {
        return createGroupResponse;
    }

    public void setCreateGroupResponse(String createGroupResponse) {
        this.createGroupResponse = createGroupResponse;
    }

    private String createGroupResponse;

    /**
     * One map of string pairs for the current group; a new map passed to setGroupInfo replaces the
     * whole set rather than merging keys.
     */
    public HashMap<String, String> getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(HashMap<String, String> groupInfo) {
        this.groupInfo = groupInfo;
    }

    private HashMap<String,String> groupInfo;

    public UserInfo getmUserInfo() {

        return mUserInfo;
    }

    /**
     * Starts null, like the list fields, and changes only through setgInfo.
     */
    private GroupFriendInfo gInfo=null;

    public GroupFriendInfo getgInfo() {
        return gInfo;
    }

    public void setgInfo(GroupFriendInfo gInfo) {
        this.gInfo = gInfo;
    }

    public void setmUserInfo(UserInfo mUserInfo) {

        this.mUserInfo = mUserInfo;
    }

	/**
	 * Returns the stored map as is, so its entries stay readable from this shared object until
	 * another map replaces it.
	 */
	public HashMap<String, String> getmLoginCredential() {
		return mLoginCredential;
	}

	public void setmLoginCredential(HashMap<String, String> mLoginCredential) {
		this.mLoginCredential = mLoginCredential;
	}

	public String getLoginResultText() {
		return LoginResultText;
	}

	public void setLoginResultText(String loginResultText) {
		this.LoginResultText = loginResultText;
	}

	public String getSignUpResultText() {
		return SignUpResultText;
	}

	public void setSignUpResultText(String SignUpResultText) {
		this.SignUpResultText = SignUpResultText;
	}

	/**
	 * Kept apart from mUserInfo: storing a login result here does not change what getmUserInfo
	 * returns.
	 */
	public UserInfo getLoginUserResult() {
		return LoginUserResult;
	}

	public void setLoginUserResult(UserInfo loginUserResult) {
		this.LoginUserResult = loginUserResult;
	}

	/**
	 * Reads null until setUserId runs.
	 */
	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		this.UserId = userId;
	}

	public List<FriendInfo> getAddFriendList() {
		return AddFriendList;
	}

	public void setAddFriendList(List<FriendInfo> addFriendList) {
		this.AddFriendList = addFriendList;
	}

	public List<FriendInfo> getFriendList() {
		return FriendList;
	}

	public void setFriendList(List<FriendInfo> friendList) {
		this.FriendList = friendList;
	}

	public String getFriendUserId() {
		return FriendUserId;
	}

	public void setFriendUserId(String friendUserId) {
		this.FriendUserId = friendUserId;
	}

	public String getAddNewFriendResult() {
		return AddNewFriendResult;
	}

	public void setAddNewFriendResult(String addNewFriendResult) {
		AddNewFriendResult = addNewFriendResult;
	}

	/**
	 * Returns the caller's map, not a copy, so edits to it by any holder show up here.
	 */
	public HashMap<String, String> getAddNewFriendParameter() {
		return AddNewFriendParameter;
	}

	public void setAddNewFriendParameter(HashMap<String, String> addNewFriendParameter) {
		AddNewFriendParameter = addNewFriendParameter;
	}

	public List<FriendInfo> getPendingFriendRequestList() {
		return PendingFriendRequestList;
	}

	public void setPendingFriendRequestList(
			List<FriendInfo> pendingFriendRequestList) {
		PendingFriendRequestList = pendingFriendRequestList;
	}

	public String getResponseFriendRequestResult() {
		return ResponseFriendRequestResult;
	}

	public void setResponseFriendRequestResult(String responseFriendRequestResult) {
		ResponseFriendRequestResult = responseFriendRequestResult;
	}

	public HashMap<String, String> getResponseFriendRequestParameter() {
		return ResponseFriendRequestParameter;
	}

	public void setResponseFriendRequestParameter(
			HashMap<String, String> responseFriendRequestParameter) {
		ResponseFriendRequestParameter = responseFriendRequestParameter;
	}

	public List<FriendInfo> getAllSentFriendRequestList() {
		return AllSentFriendRequestList;
	}

	public void setAllSentFriendRequestList(List<FriendInfo> allSentFriendRequestList) {
		AllSentFriendRequestList = allSentFriendRequestList;
	}

	public String getCancelFriendRequestResult() {
		return cancelFriendRequestResult;
	}

	public void setCancelFriendRequestResult(String cancelFriendRequestResult) {
		this.cancelFriendRequestResult = cancelFriendRequestResult;
	}

	/**
	 * Values are typed Object so non-text data can be stored; readers must cast each one back to
	 * the type the writer used.
	 */
	public HashMap<String, Object> getSendMessageParameter() {
		return SendMessageParameter;
	}

	public void setSendMessageParameter(HashMap<String, Object> sendMessageParameter) {
		SendMessageParameter = sendMessageParameter;
	}

	public String getSendMessageResult() {
		return SendMessageResult;
	}

	public void setSendMessageResult(String sendMessageResult) {
		SendMessageResult = sendMessageResult;
	}



	/**
	 * Returns null until setmGCMDeviceRegisteredId has stored an id.
	 */
	public String getmGCMDeviceRegisteredId() {
		return mGCMDeviceRegisteredId;
	}

	public void setmGCMDeviceRegisteredId(String mGCMDeviceRegisteredId) {
		this.mGCMDeviceRegisteredId = mGCMDeviceRegisteredId;
	}

	

	public String getUserLogoutResponse() {
		return UserLogoutResponse;
	}

	public void setUserLogoutResponse(String userLogoutResponse) {
		UserLogoutResponse = userLogoutResponse;
	}

	public String getmImeiDeviceId() {
		return mImeiDeviceId;
	}

	public void setmImeiDeviceId(String mImeiDeviceId) {
		this.mImeiDeviceId = mImeiDeviceId;
	}

	public UserInfo getProfileUpdateUser() {
		return profileUpdateUser;
	}

	public void setProfileUpdateUser(UserInfo profileUpdateUser) {
		this.profileUpdateUser = profileUpdateUser;
	}

	public String getProfileUpadteResult() {
		return profileUpadteResult;
	}

	public void setProfileUpadteResult(String profileUpadteResult) {
		this.profileUpadteResult = profileUpadteResult;
	}

	/**
	 * Only the most recent keyword is kept; each set replaces the previous one.
	 */
	public String getKeywordForUserSearch() {
		return keywordForUserSearch;
	}

	public void setKeywordForUserSearch(String keywordForUserSearch) {
		this.keywordForUserSearch = keywordForUserSearch;
	}

	/**
	 * Holds whatever list was last stored, null before the first set; this class does not filter
	 * it by the stored keyword.
	 */
	public List<FriendInfo> getSearchUserList() {
		return SearchUserList;
	}

	public void setSearchUserList(List<FriendInfo> searchUserList) {
		SearchUserList = searchUserList;
	}

	public HashMap<String, String> getChangePasswordRequestParameter() {
		return ChangePasswordRequestParameter;
	}

	public void setChangePasswordRequestParameter(
			HashMap<String, String> changePasswordRequestParameter) {
		ChangePasswordRequestParameter = changePasswordRequestParameter;
	}

	public String getChangePasswordResult() {
		return changePasswordResult;
	}

	public void setChangePasswordResult(String changePasswordResult) {
		this.changePasswordResult = changePasswordResult;
	}

	public HashMap<String, String> getDeleteFriendRequestParameter() {
		return DeleteFriendRequestParameter;
	}

	public void setDeleteFriendRequestParameter(HashMap<String, String> deleteFriendRequestParameter) {
		DeleteFriendRequestParameter = deleteFriendRequestParameter;
	}

	public String getDeleteFriendResult() {
		return deleteFriendResult;
	}

	public void setDeleteFriendResult(String deleteFriendResult) {
		this.deleteFriendResult = deleteFriendResult;
	}

	
	public HashMap<String, String> getChatHistoryRequestParameter() {
		return ChatHistoryRequestParameter;
	}

	public void setChatHistoryRequestParameter(
			HashMap<String, String> chatHistoryRequestParameter) {
		ChatHistoryRequestParameter = chatHistoryRequestParameter;
	}

	public List<MessageInfo> getChatHistoryListResult() {
		return chatHistoryListResult;
	}

	public void setChatHistoryListResult(List<MessageInfo> chatHistoryListResult) {
		this.chatHistoryListResult = chatHistoryListResult;
	}

	public int getAppVersionCode() {
		return appVersionCode;
	}

	/**
	 * Replaces the stored number; until the first call the getter returns 0.
	 */
	public void setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

}
