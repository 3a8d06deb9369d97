/*
 * Lets the user pick friends from the local database and sends them to the network layer's
 * createGroup request, together with the name and icon path of the group held in
 * InformationStorage. onCreate builds the action bar header, finds the views, and either fills the
 * checkbox list adapter or shows the empty message, then wires the header buttons. GroupCreatTask
 * runs the request behind a progress dialog. On success or failure it restarts the friend list as
 * a fresh task, and on success it also refreshes the lists from the server.
 */
package com.telvanix.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvanix.adapter.GroupMemberAddAdapter;
import com.telvanix.database.DataBaseInterfaceImpl;
import com.telvanix.datamodels.FriendInfo;
import com.telvanix.datamodels.GroupFriendInfo;
import com.telvanix.network.InformationStorage;
import com.telvanix.network.NetworkInterface;
import com.telvanix.network.NetworkInterfaceImpl;
import com.telvanix.tools.SessionManager;
import com.telvanix.utils.GAnalyticsUtils;
import com.telvanix.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupMemberAddActivity extends ActionBarActivity implements OnClickListener {

	private static final String TAG = GroupMemberAddActivity.class.getSimpleName();

	private LinearLayout mImgBtnBack, mImgBtnNext;
	private ListView groupUserList;
	private TextView mbtnTitle;
	private CheckBox mSelectAllCheckbok;
	private ActionBar mActionBar;
	private View mCustomActionBarView;
	private TextView mFriendNotFound;

	private Context mContext;
	private SessionManager mSession;
	private DataBaseInterfaceImpl mDBInterface;
	private GroupMemberAddAdapter mGroupMemberAddAdapter;
	/**
	 * Starts non-null and is only ever replaced by non-null lists, so the done button can check
	 * its size even when the database has no friends.
	 */
	private List<FriendInfo> mFriendList = new ArrayList<FriendInfo>();
	/**
	 * Parameters for createGroup. The done button writes them immediately before GroupCreatTask
	 * starts, and the task reads them on its background thread.
	 */
	private HashMap<String, String> tempGroupInfo = null;
	private static NetworkInterface mApiInterfaceObj = null;
	private Intent mIntent;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_member_add);
		mContext = GroupMemberAddActivity.this;
		mSession = new SessionManager(mContext);
		mDBInterface = DataBaseInterfaceImpl.getInstance(mContext);
		mSession.checkLogin(GroupMemberAddActivity.this);
		mApiInterfaceObj = NetworkInterfaceImpl.getInstance(mContext);
		// initActionBar must run before initUI, because the back, done and select-all controls are
		// looked up inside the inflated header.
		initActionBar();
		initUI();

		mbtnTitle.setText(getResources().getString(R.string.done));

		Log.d(TAG, "Friend List : " + mDBInterface.getFriendList());

		// Setting Adapter Start

		if (mDBInterface.getFriendList() != null && mDBInterface.getFriendList().size() != 0) {
			// The list view and the adapter share this same list object.
			mFriendList = mDBInterface.getFriendList();
			mGroupMemberAddAdapter = new GroupMemberAddAdapter(mContext, mFriendList, mSelectAllCheckbok);
			groupUserList.setAdapter(mGroupMemberAddAdapter);
			groupUserList.setVisibility(View.VISIBLE);
			mFriendNotFound.setVisibility(View.GONE);
		} else {
			// An adapter over an empty list is still created, so the select-all checkbox handler
			// never meets a null adapter. The list stays hidden and the not-found text is shown.
			mFriendList = new ArrayList<FriendInfo>();
			mGroupMemberAddAdapter = new GroupMemberAddAdapter(mContext, mFriendList, mSelectAllCheckbok);
			groupUserList.setVisibility(View.GONE);
			mFriendNotFound.setVisibility(View.VISIBLE);
		}

		// Setting Adapter End

		GAnalyticsUtils.loadAnalytics(GroupMemberAddActivity.this, GroupMemberAddActivity.class.getSimpleName());
		// Listeners are attached last, after the adapter exists in both branches.
		addClickListner();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		recreate();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
		GAnalyticsUtils.pauseAnalytics(GroupMemberAddActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GAnalyticsUtils.resumeAnalytics(GroupMemberAddActivity.this);
		Utility.loadLocale(mContext, mSession.getLanguageKey());
	}

	private void initUI() {
		Log.d(TAG, "Inside initUI()");
		groupUserList = (ListView) findViewById(R.id.group_user_list);
		mFriendNotFound = (TextView) findViewById(R.id.tv_friend_not_found);
		mImgBtnBack = (LinearLayout) mCustomActionBarView.findViewById(R.id.new_group_header_back);
		mImgBtnNext = (LinearLayout) mCustomActionBarView.findViewById(R.id.new_group_header_next);
		mbtnTitle = (TextView) mCustomActionBarView.findViewById(R.id.group_create_btn);
		mSelectAllCheckbok = (CheckBox) mCustomActionBarView.findViewById(R.id.select_all_btn);
		Log.d(TAG, "Exitting initUI()");

	}

	private void initActionBar() {
		Log.d(TAG, "Inside initActionBar()");
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = (LayoutInflater) getSupportActionBar().getThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCustomActionBarView = mInflater.inflate(R.layout.new_group_header, null);
		mActionBar.setCustomView(mCustomActionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		mActionBar.setDisplayShowCustomEnabled(true);
		Utility.disableToolbar(mCustomActionBarView);
		Log.d(TAG, "Exitting initActionBar()");

	}

	private void addClickListner() {

		mImgBtnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mImgBtnNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in order: no friends at all, then nothing checked (getCheckedItems
				// returns null), and only then the request. The checked ids are sent as a single
				// string, which the log label calls comma separated.
				if (mFriendList.size() != 0) {
					String checkedFriendIds = mGroupMemberAddAdapter.getCheckedItems();
					Log.d("TAG: Friends name comma separated", String.valueOf(checkedFriendIds));

					if (checkedFriendIds != null) {
						// The group name and icon path are read from the GroupFriendInfo held in
						// InformationStorage at the moment of the tap.
						GroupFriendInfo gInfo = InformationStorage.getInstance().getgInfo();
						tempGroupInfo = new HashMap<String, String>();
						tempGroupInfo.put("image", gInfo.getGroup_Icon_Path());
						tempGroupInfo.put("frnduserid", checkedFriendIds);
						tempGroupInfo.put("name", gInfo.getGroup_Name());
						new GroupCreatTask().execute();

					} else {
						Utility.showMessage(mContext, getResources().getString(R.string.err_select_atleast_one));
					}
				} else {
					Utility.showMessage(mContext, getResources().getString(R.string.err_msg_add_friend_for_huddle));
				}
			}
		});

		mSelectAllCheckbok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The checkbox state after the click decides whether the adapter checks every row
				// or clears every row.
				if (mSelectAllCheckbok.isChecked()) {
					mGroupMemberAddAdapter.setSelectAll();
				} else {
					mGroupMemberAddAdapter.setUnSelectAll();
				}
			}
		});

	}

	@Override
	public void onClick(View view) {
		// Only a view with the footer id is handled; clicks from any other view routed here do
		// nothing.
		if (view.getId() == R.id.footer) {
			Utility.viewClicked(mContext, view);
		}
	}

	/**
	 * Sends tempGroupInfo through createGroup on a background thread while an uncancellable
	 * progress dialog blocks the screen. The boolean result is kept in reqResult for
	 * onPostExecute.
	 */
	class GroupCreatTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog mProgressDialog;
		boolean reqResult = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(GroupMemberAddActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
			mProgressDialog.setMessage(getResources().getString(R.string.please_wait));
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			reqResult = mApiInterfaceObj.createGroup(mSession.getLoginUserId(), tempGroupInfo);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			if (reqResult) {
				// On success, the message shown is the response text that the network layer stored
				// in InformationStorage, not a local string resource.
				Utility.showMessage(mContext, InformationStorage.getInstance().getCreateGroupResponse());
				mIntent = new Intent(GroupMemberAddActivity.this, FriendListActivity.class);
				// NEW_TASK together with CLEAR_TASK makes the friend list the only activity in a
				// fresh task, so pressing back does not return to this screen.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
				finish();

				// Latest fetch code start

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// This Runnable is posted with runOnUiThread from onPostExecute, which
						// already runs on the UI thread, so it executes right away and fetches the
						// latest lists from the server.
						DataBaseInterfaceImpl db = DataBaseInterfaceImpl.getInstance(mContext);
						Utility.latestListfromServer(db, mApiInterfaceObj, mContext, mSession);

					}
				});

				// Latest fetch code end
			} else {
				// A failed request also returns to a cleared friend list, after showing the
				// not-created message.
				Utility.showMessage(mContext, getResources().getString(R.string.huddle_not_created));
				mIntent = new Intent(GroupMemberAddActivity.this, FriendListActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The database helper obtained in onCreate is closed here, so nothing may use mDBInterface
		// after the activity is destroyed.
		mDBInterface.closeDatabse();
	}
}
