/*
 * Shows the logged-in user's sent friend requests as a list that is loaded in the background.
 * onCreate builds the custom header first, because initUI looks up the back and refresh buttons
 * inside it. It then starts GetAllSentFriendRequestListTask, and the refresh button starts that
 * task again. The task asks the network layer for the list by the session's user id and copies the
 * result from InformationStorage into mSentFriendRequestList, or sets that field to null on
 * failure. onPostExecute then shows either the list or the not-found text.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvanix.adapter.SentFriendRequestListAdapter;
import com.telvanix.database.DataBaseInterfaceImpl;
import com.telvanix.datamodels.FriendInfo;
import com.telvanix.network.InformationStorage;
import com.telvanix.network.NetworkInterface;
import com.telvanix.network.NetworkInterfaceImpl;
import com.telvanix.tools.SessionManager;
import com.telvanix.utils.ApplicationContext;
import com.telvanix.utils.GAnalyticsUtils;
import com.telvanix.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class SentFriendRequestListActivity extends ActionBarActivity
		implements OnClickListener {
	private Context mContext;

	/**
	 * Interface Object About network Calls
	 */
	private static NetworkInterface mApiInterfaceObj = null;

	/**
	 * Interface Object About Database Calls
	 */
	public DataBaseInterfaceImpl mDBInterfaceObj = null;

	/**
	 * Supplies the login user id to the background task and the language key on each resume.
	 */
	private SessionManager mSession;
	private ActionBar mActionBar;
	/**
	 * Inflated header view; initUI reads buttons and the title from it, so it must be set before
	 * initUI runs.
	 */
	private View mCustomActionBarView;

	/*
	 * Layout Init
	 */
	private ListView mSentFriendRequestListView = null;
	private LinearLayout mImgBtnBack = null;
	private LinearLayout mImgBtnRefresh = null;
	private TextView mTvActionBarTitle = null;

	/**
	 * Shown in place of the list when a load fails.
	 */
	private TextView mSentFriendRequestNotFound = null;

	/**
	 * Replaced as a whole by each task run; null means the last load failed, and onPostExecute
	 * branches on that.
	 */
	private List<FriendInfo> mSentFriendRequestList = new ArrayList<FriendInfo>();
	/**
	 * Rebuilt on every successful load rather than updated in place.
	 */
	private SentFriendRequestListAdapter mSentFriendRequestListAdapter = null;

	private static final String TAG = SentFriendRequestListActivity.class.getSimpleName();

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sent_friend_request_list);
		mContext = this;
		mSession = new SessionManager(mContext);
		mSession.checkLogin(this);

		// Must come before initUI, which dereferences mCustomActionBarView.
		initActionBar();
		initUI();
		// The task reads mApiInterfaceObj in doInBackground, so this must be assigned before the
		// execute call below.
		mApiInterfaceObj = NetworkInterfaceImpl.getInstance(mContext);
		mDBInterfaceObj = DataBaseInterfaceImpl.getInstance(mContext);

		new GetAllSentFriendRequestListTask().execute();

		addOnClickListener();

		GAnalyticsUtils.loadAnalytics(this, TAG);

	}

	@Override
	protected void onPause() {
		super.onPause();
		GAnalyticsUtils.pauseAnalytics(this);
	}

	private void initUI() {
		Log.d(TAG, "Inside initUI()");

		// Only the list and the not-found text come from the activity layout; the other views come
		// from the header.
		mSentFriendRequestListView = (ListView) findViewById(R.id.list_all_sent_friend_requests);
		mSentFriendRequestNotFound = (TextView) findViewById(R.id.tv_sent_friend_requests_not_found);

		mImgBtnBack = (LinearLayout) mCustomActionBarView
				.findViewById(R.id.action_bar_let_btn);
		mImgBtnRefresh = (LinearLayout) mCustomActionBarView
				.findViewById(R.id.action_bar_right_btn);

		((ImageView) mCustomActionBarView.findViewById(R.id.action_bar_let_img))
				.setImageResource(R.drawable.back_ico);
		((ImageView) mCustomActionBarView
				.findViewById(R.id.action_bar_right_img))
				.setImageResource(R.drawable.refresh_ico);
		mTvActionBarTitle = (TextView) mCustomActionBarView
				.findViewById(R.id.action_bar_title);
		mTvActionBarTitle.setText(getResources().getString(
				R.string.sent_request));

		mImgBtnBack.setVisibility(View.VISIBLE);
		mImgBtnRefresh.setVisibility(View.VISIBLE);

		Log.d(TAG, "Exitting initUI()");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilding the activity runs onCreate again, which also reloads the list.
		recreate();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ApplicationContext.getInstance().setApplicationContext(mContext);
		GAnalyticsUtils.resumeAnalytics(this);
		// Reapplies the saved language each time the screen returns to the front.
		Utility.loadLocale(mContext, mSession.getLanguageKey());
	}

	/**
	 * Function to Initialize the custom Action bar
	 */
	private void initActionBar() {
		Log.d(TAG, "Inside initActionBar()");

		mActionBar = getSupportActionBar();
		// Hides the default icon and title so that only the custom header shows.
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = (LayoutInflater) getSupportActionBar()
				.getThemedContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);

		mCustomActionBarView = mInflater.inflate(
				R.layout.layout_appheader, null);

		// MATCH_PARENT in both directions makes the header fill the bar; it was inflated with no
		// parent, so its size is set here.
		mActionBar.setCustomView(mCustomActionBarView,
				new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
		mActionBar.setDisplayShowCustomEnabled(true);

		// disable the action bar
		Utility.disableToolbar(mCustomActionBarView);

		Log.d(TAG, "Exitting initActionBar()");
	}

	/**
	 * Function to add click listeners
	 */
	private void addOnClickListener() {
		Log.d(TAG, "Inside addOnClickListener()");

		// An AsyncTask instance can execute only once, so each click creates a new task.
		mImgBtnRefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetAllSentFriendRequestListTask().execute();
			}
		});

		mImgBtnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Log.d(TAG, "Exitting addOnClickListener()");
	}

	@Override
	public void onClick(View v) {
		// Only the footer id is handled; clicks from any other view are ignored.
		if (v.getId() == R.id.footer) {
			Utility.viewClicked(mContext, v);
		}
	}

	class GetAllSentFriendRequestListTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog mProgressDialog;
		/**
		 * True only when the network call reported success.
		 */
		boolean reqResult = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgressDialog = new ProgressDialog(
					SentFriendRequestListActivity.this,
					ProgressDialog.THEME_HOLO_LIGHT);
			mProgressDialog.setMessage(getResources().getString(
					R.string.please_wait));
			// With both cancel paths off, the dialog stays until onPostExecute dismisses it.
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Runs off the UI thread and blocks until the network call returns.
			reqResult = mApiInterfaceObj
					.getSentFriendRequestList(mSession.getLoginUserId());

			if (reqResult == true) {
				// The list is read from the InformationStorage singleton, not from the call's
				// return value.
				mSentFriendRequestList = InformationStorage.getInstance()
						.getAllSentFriendRequestList();
			} else {

				// A successful but empty result stays non-null, so it shows an empty list rather
				// than the not-found text.
				mSentFriendRequestList = null;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}

			if (mSentFriendRequestList != null) {

				// A new adapter is built for the fresh list object.
				mSentFriendRequestListAdapter = new SentFriendRequestListAdapter(
						mContext, mSentFriendRequestList);
				mSentFriendRequestListView
						.setAdapter(mSentFriendRequestListAdapter);
				// a refresh after a failed load shows the list again
				mSentFriendRequestListView.setVisibility(View.VISIBLE);
				mSentFriendRequestNotFound.setVisibility(View.GONE);
			} else {
				mSentFriendRequestListView.setVisibility(View.GONE);
				mSentFriendRequestNotFound.setVisibility(View.VISIBLE);
			}

		}
	}

}
