package com.telvanix.tools;

import com.telvanix.datamodels.FriendInfo;

import java.util.List;

/**
 * Process-wide static holder for friend state, shared by every caller. All fields stay null until
 * a setter runs, and their values are lost when the process ends.
 */
public class FriendController {

	/**
	 * List that contains the All friend list who have accepted already
	 * invitation sent by login user
	 * */
	private static List<FriendInfo> mFriendList;

	/**
	 * List that contains the All friend list who have not yet accepted
	 * invitation sent by login user
	 * */
	private static List<FriendInfo> mUnApprovedFriendList;

	private static FriendInfo activeFriend = null;

	private static FriendInfo FriendForActivation = null;

	/**
	 * Returns the stored list itself, not a copy, so a change made by one caller is seen by all
	 * readers.
	 */
	public static List<FriendInfo> getmFriendList() {
		return mFriendList;
	}

	public static void setmFriendList(List<FriendInfo> mFriendList) {
		FriendController.mFriendList = mFriendList;
	}

	public static List<FriendInfo> getmUnApprovedFriendList() {
		return mUnApprovedFriendList;
	}

	public static void setmUnApprovedFriendList(
			List<FriendInfo> mUnApprovedFriendList) {
		FriendController.mUnApprovedFriendList = mUnApprovedFriendList;
	}

	public static FriendInfo getActiveFriend() {
		return activeFriend;
	}

	public static void setActiveFriend(FriendInfo activeFriend) {
		FriendController.activeFriend = activeFriend;
	}

	/**
	 * @return the friendForActivation
	 */
	public static FriendInfo getFriendForActivation() {
		return FriendForActivation;
	}

	/**
	 * @param friendForActivation
	 *            the friendForActivation to set
	 */
	public static void setFriendForActivation(
			FriendInfo friendForActivation) {
		FriendForActivation = friendForActivation;
	}
}
