/*
 * Lets the user pick friends from a list and add them to the active group. onCreate takes the
 * candidate list from InformationStorage and shows it through GroupMemberAddAdapter, with a
 * select-all checkbox in a custom action bar, or shows a "no more friends" message instead. The
 * done button builds a request map from the active group held by OnlineFriendController and the
 * checked friend ids. AddGroupMemberTask then sends that map off the UI thread. On success the
 * checked friends are added to the group's in-memory member list and to the local database, and
 * the activity finishes whatever the outcome.
 */
package com.telvanix.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.telvanix.tools.OnlineFriendController;
import com.telvanix.tools.SessionManager;
import com.telvanix.utils.GAnalyticsUtils;
import com.telvanix.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class deals with Adding friends to the exisitng group.
 * 
 */
public class AddMemberInGroupActivity extends ActionBarActivity implements OnClickListener {

	private static final String TAG = AddMemberInGroupActivity.class.getSimpleName();
	private Context mContext;

	private ActionBar mActionBar;
	private View mCustomActionBarView;
	private LinearLayout mImgBtnBack, mImgBtnNext;
	private TextView mbtnTitle, mFriendNotFound;
	/**
	 * Static, so all instances share it; each onCreate reassigns it from the singleton, and
	 * AddGroupMemberTask reads it on its worker thread.
	 */
	private static NetworkInterface mApiInterfaceObj = null;
	private static DataBaseInterfaceImpl mDBInterface = null;

	private ListView groupUserList;
	private CheckBox mSelectAllCheckbok;

	/**
	 * Starts empty, so the done handler's size check sees 0 when storage held no list; otherwise
	 * it is replaced by the stored list in onCreate.
	 */
	private List<FriendInfo> mFriendList = new ArrayList<FriendInfo>();
	/**
	 * Request parameters built by the done button and read by AddGroupMemberTask.doInBackground,
	 * so they must be set before the task starts.
	 */
	private HashMap<String, String> tempGroupInfo = null;
	private GroupMemberAddAdapter mGroupMemberAddAdapter;
	private SessionManager mSession;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_member_add);

		mContext = this;
		mSession = new SessionManager(mContext);
		mSession.checkLogin(this);

		mApiInterfaceObj = NetworkInterfaceImpl.getInstance(mContext);
		mDBInterface = DataBaseInterfaceImpl.getInstance(mContext);

		// initActionBar must run before initUI, because initUI finds the back, done and select-all
		// views inside the custom action-bar view inflated here.
		initActionBar();
		initUI();

		String title = getResources().getString(R.string.done);
		mbtnTitle.setText(title);

		if (BuildConfig.DEBUG) {
			Log.d(TAG, "Friend List : " + InformationStorage.getInstance().getGroupFriendList());
		}

		// With a stored list the adapter is bound to the ListView. Without one the adapter is
		// still created over the empty list but not attached, so the click handlers can call it
		// unconditionally.
		if (InformationStorage.getInstance().getGroupFriendList() != null) {
			mFriendList = InformationStorage.getInstance().getGroupFriendList();
			mGroupMemberAddAdapter = new GroupMemberAddAdapter(mContext, mFriendList, mSelectAllCheckbok);
			groupUserList.setAdapter(mGroupMemberAddAdapter);
			groupUserList.setVisibility(View.VISIBLE);
			mFriendNotFound.setVisibility(View.GONE);
		} else {
			mGroupMemberAddAdapter = new GroupMemberAddAdapter(mContext, mFriendList, mSelectAllCheckbok);
			groupUserList.setVisibility(View.GONE);
			mFriendNotFound.setVisibility(View.VISIBLE);
			mFriendNotFound.setText(getResources().getString(R.string.no_more_friend_for_huddle));
		}

		// Listeners are attached only after the adapter exists, since every handler below uses it.
		addClickListner();

		// Loads Analytics
		GAnalyticsUtils.loadAnalytics(this, AddMemberInGroupActivity.class.getSimpleName());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds the whole activity on any configuration change it handles, so layouts and
		// resources are reloaded.
		recreate();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Resume Analytics
		GAnalyticsUtils.resumeAnalytics(this);
		// Reapplies the language saved in the session each time the screen returns to the
		// foreground.
		Utility.loadLocale(mContext, mSession.getLanguageKey());
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pause Analytics
		GAnalyticsUtils.pauseAnalytics(this);
	}

	private void initUI() {

		if (BuildConfig.DEBUG) {
			Log.d(TAG, "Inside initUI()");
		}

		groupUserList = (ListView) findViewById(R.id.group_user_list);
		mFriendNotFound = (TextView) findViewById(R.id.tv_friend_not_found);
		mImgBtnBack = (LinearLayout) mCustomActionBarView.findViewById(R.id.new_group_header_back);
		mImgBtnNext = (LinearLayout) mCustomActionBarView.findViewById(R.id.new_group_header_next);
		mbtnTitle = (TextView) mCustomActionBarView.findViewById(R.id.group_create_btn);
		mSelectAllCheckbok = (CheckBox) mCustomActionBarView.findViewById(R.id.select_all_btn);
		if (BuildConfig.DEBUG) {
			Log.d(TAG, "Exitting initUI()");
		}
	}

	private void initActionBar() {

		if (BuildConfig.DEBUG) {
			Log.d(TAG, "Inside initActionBar()");
		}

		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);

		// Inflated with the action bar's themed context and no parent, then kept in
		// mCustomActionBarView for later lookups.
		mCustomActionBarView = ((LayoutInflater) getSupportActionBar().getThemedContext().getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.new_group_header, null);

		mActionBar.setCustomView(mCustomActionBarView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mActionBar.setDisplayShowCustomEnabled(true);

		Utility.disableToolbar(mCustomActionBarView);

		if (BuildConfig.DEBUG) {
			Log.d(TAG, "Exitting initActionBar()");
		}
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
				// An empty candidate list makes the tap do nothing. A null result from
				// getCheckedItems is treated as no selection and shows the "select at least one"
				// message.
				if (mFriendList.size() != 0) {
					String checkedFriendIds = mGroupMemberAddAdapter.getCheckedItems();
					if (checkedFriendIds != null) {
						GroupFriendInfo gInfo = OnlineFriendController.getActiveFriend();
						tempGroupInfo = new HashMap<String, String>();
						// userId here is the group admin. The logged-in user's id is passed
						// separately by the task.
						tempGroupInfo.put("userId", gInfo.getGroup_Admin());
						tempGroupInfo.put("frnduserid", checkedFriendIds);
						tempGroupInfo.put("groupId", gInfo.getGroup_ID());
						OnlineFriendController.setActiveFriend(gInfo);
						new AddGroupMemberTask().execute();
					} else {
						Utility.showMessage(mContext, getResources().getString(R.string.err_select_atleast_one));
					}
				}
			}
		});

		mSelectAllCheckbok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checkbox state after the tap decides the action: checked selects every row
				// in the adapter, unchecked clears every row.
				if (mSelectAllCheckbok.isChecked()) {
					mGroupMemberAddAdapter.setSelectAll();
				} else {
					mGroupMemberAddAdapter.setUnSelectAll();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.footer) {
			Utility.viewClicked(mContext, v);

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDBInterface.closeDatabse();
	}

	/**
	 * Sends the add-member request in the background while a non-cancelable progress dialog blocks
	 * input. reqResult carries the outcome from doInBackground to onPostExecute.
	 */
	class AddGroupMemberTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog mProgressDialog;
		boolean reqResult = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgressDialog = new ProgressDialog(AddMemberInGroupActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
			mProgressDialog.setMessage(getResources().getString(R.string.please_wait));
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			reqResult = mApiInterfaceObj.addGroupMember(mSession.getLoginUserId(), tempGroupInfo);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}

			if (reqResult) {
				String message = InformationStorage.getInstance().getCreateGroupResponse();
				Utility.showMessage(mContext, message);

				// Update local members after the add member api is successful
				GroupFriendInfo gInfo = OnlineFriendController.getActiveFriend();
				List<FriendInfo> fList = gInfo.getGroup_Member_Info();
				// The checked friends are inserted at the front of the active group's member list,
				// then saved one by one in the database under that group's id.
				fList.addAll(0, mGroupMemberAddAdapter.getCheckedFriend());

				for (FriendInfo member : mGroupMemberAddAdapter.getCheckedFriend()) {
					mDBInterface.insertGroupMemberInfo(member, gInfo.getGroup_ID());
				}
				// Close the activity after members were added successfully
				finish();
			} else {
				Utility.showMessage(mContext, getResources().getString(R.string.err_msg_member_not_added));
				// Failure also ends the screen, after the error message is shown.
				finish();
			}
		}
	}

}
