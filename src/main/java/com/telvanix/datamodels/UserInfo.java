/*
 * Holds a user's account data: the constants give the keys for each value, and every private field
 * has a getter and setter with no checks. String fields start empty rather than null, UserId
 * starts at "-1" and Version at -1, while the profile Bitmap starts null. CommonUtilities also
 * uses FULL_NAME and USER_ID as intent extra keys when it broadcasts a group message's sender name
 * and id.
 */
package com.telvanix.datamodels;

import android.graphics.Bitmap;

public class UserInfo
{	
	/*
	 *  Common Infomation of User
	 */
	public static final String FULL_NAME = "fullname";
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String MOBILE_NUMBER = "mobile";
	public static final String EMAIL_ID = "emailid";
	/**
	 * Differs from EMAIL_ID, yet the class has only the one EmailId field, so which key applies is
	 * up to the caller.
	 */
	public static final String EMAIL = "email";
	public static final String LANGUAGE = "language";
	public static final String LANGUAGE_KEY = "language_key";
	/**
	 * The key is just "id", the same string as MessageInfo.MSG_ID, so keep the two apart when both
	 * share one map or intent.
	 */
	public static final String USER_ID = "id";
	public static final String REG_ID_GCM = "gcm_reg_id";
	public static final String CREATE_DATE_TIME = "date";
	public static final String LOGIN_STATUS = "status";
	public static final String IMEI_NO = "imei";
	/**
	 * Keys the image itself, stored in ProfileImage, while IMAGE_PATH keys the path string in
	 * ImagePath.
	 */
	public static final String USER_PROFILE = "image";
	public static final String IMAGE_PATH = "user_image";
	/**
	 * Separate from REG_ID_GCM and with a different string, yet both name the one RegId field.
	 */
	public static final String GCM_REG_ID = "gcm_register_id";
	public static final String AUTHENTICATE_DATE_TIME = "authentication_time";
	public static final String VERSION = "version";
	//----------------------------------------------------------------------
	private String Fullname = "";
	private String Username = "";
	private String Password = "";
	private String MobileNumber = "";
	private String EmailId = "";
	private String Language = "";
	private String LanguageKey = "";
	/**
	 * Starts as "-1", unlike the other strings, which start empty, so an unset id is never an
	 * empty string.
	 */
	private String UserId = "-1";
	private String RegId = "";
	private String DateTime = "";
	private String LoginStatus = "";
	private String ImeiNo = "";
	/**
	 * The only object field with no default; it stays null until setProfileImage runs, so readers
	 * must check for null.
	 */
	private Bitmap ProfileImage;
	private String ImagePath = "";
	/**
	 * An int defaulting to -1, so an unset version stays apart from a real version 0.
	 */
	private int Version = -1;
	
	
	
	public String getImagePath() {
		return ImagePath;
	}
	public void setImagePath(String imagePath) {
		ImagePath = imagePath;
	}
	public int getVersion() {
		return Version;
	}
	public void setVersion(int version) {
		Version = version;
	}
	public String getFullname() {
		return Fullname;
	}
	public void setFullname(String fullname) {
		Fullname = fullname;
	}
	public String getUsername() {
		return Username;
	}
	public void setUsername(String username) {
		Username = username;
	}
	public String getPassword() {
		return Password;
	}
	public void setPassword(String password) {
		Password = password;
	}
	public String getMobileNumber() {
		return MobileNumber;
	}
	public void setMobileNumber(String mobileNumber) {
		MobileNumber = mobileNumber;
	}
	public String getEmailId() {
		return EmailId;
	}
	public void setEmailId(String emailId) {
		EmailId = emailId;
	}
	public String getLanguage() {
		return Language;
	}
	public void setLanguage(String language) {
		Language = language;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getRegId() {
		return RegId;
	}
	public void setRegId(String regId) {
		RegId = regId;
	}
	public String getLanguageKey() {
		return LanguageKey;
	}
	public void setLanguageKey(String languageKey) {
		LanguageKey = languageKey;
	}
	public String getDateTime() {
		return DateTime;
	}
	public void setDateTime(String dateTime) {
		DateTime = dateTime;
	}
	public String getLoginStatus() {
		return LoginStatus;
	}
	public void setLoginStatus(String loginStatus) {
		LoginStatus = loginStatus;
	}
	public String getImeiNo() {
		return ImeiNo;
	}
	public void setImeiNo(String imeiNo) {
		ImeiNo = imeiNo;
	}
	public Bitmap getProfileImage() {
		return ProfileImage;
	}
	public void setProfileImage(Bitmap profileImage) {
		ProfileImage = profileImage;
	}
	
	
	
	
	
}
