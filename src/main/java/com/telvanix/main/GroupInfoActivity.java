/*
 * Shows the members of the active group taken from OnlineFriendController, along with the group's
 * name and icon, and lets the group admin add or remove members. onCreate builds the custom action
 * bar, then finds the views, then wires the listeners. onResume reloads the group and rebuilds the
 * list adapter every time the screen comes to the front. The add, rename and icon screens get the
 * group or the candidate friends through the InformationStorage singleton, not through intent
 * extras. Removing a member fills tempGroupInfo in the option dialog and then runs
 * RemoveFriendTask, which calls the network layer and, on success, updates the in-memory list, the
 * database and the adapter.
 */
package com.telvanix.main;

import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvanix.adapter.GroupInfoAdapter;
import com.telvanix.database.DataBaseInterfaceImpl;
import com.telvanix.datamodels.FriendInfo;
import com.telvanix.datamodels.GroupFriendInfo;
import com.telvanix.network.InformationStorage;
import com.telvanix.network.NetworkInterface;
import com.telvanix.network.NetworkInterfaceImpl;
import com.telvanix.tools.FriendController;
import com.telvanix.tools.OnlineFriendController;
import com.telvanix.tools.RoundedImageTransform;
import com.telvanix.tools.SessionManager;
import com.telvanix.utils.ApplicationContext;
import com.telvanix.utils.GAnalyticsUtils;
import com.telvanix.utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupInfoActivity extends ActionBarActivity {

	private static final String TAG = GroupInfoActivity.class.getSimpleName();
	private ListView mParticipantListView;
	private LinearLayout mBackLayout;
	private LinearLayout mAddGroupMember;
	private LinearLayout mEditorSepratorLayout;
	private ImageView mGroupIcon;
	private TextView mGroupName;
	private ImageView mGroupNameEditor;
	/**
	 * Replaced in onResume. The long-press listener reads items from whichever adapter is current,
	 * so positions always match the visible list.
	 */
	GroupInfoAdapter mGroupAdapter;
	private GroupFriendInfo mFriend;
	private static NetworkInterface mApiInterfaceObj = null;
	public DataBaseInterfaceImpl mDBInterfaceObj = null;
	/**
	 * Request parameters for removing a member. The remove button writes them just before
	 * RemoveFriendTask starts, and that task reads them on its background thread.
	 */
	private HashMap<String, String> tempGroupInfo = null;
	private ActionBar mActionBar;
	private View mCustomActionBarView;
	private SessionManager mSession;
	private Context mContext;
	/**
	 * Login user id. It is compared ignoring case with the admin id to decide the admin-only
	 * controls, and with member ids so the user cannot pick themself on long-press.
	 */
	String userId = "";
	/**
	 * The same list object is given to the adapter, so removing from it and calling
	 * notifyDataSetChanged updates the screen. When the group has no member info, an empty list is
	 * used instead of null.
	 */
	private List<FriendInfo> groupMember = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_info);
		// The action bar must be built before initUI, because initUI looks up the add and back
		// buttons inside the inflated custom header view.
		initActionBar();
		mContext = GroupInfoActivity.this;
		mSession = new SessionManager(mContext);
		mSession.checkLogin(GroupInfoActivity.this);
		userId = mSession.getLoginUserId();
		try {
			mFriend = new GroupFriendInfo();
			// The placeholder GroupFriendInfo is replaced at once by the active group. If that
			// lookup or any step below throws, the catch sends the user back to the friend list
			// with CLEAR_TOP and finishes.
			mFriend = OnlineFriendController.getActiveFriend();
			if (mFriend.getGroup_Member_Info() != null) {
				groupMember = mFriend.getGroup_Member_Info();
			} else {
				groupMember = new ArrayList<FriendInfo>();
			}
			mGroupAdapter = new GroupInfoAdapter(mContext, groupMember, mFriend.getGroup_Admin(), userId);
			mDBInterfaceObj = DataBaseInterfaceImpl.getInstance(mContext);
			mApiInterfaceObj = NetworkInterfaceImpl.getInstance(mContext);
			initUI();
			addListenerOnButtons();
			// The add-member button and the name editor separator are made visible only for the
			// admin. Other users keep whatever visibility the layouts give them.
			if (userId.equalsIgnoreCase(mFriend.getGroup_Admin())) {
				mAddGroupMember.setVisibility(View.VISIBLE);
				mEditorSepratorLayout.setVisibility(View.VISIBLE);
			}
			setGroupIcon();
		} catch (Exception e) {
			e.printStackTrace();
			startActivity(new Intent(mContext, FriendListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
		}
		GAnalyticsUtils.loadAnalytics(GroupInfoActivity.this, GroupInfoActivity.class.getSimpleName());
	}

	/**
	 * An empty or whitespace-only icon path shows the default group drawable. Otherwise Picasso
	 * loads the path fitted to the view, using the same drawable as placeholder and error image,
	 * so a failed load looks the same as having no icon.
	 */
	private void setGroupIcon() {
		StringBuilder sb = new StringBuilder();
		sb.append(mFriend.getGroup_Icon_Path());
		Log.d(TAG, "img: " + mFriend.getGroup_Icon_Path());
		if (mGroupIcon != null) {
			if (sb.toString() == null || sb.toString().trim().length() <= 0) {
				mGroupIcon.setImageResource(R.drawable.group_profile);
			} else {
				Picasso.with(mContext).load(sb.toString()).transform(new RoundedImageTransform(5, 0)).fit().placeholder(R.drawable.group_profile).error(R.drawable.group_profile).into(mGroupIcon);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The activity is rebuilt on every configuration change, so onCreate and onResume run
		// again and reload the group from OnlineFriendController.
		recreate();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
		GAnalyticsUtils.pauseAnalytics(GroupInfoActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GAnalyticsUtils.resumeAnalytics(GroupInfoActivity.this);
		Utility.loadLocale(mContext, mSession.getLanguageKey());
		// Group data is reloaded each time the screen comes to the front, so the name, icon and
		// members the active group holds at that moment are what is shown. A new adapter is built
		// because the member list object may have been replaced.
		mFriend = OnlineFriendController.getActiveFriend();
		if (mFriend.getGroup_Member_Info() != null) {
			groupMember = mFriend.getGroup_Member_Info();
		} else {
			groupMember = new ArrayList<FriendInfo>();
		}
		mGroupAdapter = new GroupInfoAdapter(mContext, groupMember, mFriend.getGroup_Admin(), userId);
		mParticipantListView.setAdapter(mGroupAdapter);
		mGroupName.setText(mFriend.getGroup_Name());
		setGroupIcon();
		ApplicationContext.getInstance().setApplicationContext(mContext);
	}

	private void initUI() {
		Log.d(TAG, "Inside initUI()");
		mGroupIcon = (ImageView) findViewById(R.id.group_icon);
		mGroupName = (TextView) findViewById(R.id.group_title);
		mGroupNameEditor = (ImageView) findViewById(R.id.edit_group_name_icon);
		mEditorSepratorLayout = (LinearLayout) findViewById(R.id.group_name_editor_view);
		mParticipantListView = (ListView) findViewById(R.id.group_friend_info_list);
		// These two buttons live in the action bar header view, not in the content layout, so
		// mCustomActionBarView must already exist.
		mAddGroupMember = (LinearLayout) mCustomActionBarView.findViewById(R.id.add_friend_header_icon);
		mBackLayout = (LinearLayout) mCustomActionBarView.findViewById(R.id.group_friend_list_header_back);
		Log.d(TAG, "Exitting initUI()");
	}

	private void initActionBar() {
		Log.d(TAG, "Inside initActionBar()");
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = (LayoutInflater) getSupportActionBar().getThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCustomActionBarView = mInflater.inflate(R.layout.group_info_header, null);
		mActionBar.setCustomView(mCustomActionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		mActionBar.setDisplayShowCustomEnabled(true);
		Utility.disableToolbar(mCustomActionBarView);
		Log.d(TAG, "Exitting initActionBar()");
	}

	private void addListenerOnButtons() {
		Log.d(TAG, "Inside addListenerOnButtons()");
		mBackLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});

		mAddGroupMember.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// removeDuplicateFriendFrom Friend list start
				List<FriendInfo> participantList = mDBInterfaceObj.getFriendList();
				// Builds the candidate list for AddMemberInGroupActivity. For each current member,
				// the first friend with the same user id (compared ignoring case) is removed. For
				// example, friends A, B, C and members B, X leave A and C; X matches nothing and
				// is skipped.
				for (int i = 0; i < groupMember.size(); i++) {
					for (int j = 0; j < participantList.size(); j++) {
						if (participantList.get(j).getfUserId().equalsIgnoreCase(groupMember.get(i).getfUserId())) {
							participantList.remove(j);
							break;
						}
					}
				}
				// removeDuplicateFriendFrom Friend list end

				InformationStorage.getInstance().setGroupFriendList(participantList);

				// The filtered list has already been stored in InformationStorage at this point,
				// which the add screen depends on, so that step must stay before startActivity.
				Intent intent = new Intent(mContext, AddMemberInGroupActivity.class);
				startActivity(intent);
			}

		});

		// The long-press handler for managing members is attached only for the admin. Other users
		// get no long-press handler at all.
		if (userId.equalsIgnoreCase(mFriend.getGroup_Admin())) {
			mParticipantListView.setOnItemLongClickListener(itemListener);
		} else {
			mParticipantListView.setOnItemLongClickListener(null);
		}

		mGroupNameEditor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The rename screen receives the group through InformationStorage rather than an
				// intent extra.
				InformationStorage.getInstance().setgInfo(mFriend);
				Intent intent = new Intent(mContext, ChangeHuddleNameActivity.class);
				startActivity(intent);
			}

		});

		mGroupIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The icon screen receives the group the same way, through InformationStorage.
				InformationStorage.getInstance().setgInfo(mFriend);
				Intent intent = new Intent(mContext, GroupIconChangeActivity.class);
				startActivity(intent);

			}
		});

		Log.d(TAG, "Exitting addListenerOnButtons()");
	}

	/**
	 * Shows a dialog with two actions for one member. View opens ViewFriendProfileActivity after
	 * making that member FriendController's active friend. Remove stores the user, member and
	 * group ids in tempGroupInfo and starts RemoveFriendTask with the same FriendInfo, so the task
	 * can remove that exact object on success.
	 */
	private void showOptionDialog(final FriendInfo finfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
		View view = getLayoutInflater().inflate(R.layout.group_participant_option, null);
		TextView profile = (TextView) view.findViewById(R.id.view_profile);
		TextView remove = (TextView) view.findViewById(R.id.view_remove);
		profile.setText(getResources().getString(R.string.view) + " " + finfo.getfFullName());
		remove.setText(getResources().getString(R.string.remove) + " " + finfo.getfFullName() + " " + getResources().getString(R.string.from_huddle));

		builder.setView(view);
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);

		profile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				FriendController.setActiveFriend(finfo);
				Intent mIntent = new Intent(mContext, ViewFriendProfileActivity.class);
				startActivity(mIntent);
			}
		});
		remove.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				tempGroupInfo = new HashMap<String, String>();
				tempGroupInfo.put("userId", userId);
				tempGroupInfo.put("frnduserid", finfo.getfUserId());
				tempGroupInfo.put("groupId", mFriend.getGroup_ID());

				// Call Asnc Task

				new RemoveFriendTask().execute(finfo);

			}

		});

	}

	/**
	 * Opens the option dialog only when the pressed member is not the current user and the group
	 * has more than three members. With 4 members, a press on another member opens it; with 3
	 * members, nothing happens. Returning false leaves the long-press unconsumed.
	 */
	OnItemLongClickListener itemListener = new OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			final FriendInfo finfo = mGroupAdapter.getItem(position);
			if (!userId.equalsIgnoreCase(finfo.getfUserId())) {
				if (groupMember.size() > 3) {
					showOptionDialog(finfo);
				}
			}
			return false;
		}

	};

	/**
	 * Runs the removal request off the UI thread behind a progress dialog that cannot be
	 * cancelled, so the list cannot be touched while the request is pending.
	 */
	class RemoveFriendTask extends AsyncTask<FriendInfo, Void, FriendInfo> {

		ProgressDialog mProgressDialog;
		boolean reqResult = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(GroupInfoActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
			mProgressDialog.setMessage(getResources().getString(R.string.please_wait));
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

		}

		@Override
		protected FriendInfo doInBackground(FriendInfo... params) {
			// Reads tempGroupInfo, which the remove button set before execute. Returning the
			// passed member on success and null on failure lets onPostExecute choose its branch.
			reqResult = mApiInterfaceObj.removeGroupMember(mSession.getLoginUserId(), tempGroupInfo);
			if (reqResult) {
				return params[0];
			} else {
				return null;
			}

		}

		@Override
		protected void onPostExecute(FriendInfo info) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			if (reqResult && info != null) {
				Utility.showMessage(mContext, getResources().getString(R.string.user_removed));
				// This removes the same FriendInfo instance that was long-pressed, and its stored
				// member row, then redraws the list.
				groupMember.remove(info);
				mDBInterfaceObj.deleteGroupMemberInfo(info.getfUserId(), mFriend.getGroup_ID());
				mGroupAdapter.notifyDataSetChanged();
			} else {
				// A false result leaves the in-memory list, the database and the adapter unchanged
				// and shows a generic problem message.
				Utility.showMessage(mContext, getResources().getString(R.string.problem_text));
			}
		}

	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The database is closed when the activity is destroyed, so nothing here may use
		// mDBInterfaceObj afterwards. It is still null when onCreate found no active group.
		if (mDBInterfaceObj != null)
			mDBInterfaceObj.closeDatabse();
	}
}
