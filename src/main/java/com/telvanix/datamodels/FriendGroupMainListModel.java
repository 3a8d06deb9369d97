/*
 * Connects the online contact list to the local FriendGroupInfo table that backs the main friend
 * and group list. saveOnlieFrinedInfo wipes four tables and rewrites them from a list of
 * OnlineUserInfo, storing one summary row per entry plus friend, group and group-member detail
 * rows. getOnlieFrinedInfo reads the summary rows back and attaches friend or group detail, looked
 * up by the ids that the save step wrote. Both methods rely on the "0"/"1" value in FGIsFriend to
 * tell friends from groups.
 */
package com.telvanix.datamodels;

import android.graphics.Bitmap;
import android.util.Log;

import com.telvanix.database.DataBaseInterfaceImpl;
import com.telvanix.database.SqlQueryConstants;
import com.telvanix.tools.SessionManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FriendGroupMainListModel {

	private String FGRowId;
	/**
	 * saveOnlieFrinedInfo writes "0" for a friend row and "1" for a group row. getOnlieFrinedInfo
	 * treats only "0" (ignoring case) as a friend and every other value as a group.
	 */
	private String FGIsFriend;
	private String FGFriendGroupId;
	private String FGFullName;
	private String FGUsername;
	private String FGRecentMessage;
	private String FGDateTime;
	/**
	 * saveOnlieFrinedInfo always stores 0 here. When the list is read back, the value is whatever
	 * the FriendGroupInfo row holds.
	 */
	private int FGUnReadCounter;
	private String FGStatus;
	private Bitmap FGDisplayPhoto;
	/**
	 * Set when IsFGGroup is false
	 */
	private FriendInfo FGFriendInfo;

	/**
	 * Set when IsFGGroup is true
	 */
	private GroupFriendInfo FGGroupInfo;
	/**
	 * Set by getOnlieFrinedInfo from the FGIsFriend value, and tells which of FGFriendInfo and
	 * FGGroupInfo was filled.
	 */
	private boolean IsFGGroup;

	public String getFGRowId() {
		return FGRowId;
	}

	public void setFGRowId(String fGRowId) {
		FGRowId = fGRowId;
	}
	public String getFGIsFriend() {
		return FGIsFriend;
	}

	public void setFGIsFriend(String fGIsFriend) {
		FGIsFriend = fGIsFriend;
	}

	public String getFGFriendGroupId() {
		return FGFriendGroupId;
	}

	public void setFGFriendGroupId(String fGFriendGroupId) {
		FGFriendGroupId = fGFriendGroupId;
	}

	public String getFGFullName() {
		return FGFullName;
	}

	public void setFGFullName(String fGFullName) {
		FGFullName = fGFullName;
	}

	public String getFGUsername() {
		return FGUsername;
	}

	public void setFGUsername(String fGUsername) {
		FGUsername = fGUsername;
	}

	public String getFGRecentMessage() {
		return FGRecentMessage;
	}

	public void setFGRecentMessage(String fGRecentMessage) {
		FGRecentMessage = fGRecentMessage;
	}

	public String getFGDateTime() {
		return FGDateTime;
	}

	public void setFGDateTime(String fGDateTime) {
		FGDateTime = fGDateTime;
	}

	public int getFGUnReadCounter() {
		return FGUnReadCounter;
	}

	public void setFGUnReadCounter(int fGUnReadCounter) {
		FGUnReadCounter = fGUnReadCounter;
	}

	public String getFGStatus() {
		return FGStatus;
	}

	public void setFGStatus(String fGStatus) {
		FGStatus = fGStatus;
	}

	public FriendInfo getFGFriendInfo() {
		return FGFriendInfo;
	}

	public void setFGFriendInfo(FriendInfo fGFriendInfo) {
		FGFriendInfo = fGFriendInfo;
	}

	public GroupFriendInfo getFGGroupInfo() {
		return FGGroupInfo;
	}

	public void setFGGroupInfo(GroupFriendInfo fGGroupInfo) {
		FGGroupInfo = fGGroupInfo;
	}

	public boolean isIsFGGroup() {
		return IsFGGroup;
	}

	public void setIsFGGroup(boolean isFGGroup) {
		IsFGGroup = isFGGroup;
	}

	public Bitmap getFGDisplayPhoto() {
		return FGDisplayPhoto;
	}

	public void setFGDisplayPhoto(Bitmap fGDisplayPhoto) {
		FGDisplayPhoto = fGDisplayPhoto;
	}

	public static void saveOnlieFrinedInfo(List<OnlineUserInfo> lst,  DataBaseInterfaceImpl dbObj,SessionManager session)
	{
		int counter =0;
		Log.d("getOnlieFrinedInfo", "Size: " + lst.size());
		// All four tables are emptied before the loop, so the given list fully replaces the stored
		// contacts. An empty list leaves all four tables empty.
		dbObj.deleteRecords(SqlQueryConstants.FriendGroupInfoTable);
		dbObj.deleteRecords(SqlQueryConstants.FriendInfoTable);
		dbObj.deleteRecords(SqlQueryConstants.GroupInfoTable);
		dbObj.deleteRecords(SqlQueryConstants.GroupMemberInfoTable);
		for (Iterator iterator = lst.iterator(); iterator
				.hasNext();) {
			OnlineUserInfo onlineUser = (OnlineUserInfo) iterator
					.next();
			FriendGroupMainListModel friendGroupMainModel = new FriendGroupMainListModel();
			if(onlineUser.isGroup())
			{
				GroupFriendInfo groupInfo = onlineUser.getgInfo();
				// Groups get the value "1" and reuse the group name as full name, username and
				// recent-message text.
				friendGroupMainModel.setFGIsFriend("1");//isFriend
				friendGroupMainModel.setFGFriendGroupId(groupInfo.getGroup_ID());
				friendGroupMainModel.setFGFullName(groupInfo.getGroup_Name());
				friendGroupMainModel.setFGUsername(groupInfo.getGroup_Name());
				friendGroupMainModel.setFGRecentMessage(groupInfo.getGroup_Name());
				// The row's date is fetched per group from dbObj, and the friend-group select
				// query orders the list by this value.
				friendGroupMainModel.setFGDateTime(dbObj.getLastGroupMessageTimeStamp(groupInfo.getGroup_ID()));
				friendGroupMainModel.setFGUnReadCounter(0);
				// Groups are always marked online; only friends carry their own status.
				friendGroupMainModel.setFGStatus("online");
				for (Iterator iterator2 = groupInfo.getGroup_Member_Info().iterator(); iterator2
						.hasNext();) {
					FriendInfo groupMember = (FriendInfo) iterator2.next();
					// Each member is stored under this group's id before the group row itself is
					// inserted. getGroup_Member_Info must not be null at this point.
					dbObj.insertGroupMemberInfo(groupMember,groupInfo.getGroup_ID());
				}
				dbObj.insertGroupInfo(groupInfo);
			}
			else
			{
				FriendInfo friendInfo = onlineUser.getfInfo();		
				friendGroupMainModel.setFGIsFriend("0");//isFriend
				friendGroupMainModel.setFGFriendGroupId(friendInfo.getfUserId());
				friendGroupMainModel.setFGFullName(friendInfo.getfFullName());
				friendGroupMainModel.setFGRecentMessage(friendInfo.getfUserame());
				friendGroupMainModel.setFGUsername(friendInfo.getfUserame());
				// For a friend, the date is looked up for the pair made of this friend and the
				// logged-in user.
				friendGroupMainModel.setFGDateTime(dbObj.getLastMessageTimeStamp(friendInfo.getfUserId(),session.getLoginUserId()));
				friendGroupMainModel.setFGUnReadCounter(0);
				// Only STATUS.OFFLINE maps to "offline"; every other status is stored as "online".
				// getfStatus must be non-null here.
				friendGroupMainModel.setFGStatus(friendInfo.getfStatus().equals(STATUS.OFFLINE) ? "offline": "online");
				dbObj.insertFriendInfo(friendInfo);
			}
			// counter is used only for this log line.
			Log.d("getOnlieFrinedInfo","Counter : "+ counter++);
			// For both kinds of entry, the summary row is inserted last, after its detail rows.
			dbObj.insertFriendGroupInfo(friendGroupMainModel);

		}		
	}

	public static  List<FriendGroupMainListModel> getOnlieFrinedInfo(DataBaseInterfaceImpl dbObj)
	{
		try{
		
			List<FriendGroupMainListModel> lstFGModel = dbObj.getFriendGroupInfo();
			List<FriendGroupMainListModel> FriendGroupMainList = new ArrayList<FriendGroupMainListModel>();
			for (Iterator iterator = lstFGModel.iterator(); iterator
					.hasNext();) {
				FriendGroupMainListModel friendGroupInfo = (FriendGroupMainListModel) iterator
						.next();
				Log.d("getOnlieFrinedInfo", "Friend / Group : \n" + "Is Friend: " + friendGroupInfo.getFGIsFriend() + "\n"+ "Name: " + friendGroupInfo.getFGFullName());
				FriendGroupMainListModel friendGroupMainModel = new FriendGroupMainListModel();
				// Each row's fields are copied into a fresh model. Friend rows then get their
				// FriendInfo loaded by id, and all other rows get their GroupFriendInfo.
				if(friendGroupInfo.getFGIsFriend().equalsIgnoreCase("0"))
				{
					friendGroupMainModel.setFGIsFriend(friendGroupInfo.getFGIsFriend());//isFriend
					friendGroupMainModel.setFGFriendGroupId(friendGroupInfo.getFGFriendGroupId());
					friendGroupMainModel.setFGFullName(friendGroupInfo.getFGFullName());
					friendGroupMainModel.setFGUsername(friendGroupInfo.getFGUsername());
					friendGroupMainModel.setFGRecentMessage(friendGroupInfo.getFGRecentMessage());
					friendGroupMainModel.setFGDateTime(friendGroupInfo.getFGDateTime());
					friendGroupMainModel.setFGUnReadCounter(friendGroupInfo.getFGUnReadCounter());
					friendGroupMainModel.setFGStatus(friendGroupInfo.getFGStatus());
					friendGroupMainModel.setFGFriendInfo(dbObj.getFriendInfo(friendGroupInfo.getFGFriendGroupId()));
					friendGroupMainModel.setIsFGGroup(false);
				}
				else
				{
					friendGroupMainModel.setFGIsFriend(friendGroupInfo.getFGIsFriend());//isFriend
					friendGroupMainModel.setFGFriendGroupId(friendGroupInfo.getFGFriendGroupId());
					friendGroupMainModel.setFGFullName(friendGroupInfo.getFGFullName());
					friendGroupMainModel.setFGUsername(friendGroupInfo.getFGUsername());
					friendGroupMainModel.setFGRecentMessage(friendGroupInfo.getFGRecentMessage());
					friendGroupMainModel.setFGDateTime(friendGroupInfo.getFGDateTime());
					friendGroupMainModel.setFGUnReadCounter(friendGroupInfo.getFGUnReadCounter());
					friendGroupMainModel.setFGStatus(friendGroupInfo.getFGStatus());
					friendGroupMainModel.setFGGroupInfo(dbObj.getGroupFriendInfo(friendGroupInfo.getFGFriendGroupId()));
					friendGroupMainModel.setIsFGGroup(true);
				}
				FriendGroupMainList.add(friendGroupMainModel);
			}	

			return FriendGroupMainList;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		
	}
}
