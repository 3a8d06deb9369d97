/*
 * Shows a read-only profile of the friend that FriendController holds as active. onCreate builds
 * the custom header and copies the friend's fields into strings. A null or empty mobile number
 * becomes "Not Updated". initUI then binds the views, writes those strings and uses the friend's
 * full name as the header title. Picasso loads the profile picture cropped to a circle, and only
 * the back button responds to taps.
 */
package com.telvanix.main;

import android.content.Context;
import android.content.res.Configuration;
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
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.telvanix.appcontroller.AppController;
import com.telvanix.datamodels.FriendInfo;
import com.telvanix.tools.CircleTransform;
import com.telvanix.tools.FriendController;
import com.telvanix.tools.SessionManager;
import com.telvanix.utils.ApplicationContext;
import com.telvanix.utils.GAnalyticsUtils;
import com.telvanix.utils.Utility;
import com.squareup.picasso.Picasso;

public class ViewFriendProfileActivity extends ActionBarActivity implements
		OnClickListener {

	private Context mContext;
	private SessionManager mSession;

	private TextView mUsernameText;
	private TextView mMobileText;
	private TextView mEmailIdText;
	private TextView mLanguageText;
	private LinearLayout mImgBtnBack = null;
	private LinearLayout mImgBtnOption = null;
	private TextView mTvActionBarTitle = null;
	private ActionBar mActionBar;
	private View mCustomActionBarView;

	/**
	 * Image View
	 */
	private ImageView mFriendProfileImage = null;
	private ImageLoader imageLoader;

	// Friend Info
	private FriendInfo mFriend = null;

	/**
	 * Filled in onCreate before initUI runs, because initUI writes these strings into the text
	 * views.
	 */
	private String mUserName = "";
	private String mMobileNumber = "";
	private String mEmailId = "";
	private String mPreferedLanguage = "";

	private static final String TAG = ViewFriendProfileActivity.class
			.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_view_friend_profile);

		// Runs before initUI, which looks up the buttons and title inside the inflated header.
		initActionBar();
		mContext = this;
		imageLoader = AppController.getInstance().getImageLoader();

		mSession = new SessionManager(mContext);

		// Login check
		mSession.checkLogin(this);

		mFriend = new FriendInfo();
		// The active friend is dereferenced directly below, so it must be non-null when this
		// screen opens.
		mFriend = FriendController.getActiveFriend();

		mUserName = mFriend.getfUserame();
		// Null or "" shows "Not Updated"; any other value is shown as it is.
		if (mFriend.getfMobileNumber() != null
				&& !mFriend.getfMobileNumber().equalsIgnoreCase("")) {
			mMobileNumber = mFriend.getfMobileNumber();
		} else {
			mMobileNumber = "Not Updated";
		}
		// Email and language are copied without an empty check.
		mEmailId = mFriend.getfEmailId();
		mPreferedLanguage = mFriend.getfLanguage();

		// Runs after the strings are set, since it displays them.
		initUI();
		addListenerOnButtons();

		// Built by appending the friend's image name to a fixed base path.
		String imageUrl = "https://images.example/app/"
				+ mFriend.getfImage();
		// fit() sizes the image to the ImageView bound in initUI; profile_pic is shown while
		// loading and if loading fails.
		Picasso.with(mContext).load(imageUrl)
				.transform(new CircleTransform()).fit().placeholder(R.drawable.profile_pic).error(R.drawable.profile_pic)
				.into(mFriendProfileImage);

		GAnalyticsUtils.loadAnalytics(this, TAG);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilding runs onCreate again, which rereads the active friend and reloads the image.
		recreate();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ApplicationContext.getInstance().setApplicationContext(mContext);
		GAnalyticsUtils.resumeAnalytics(this);
		// Reapplies the saved language each time the screen returns.
		Utility.loadLocale(mContext, mSession.getLanguageKey());

	}

	@Override
	protected void onPause() {
		super.onPause();
		GAnalyticsUtils.pauseAnalytics(this);
	}

	private void initUI() {
		Log.d(TAG, "Inside initUI()");

		// UserName
		mUsernameText = (TextView) findViewById(R.id.userName_vew_profile);

		// Mobile number
		mMobileText = (TextView) findViewById(R.id.mobileNumber_vew_profile);

		// Email Id
		mEmailIdText = (TextView) findViewById(R.id.emailId_vew_profile);

		// Language
		mLanguageText = (TextView) findViewById(R.id.language_vew_profile);

		// Friend profile image
		mFriendProfileImage = (ImageView) findViewById(R.id.profile_view_pic);

		mImgBtnBack = (LinearLayout) mCustomActionBarView
				.findViewById(R.id.action_bar_let_btn);
		mImgBtnOption = (LinearLayout) mCustomActionBarView
				.findViewById(R.id.action_bar_right_btn);

		((ImageView) mCustomActionBarView.findViewById(R.id.action_bar_let_img))
				.setImageResource(R.drawable.back_ico);
		((ImageView) mCustomActionBarView
				.findViewById(R.id.action_bar_right_img))
				.setImageResource(R.drawable.list_ico);
		mTvActionBarTitle = (TextView) mCustomActionBarView
				.findViewById(R.id.action_bar_title);
		// The header title is the friend's full name, not a fixed string.
		mTvActionBarTitle.setText(mFriend.getfFullName());

		mImgBtnBack.setVisibility(View.VISIBLE);
		// INVISIBLE hides the option button but keeps its space in the header layout, unlike GONE.
		mImgBtnOption.setVisibility(View.INVISIBLE);

		// set the values
		mUsernameText.setText(mUserName);
		mMobileText.setText(mMobileNumber);
		mEmailIdText.setText(mEmailId);
		mLanguageText.setText(mPreferedLanguage);

		Log.d(TAG, "Exitting initUI()");
	}

	/**
	 * Function to Initialize the custom Action bar
	 */
	private void initActionBar() {
		Log.d(TAG, "Inside initActionBar()");

		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = (LayoutInflater) getSupportActionBar()
				.getThemedContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);

		mCustomActionBarView = mInflater.inflate(
				R.layout.layout_appheader, null);

		mActionBar.setCustomView(mCustomActionBarView,
				new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
		mActionBar.setDisplayShowCustomEnabled(true);

		// disable the action bar
		Utility.disableToolbar(mCustomActionBarView);

		Log.d(TAG, "Exitting initActionBar()");
	}

	/**
	 * Function to add ClickListener
	 */
	private void addListenerOnButtons() {
		Log.d(TAG, "Inside addListenerOnButtons()");

		// Only the back button gets a listener; the option button has none.
		mImgBtnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Log.d(TAG, "Exitting addListenerOnButtons()");
	}

	@Override
	public void onClick(View v) {
		// Only the footer id is handled here; other views are ignored.
		if (v.getId() == R.id.footer) {
			Utility.viewClicked(mContext, v);
		}
	}
}
