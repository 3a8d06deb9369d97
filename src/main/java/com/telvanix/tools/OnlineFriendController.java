package com.telvanix.tools;

import com.telvanix.datamodels.GroupFriendInfo;

import java.util.List;

/**
 * Static holder for GroupFriendInfo entries plus a selected group position. State is process-wide
 * and unsynchronized, so concurrent writers can overwrite each other.
 */
public class OnlineFriendController {

	/**
	 * List that contains the All Online friend list who have accepted already
	 * invitation sent by login user
	 */
	private static List<GroupFriendInfo> mFriendList;
	/**
	 * position for group
	 */
	private static int groupPosition;

	/**
	 * List that contains the All Online friend list who have not yet accepted
	 * invitation sent by login user
	 */
	private static List<GroupFriendInfo> mUnApprovedFriendList;

	private static GroupFriendInfo activeFriend = null;

	private static GroupFriendInfo FriendForActivation = null;

	/**
	 * @return the groupPosition
	 */
	public static int getGroupPosition() {
		// Returns 0 before any set, which looks the same as a real first position.
		return groupPosition;
	}

	/**
	 * @param groupPosition
	 *            the groupPosition to set
	 */
	public static void setGroupPosition(int groupPosition) {
		OnlineFriendController.groupPosition = groupPosition;
	}

	/**
	 * @return the mFriendList
	 */
	public static List<GroupFriendInfo> getmFriendList() {
		// Returns the shared list reference itself, or null until setmFriendList has run.
		return mFriendList;
	}

	/**
	 * @param mFriendList
	 *            the mFriendList to set
	 */
	public static void setmFriendList(List<GroupFriendInfo> mFriendList) {
		OnlineFriendController.mFriendList = mFriendList;
	}

	/**
	 * @return the mUnApprovedFriendList
	 */
	public static List<GroupFriendInfo> getmUnApprovedFriendList() {
		return mUnApprovedFriendList;
	}

	/**
	 * @param mUnApprovedFriendList
	 *            the mUnApprovedFriendList to set
	 */
	public static void setmUnApprovedFriendList(
			List<GroupFriendInfo> mUnApprovedFriendList) {
		OnlineFriendController.mUnApprovedFriendList = mUnApprovedFriendList;
	}

	/**
	 * @return the activeFriend
	 */
	public static GroupFriendInfo getActiveFriend() {
		return activeFriend;
	}

	/**
	 * @param activeFriend
	 *            the activeFriend to set
	 */
	public static void setActiveFriend(GroupFriendInfo activeFriend) {
		OnlineFriendController.activeFriend = activeFriend;
	}

	/**
	 * @return the friendForActivation
	 */
	public static GroupFriendInfo getFriendForActivation() {
		return FriendForActivation;
	}

	/**
	 * @param friendForActivation
	 *            the friendForActivation to set
	 */
	public static void setFriendForActivation(
			GroupFriendInfo friendForActivation) {
		FriendForActivation = friendForActivation;
	}
}
