/*
 * Holds one group's identity, icon and member list. GROUP_ID, GROUP_NAME, GROUP_ICON and
 * GROUP_ADMIN equal the GroupInfoTable column names, while the GROUP_MEMBER keys use names that
 * differ from the FriendInfo columns.
 */
package com.telvanix.datamodels;

import android.graphics.Bitmap;

import java.util.List;

public class GroupFriendInfo {

	/**
	 * saveOnlieFrinedInfo uses this value as the FriendGroupInfo id and as the key under which
	 * each member row is stored.
	 */
	private String group_ID;
	/**
	 * saveOnlieFrinedInfo copies this name into the full name, username and recent-message fields
	 * of the group's list row.
	 */
	private String group_Name;
	private String group_Admin;
	private String group_Icon_Path;
	private Bitmap group_Icon;
	/**
	 * saveOnlieFrinedInfo iterates this list for every group, so it must be non-null there. An
	 * empty list stores no member rows.
	 */
	private List<FriendInfo> group_Member_Info;
	private boolean group;
	
	public static final String GROUP_ID 					= "group_id";
	public static final String GROUP_NAME					= "group_name";
	public static final String GROUP_ADMIN 					= "admin_id";
	public static final String GROUP_MEMBER 				= "groupMember";
	public static final String GROUP_ICON = "group_icon";
	public static final String GROUP_MEMBER_ID 				= "id";
	public static final String GROUP_MEMBER_FULLNAME		= "fullname";
	public static final String GROUP_MEMBER_USER_IMAGE 		= "user_image";
	public static final String GROUP_MEMBER_EMAIL 			= "emailid";
	public static final String GROUP_MEMBER_MOBILE 			= "mobile";
	
	private String current_user_id;
	private String current_user_name;

	
	public String getCurrent_user_id() {
		return current_user_id;
	}
	public void setCurrent_user_id(String current_user_id) {
		this.current_user_id = current_user_id;
	}
	public String getCurrent_user_name() {
		return current_user_name;
	}
	public void setCurrent_user_name(String current_user_name) {
		this.current_user_name = current_user_name;
	}
	public boolean isGroup() {
		return group;
	}
	public void setGroup(boolean group) {
		this.group = group;
	}
	public String getGroup_ID() {
		return group_ID;
	}
	public void setGroup_ID(String group_ID) {
		this.group_ID = group_ID;
	}
	public String getGroup_Name() {
		return group_Name;
	}
	public void setGroup_Name(String group_Name) {
		this.group_Name = group_Name;
	}
	public String getGroup_Admin() {
		return group_Admin;
	}
	public void setGroup_Admin(String group_Admin) {
		this.group_Admin = group_Admin;
	}
	public String getGroup_Icon_Path() {
		return group_Icon_Path;
	}
	public void setGroup_Icon_Path(String group_Icon_Path) {
		this.group_Icon_Path = group_Icon_Path;
	}
	public List<FriendInfo> getGroup_Member_Info() {
		return group_Member_Info;
	}
	public void setGroup_Member_Info(List<FriendInfo> group_Member_Info) {
		this.group_Member_Info = group_Member_Info;
	}
	public Bitmap getGroup_Icon() {
		return group_Icon;
	}
	public void setGroup_Icon(Bitmap group_Icon) {
		this.group_Icon = group_Icon;
	}

}
