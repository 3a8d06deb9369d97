package com.telvanix.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.telvanix.gcm.CommonUtilities;
import com.telvanix.tools.SessionManager;
import com.telvanix.utils.ApplicationContext;
import com.telvanix.utils.GAnalyticsUtils;
import com.telvanix.utils.Utility;

/**
 * Entry screen. After SPLASH_DISPLAY_TIME milliseconds (800) it opens the friend list if the user
 * is logged in, or language selection if not.
 */
public class SpalshActivity extends ActionBarActivity {
	// Splash screen timer
	private static final int SPLASH_DISPLAY_TIME = 800;

	private Context mContext;
	private SessionManager mSession;
	private String mDeviceRegisteredId = "";
	// Opens the next screen; posted while the splash is in front and removed when it pauses.
	private final Handler mHandler = new Handler();
	private Runnable mOpenNextScreen;

	private static final String TAG = SpalshActivity.class.getSimpleName();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spalsh);
		getSupportActionBar().hide();

		// Stores the application context until onResume replaces it with this activity.
		ApplicationContext.getInstance().setApplicationContext(
				getApplicationContext());

		mContext = this;

		// Register Google Cloud Messaging Service
		getRegistrationID();

		// session manager
		mSession = new SessionManager(getApplicationContext());

		// Check if user is already logged in or not
		mHandler.postDelayed(mOpenNextScreen = new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				if (mSession.isLoggedIn()) {
					// User is already logged in, take him to main activity
					intent.setClass(SpalshActivity.this,
							FriendListActivity.class);
				} else {
					// User is not logged in, redirect to select language

					intent.setClass(SpalshActivity.this,
							LanguageSelectActivity.class);
				}

				startActivity(intent);
				// Finishing here means Back on the next screen does not return to the splash.
				finish();

				// Called right after startActivity and finish, so the fade animations replace the
				// default transition.
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		}, SPLASH_DISPLAY_TIME);

		GAnalyticsUtils.loadAnalytics(this, TAG);

	}

	@Override
	protected void onResume() {
		super.onResume();

		ApplicationContext.getInstance().setApplicationContext(this);
		GAnalyticsUtils.resumeAnalytics(this);
		Utility.loadLocale(mContext, mSession.getLanguageKey());
		// The splash time starts again each time the splash comes to the front.
		mHandler.removeCallbacks(mOpenNextScreen);
		mHandler.postDelayed(mOpenNextScreen, SPLASH_DISPLAY_TIME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		GAnalyticsUtils.pauseAnalytics(this);
		// A splash left before its time opens nothing.
		mHandler.removeCallbacks(mOpenNextScreen);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		recreate();
		super.onConfigurationChanged(newConfig);
	}

	/***
	 * Registers the device with Google Cloud Messaging
	 */
	public void getRegistrationID() {
		GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		mDeviceRegisteredId = GCMRegistrar.getRegistrationId(this);

		// A null or empty id means no registration is stored yet, so registration is requested
		// again.
		if (mDeviceRegisteredId == null || mDeviceRegisteredId.equals("")) {
			GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
			Log.d(TAG, "register(this, CommonUtilities.SENDER_ID)");
		}
		String registeredId = GCMRegistrar.getRegistrationId(mContext);
		// Logs only whether an id exists, never the id itself.
		Log.d(TAG, "Registed Id present : "
				+ (registeredId != null && !registeredId.equals("")));
	}
}
