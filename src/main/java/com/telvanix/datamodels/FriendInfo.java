/*
 * Holds one contact's profile along with the string keys that name its fields. Most of the F_ key
 * constants equal the column names in the FriendInfo and GroupMemberInfoTable create statements,
 * so those constants can address these columns.
 */
package com.telvanix.datamodels;

import android.graphics.Bitmap;

public class FriendInfo {

	private String fFullName;
	private String fUserame;
	/**
	 * Explicitly null until setfUserId is called. saveOnlieFrinedInfo uses this value as the
	 * FriendGroupInfo id and for the last-message lookup.
	 */
	private String fUserId = null; 
	private String fImage;
	private String fEmailId; 
	private String fMobileNumber; 
	private String fRegId; 
	private String fLanguage;
	private Bitmap fProfilePic; 
	private String fversion;
	private boolean group;

	/**
	 * saveOnlieFrinedInfo compares this value with STATUS.OFFLINE to store "offline" or "online",
	 * so it must be set before that call.
	 */
	private STATUS fStatus;
	

	
	public static final String	F_FRIEND_KEY 		= "friend";
	public static final String F_FULL_NAME 		= "f_full_name";
	public static final String F_USER_ID 		= "userId";
	public static final String F_LANGUAGE 		= "f_language";
	public static final String F_EMAIL_ID 		= "f_email_id";
	public static final String F_MOBILE 		= "f_mobile";
	/**
	 * Unlike most keys here, F_GCM_REG_ID and F_STATUS name no column of the FriendInfo table.
	 */
	public static final String F_GCM_REG_ID 	= "f_gcm_reg_id";
	public static final String F_STATUS 		= "f_status";
	public static final String F_USERNAME 		= "f_username";
	public static final String F_IMAGE 			= "image";
	public static final String F_VERSION			= "version";
	
	/**
	 * Request answers are string codes: "1" to accept and "2" to reject.
	 */
	public static final String F_REQUEST_ACCEPT = "1";
	public static final String F_REQUEST_REJECT = "2";


	public String getfImage() {
		return fImage;
	}
	public void setfImage(String fImage) {
		this.fImage = fImage;
	}
	public boolean isGroup() {
		return group;
	}
	public void setGroup(boolean group) {
		this.group = group;
	}


	public String getFversion() {
		return fversion;
	}
	public void setFversion(String fversion) {
		this.fversion = fversion;
	}
	public STATUS getfStatus() {
		return fStatus;
	}
	public void setfStatus(STATUS fStatus) {
		this.fStatus = fStatus;
	}
	public String getfUserame() {
		return fUserame;
	}
	public void setfUserame(String fUserame) {
		this.fUserame = fUserame;
	}
	public String getfFullName() {
		return fFullName;
	}
	public void setfFullName(String fFullName) {
		this.fFullName = fFullName;
	}
	
	public String getfUserId() {
		return fUserId;
	}
	public void setfUserId(String fUserId) {
		this.fUserId = fUserId;
	}
	public String getfRegId() {
		return fRegId;
	}
	public void setfRegId(String fRegId) {
		this.fRegId = fRegId;
	}
	public String getfEmailId() {
		return fEmailId;
	}
	public void setfEmailId(String fEmailId) {
		this.fEmailId = fEmailId;
	}
	public String getfMobileNumber() {
		return fMobileNumber;
	}
	public void setfMobileNumber(String fMobileNumber) {
		this.fMobileNumber = fMobileNumber;
	}
	public String getfLanguage() {
		return fLanguage;
	}
	public void setfLanguage(String fLanguage) {
		this.fLanguage = fLanguage;
	}
	public Bitmap getfProfilePic() {
		return fProfilePic;
	}
	public void setfProfilePic(Bitmap fProfilePic) {
		this.fProfilePic = fProfilePic;
	}

}
