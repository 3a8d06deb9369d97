package com.telvanix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telvanix.datamodels.FriendGroupMainListModel;
import com.telvanix.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Use this adapter to populate list-item of the main group and friend list. The rows are the
 * share/forward rows without their check box; a row tap is handled by the activity.
 */
public class OnlineFriendListAdapter extends ShareForwardFriendListAdapter {

	public OnlineFriendListAdapter(Context context, List<FriendGroupMainListModel> friendList) {
		// A null list (refresh broadcast before anything was loaded) is shown as an empty list.
		super(context, friendList != null ? friendList : new ArrayList<FriendGroupMainListModel>());
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvanix.adapter.ShareForwardFriendListAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// A GONE check box takes no focus, so the list keeps receiving the row clicks.
		row.findViewById(R.id.check_box_share_forward).setVisibility(View.GONE);
		return row;
	}
}
