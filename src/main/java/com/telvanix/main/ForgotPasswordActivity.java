/*
 * Requests a password reset for an email address. The reset button validates the field against the
 * platform email pattern and checks connectivity. It then copies the trimmed address into emailId
 * and starts UserForgotPasswordTask, which calls resetForgotPassword on a worker thread behind a
 * blocking progress dialog. The dialog shown afterwards depends on the reply text stored in
 * InformationStorage, and the email field is cleared. initActionBar must run before initUI,
 * because initUI reads the back and right buttons from the inflated header view.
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
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvanix.gcm.AlertDialogManager;
import com.telvanix.network.InformationStorage;
import com.telvanix.network.NetworkInterface;
import com.telvanix.network.NetworkInterfaceImpl;
import com.telvanix.tools.SessionManager;
import com.telvanix.utils.GAnalyticsUtils;
import com.telvanix.utils.Utility;

public class ForgotPasswordActivity extends ActionBarActivity implements
		View.OnClickListener {

	private static final String TAG = ForgotPasswordActivity.class.getSimpleName();

	private ActionBar mActionBar;
	private EditText mEmailId;

	private static NetworkInterface mApiInterfaceObj = null;

	private LinearLayout mImgBtnBack;
	private LinearLayout mActionRefresh;
	private TextView mResetBt;
	private View mCustomActionBarView;
	private Context mContext;
	/**
	 * Captured on the UI thread at click time so doInBackground reads this string instead of
	 * touching the EditText from the worker thread.
	 */
	private String emailId = "";
	private SessionManager mSession;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		mContext = this;
		mApiInterfaceObj = NetworkInterfaceImpl.getInstance(mContext);
		mSession = new SessionManager(mContext);
		initActionBar();
		initUI();
		addListenerOnButtons();
		GAnalyticsUtils.loadAnalytics(this,ForgotPasswordActivity.class.getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		GAnalyticsUtils.pauseAnalytics(this);
	}
	
	@Override
	protected void onResume() {
			super.onResume();
			GAnalyticsUtils.resumeAnalytics(this);
			Utility.loadLocale(mContext, mSession.getLanguageKey());
	}

	private void initUI() {
		
		Log.d(TAG, "Inside initUI()");
		
		mResetBt = (TextView) findViewById(R.id.reset);
		mEmailId = (EditText) findViewById(R.id.email_id);

		mImgBtnBack = (LinearLayout) mCustomActionBarView
				.findViewById(R.id.action_bar_let_btn);
		mActionRefresh = (LinearLayout) mCustomActionBarView
				.findViewById(R.id.action_bar_right_btn);
		// INVISIBLE keeps the button's space in the header while hiding it.
		mActionRefresh.setVisibility(View.INVISIBLE);
		
		Log.d(TAG, "Exitting initUI()");
	}

	private void initActionBar() {

		Log.d(TAG, "Inside initActionBar()");
		
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);

		LayoutInflater mInflater = (LayoutInflater) getSupportActionBar()
				.getThemedContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);

		mCustomActionBarView = mInflater
				.inflate(R.layout.layout_appheader, null);
		mActionBar.setCustomView(mCustomActionBarView, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		mActionBar.setDisplayShowCustomEnabled(true);
		
		Utility.disableToolbar(mCustomActionBarView);
		Log.d(TAG, "Exitting initActionBar()");
	}

	private void addListenerOnButtons() {

		Log.d(TAG, "Inside addListenerOnButtons()");
		
		mImgBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mResetBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkValidation()) {
					// When this returns false no task starts, and this handler shows no message of
					// its own.
					if (Utility.isConnectingToInternet(mContext)) {
						emailId = mEmailId.getText().toString().trim();
						new UserForgotPasswordTask().execute();
					}
				}
			}
		});
		
		Log.d(TAG, "Exitting addListenerOnButtons()");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// recreate rebuilds the activity, so onCreate runs again after a configuration change.
		recreate();
		super.onConfigurationChanged(newConfig);
	}

	private boolean checkValidation() {
		
		return Is_Valid_Email(mEmailId);
	}

	/**
	 * Returns false and puts the same error on the field for both empty and badly formed input.
	 * The pattern is matched against the trimmed text, the address that is sent.
	 */
	public boolean Is_Valid_Email(EditText edt) {
		
		boolean flag = true;
		
		if (edt.getText().toString().trim().isEmpty()) {
			flag = false;
			edt.setError("Invalid Email Address");

		} else if (!isEmailValid(edt.getText().toString().trim())) {
			flag = false;
			edt.setError("Invalid Email Address");
		}
		return flag;
		
	}

	boolean isEmailValid(CharSequence email) {
		
		// matches() requires the whole trimmed text to fit the pattern, so an address followed by
		// stray text after a space is rejected.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
	@Override
	public void onClick(View v) { 
			// Only the view with id footer is forwarded to Utility.viewClicked; any other view is
			// ignored.
			if (v.getId() == R.id.footer) {
				Utility.viewClicked(mContext, v);
			}
	}

	/*
	 * AsyncTask class for reset password process
	 */
	class UserForgotPasswordTask extends AsyncTask<Void, Void, Void> 
	{
		/**
		 * Stays false unless resetForgotPassword returns true, which selects the branch in
		 * onPostExecute.
		 */
		boolean reqResult = false;
		ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();

			mProgressDialog = new ProgressDialog(ForgotPasswordActivity.this,
					ProgressDialog.THEME_HOLO_LIGHT);
			mProgressDialog.setMessage(getResources().getString(R.string.please_wait));
			mProgressDialog.setCanceledOnTouchOutside(false);
			// Not cancelable, so only onPostExecute dismisses it once the request returns.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
		@Override
		protected Void doInBackground(Void... paras) 
		{

			// Runs off the UI thread with the address captured in the click handler.
			reqResult = mApiInterfaceObj.resetForgotPassword(emailId);
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{

			if (mProgressDialog != null)
				mProgressDialog.dismiss();

			if (reqResult) 
			{
				// Two reply texts are recognised by case-insensitive exact match. If reqResult is
				// true and the reply is neither, no dialog is shown, though the progress dialog is
				// still dismissed and the field cleared.
				if(InformationStorage.getInstance().getForgotPasswordResponse().equalsIgnoreCase("Email send Successfully"))
				{
					AlertDialogManager.showAlertDialogMessage(mContext,getResources().getString(R.string.success),getResources().getString(R.string.password_sent_on_email),true);
				}
				else if(InformationStorage.getInstance().getForgotPasswordResponse().equalsIgnoreCase("Email does not Exist \n Please enter valid email"))
				{
				 AlertDialogManager.showAlertDialogMessage(mContext,getResources().getString(R.string.warning),getResources().getString(R.string.err_msg_email_does_not_exist),false);
				}
			} 
			else 
			{
				// Reached when resetForgotPassword returned false, whatever reply text is stored.
				AlertDialogManager.showAlertDialogMessage(mContext,getResources().getString(R.string.error),getResources().getString(R.string.problem_text),false);
			}
			
			// Cleared in every branch, so the address must be typed again to retry.
			mEmailId.setText("");
		}
	}
}
