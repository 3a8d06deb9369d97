/*
 * Holds a full name, a FriendInfo, a GroupFriendInfo and a group flag through plain accessors;
 * nothing ties the flag to which info is set, and both infos start null.
 */
package com.telvanix.datamodels;

public class OnlineUserInfo 
{
	private FriendInfo fInfo;
	private GroupFriendInfo gInfo;

	private String fullName;
	
	private boolean group;
	
	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public FriendInfo getfInfo() {
		return fInfo;
	}
	public void setfInfo(FriendInfo fInfo) {
		this.fInfo = fInfo;
	}
	public GroupFriendInfo getgInfo() {
		return gInfo;
	}
	public void setgInfo(GroupFriendInfo gInfo) {
		this.gInfo = gInfo;
	}
	public boolean isGroup() {
		return group;
	}
	public void setGroup(boolean group) {
		this.group = group;
	}
	
	
}
