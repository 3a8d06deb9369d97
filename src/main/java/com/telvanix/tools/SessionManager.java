package com.telvanix.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.telvanix.database.DataBaseInterfaceImpl;
import com.telvanix.datamodels.UserInfo;
import com.telvanix.main.LoginActivity;

/**
 * Wraps one preferences file holding login state, user profile, GCM id and transient chat, share
 * and forward flags. A single editor is reused, and every setter commits synchronously.
 */
public class SessionManager {
	// Shared Preferences reference
	SharedPreferences pref;

	// Editor reference for Shared preferences
	SharedPreferences.Editor editor;

	// Context
	Context _context;

	// Shared pref mode
	int PRIVATE_MODE = Context.MODE_PRIVATE;

	private static final String 
	// Sharedpref file name
			PREF_NAME = "TelvaNix",
			// All Shared Preferences Keys

			// Intent flag for Share activity
			SHARE_ACTION_KEY = "ShareIntentAction",
			// Intent flag for Message Forward activity
			FORWARD_ACTION_KEY = "ForwardIntentAction",
			// Session Id for Gcm
			GCM_RGID = "gcmId",

			// Login state
			IS_LOGIN = "IsLoggedIn",

			CURRENT_CHATTING_FRIEND_ID = "currentChattingFriendId",
			CURRENT_CHATTING_GROUP_ID = "currentChattingGroupId";

	// Constructor
	public SessionManager(Context context) {
		this._context = context;
		// Private mode, so only this app can read the file.
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
	}

	/**
	 * Create login session
	 * */
	public void createLoginSession(UserInfo mUserInfo) {
		// Storing login value as TRUE
		editor.putBoolean(IS_LOGIN, true);

		// Storing user details in pref
		editor.putString("id", mUserInfo.getUserId());
		editor.putString("username", mUserInfo.getUsername());
		editor.putString("fullname", mUserInfo.getFullname());
		// The password is not kept (nothing reads it back), and one kept before is dropped.
		editor.remove("password");
		editor.putString("mobile", mUserInfo.getMobileNumber());
		editor.putString("emailid", mUserInfo.getEmailId());
		editor.putString("language", mUserInfo.getLanguage());
		editor.putString("language_key",
				mUserInfo.getLanguageKey());
		editor.putString("imei", mUserInfo.getImeiNo());
		editor.putString("gcm_reg_id", mUserInfo.getRegId());
		editor.putString("status", mUserInfo.getLoginStatus());
		// "version" is not written here: the login reply carries none, and the app's versionCode
		// stored by setUserVersion must stay.
		editor.putString("user_image", mUserInfo.getImagePath());

		// commit changes
		editor.commit();
	}

	/**
	 * Refreshes only the editable profile fields; id, username, imei, GCM id, status and image keep
	 * their stored values.
	 */
	public void updateUserSession(UserInfo mUserInfo) {
		// Storing user details in pref
		editor.putString("fullname", mUserInfo.getFullname());
		editor.putString("mobile", mUserInfo.getMobileNumber());
		editor.putString("emailid", mUserInfo.getEmailId());
		editor.putString("language", mUserInfo.getLanguage());
		editor.putString("language_key",
				mUserInfo.getLanguageKey());
		editor.putInt("version", mUserInfo.getVersion());

		// commit changes
		editor.commit();
	}

	/**
	 * Check login method wil check user login status If false it will redirect
	 * user to login page Else won't do anything
	 * */
	public boolean checkLogin(Activity refrence) {

		// Check login status
		if (!this.isLoggedIn()) {
			// user is not logged in redirect him to Login Activity
			Intent i = new Intent(refrence, LoginActivity.class);

			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Staring Login Activity
			refrence.startActivity(i);
			refrence.finish();
			// True means a redirect happened and this activity is finishing, so callers should
			// stop their own setup.
			return true;
		}
		return false;

	}

	/**
	 * Get stored session data
	 * */
	public UserInfo getUserDetails() {
		UserInfo user = new UserInfo();
		// Missing values fall back to "-1" for the id, -1 for the version and empty strings
		// elsewhere.
		user.setUserId(pref.getString("id", "-1"));
		user.setUsername(pref.getString("username", ""));
		user.setFullname(pref.getString("fullname", ""));
		user.setPassword(pref.getString("password", ""));
		user.setMobileNumber(pref.getString("mobile", ""));
		user.setEmailId(pref.getString("emailid", ""));
		user.setLanguage(pref.getString("language", ""));
		user.setLanguageKey(pref.getString("language_key", ""));
		user.setImeiNo(pref.getString("imei", ""));
		user.setRegId(pref.getString("gcm_reg_id", ""));
		user.setLoginStatus(pref.getString("status", ""));
		user.setVersion(pref.getInt("version", -1));
		user.setImagePath(pref.getString("user_image", ""));
		return user;
	}

	/**
	 * Get stored session data
	 * */
	public String getProfileImagePath() {
		return pref.getString("user_image", "");
	}

	public void setProfileImagePath(String path) {
		editor.putString("user_image", path);
		editor.commit();
	}

	public String getLoginUserId() {
		return pref.getString("id", "-1");
	}

	/**
	 * Clear session details
	 * */
	public void logoutUser() {
		// Clearing all data from Shared Preferences
		editor.clear();
		// Preferences are committed before the tables are emptied, so isLoggedIn is already false
		// even if a delete throws.
		editor.commit();
		// Table names must match the ones DataBaseInterfaceImpl uses, or their rows survive
		// logout.
		DataBaseInterfaceImpl.getInstance(_context).deleteRecords(
				"MessageInfo");
		DataBaseInterfaceImpl.getInstance(_context).deleteRecords(
		"GroupMessageInfo");
		DataBaseInterfaceImpl.getInstance(_context).deleteRecords(
		"FriendGroupInfo");
		DataBaseInterfaceImpl.getInstance(_context).deleteRecords(
		"FriendInfo");
		DataBaseInterfaceImpl.getInstance(_context).deleteRecords(
		"GroupInfoTable");
		DataBaseInterfaceImpl.getInstance(_context).deleteRecords(
				"GroupMemberInfoTable");

		// After logout redirect user to Login Activity
		Intent i = new Intent(_context, LoginActivity.class);

		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NO_HISTORY);
		// Replaces the flags above: the task is cleared, so no logged-in screen stays behind the
		// login screen, and the login screen keeps its history, so sign-up and forgot password
		// come back to it.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		// Staring Login Activity
		((Activity) _context).startActivity(i);
		((Activity) _context).finish();
	}

	// Get Login State
	public boolean isLoggedIn() {
		// Set only by createLoginSession and removed only by logoutUser's clear().
		return pref.getBoolean(IS_LOGIN, false);
	}

	public void setGCMID(String gcmID) {
		editor.putString(GCM_RGID, gcmID);
		editor.commit();
	}

	public String getGCMID() {
		// Returns null, not an empty string, when no GCM id was saved, so callers must check for
		// null.
		return pref.getString(GCM_RGID, null);
	}

	/* To manage Intent Actions */

	public void setShareActionActive() {
		// Share and forward flags default to false when absent; the remove methods delete the key
		// instead of writing false.
		editor.putBoolean(SHARE_ACTION_KEY, true);
		editor.commit();
	}

	public boolean getShareActionActive() {
		return pref.getBoolean(SHARE_ACTION_KEY, false);
	}

	public void removeShareActionActive() {
		editor.remove(SHARE_ACTION_KEY);
		editor.commit();
	}

	public void setForwardActionActive() {
		editor.putBoolean(FORWARD_ACTION_KEY, true);
		editor.commit();
	}

	public boolean getForwardActionActive() {
		return pref.getBoolean(FORWARD_ACTION_KEY, false);
	}

	public void removeForwardActionActive() {
		editor.remove(FORWARD_ACTION_KEY);
		editor.commit();
	}

	public void setUserVersion(int version) {
		editor.putInt("version", version);
		editor.commit();
	}

	public int getUserVersion() {
		return pref.getInt("version", -1);
	}

	public void setCurrentChattingFriendId(String id) {
		editor.putString(CURRENT_CHATTING_FRIEND_ID, id);
		editor.commit();
	}

	public String getCurrentChattingFriendId() {
		// Returns "-1" when no id has been stored, including after logout.
		return pref.getString(CURRENT_CHATTING_FRIEND_ID, "-1");
	}
	public void setCurrentChattingGroupId(String id) {
		editor.putString(CURRENT_CHATTING_GROUP_ID, id);
		editor.commit();
	}

	public String getCurrentChattingGroupId() {
		return pref.getString(CURRENT_CHATTING_GROUP_ID, "-1");
	}

	public void setLanguageKey(String key) {
		editor.putString("language_key", key);
		editor.commit();
	}

	public String getLanguageKey() {
		// The defaults apply only when the key is absent, for example after logout, or when
		// putString was given null at login, since that removes the key.
		return pref.getString("language_key", "en");
	}
	
	public void setLanguage(String key) {
		editor.putString("language", key);
		editor.commit();
	}

	public String getLanguage() {
		return pref.getString("language", "English");
	}
}
