/*
 * Lets a logged-in user change their password. onCreate builds the custom action bar view before
 * initUI, because initUI looks up the back button, icons and title inside that view. A valid click
 * on the change button fills a request map from the trimmed fields and the session user, then
 * starts ChangePasswordTask. The task shows a blocking progress dialog and calls changePassword on
 * a worker thread. Back on the UI thread it reads the server reply text from InformationStorage to
 * choose the result dialog, and it clears all three fields whatever the outcome.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvanix.database.DataBaseInterfaceImpl;
import com.telvanix.datamodels.UserInfo;
import com.telvanix.gcm.AlertDialogManager;
import com.telvanix.network.InformationStorage;
import com.telvanix.network.NetworkInterface;
import com.telvanix.network.NetworkInterfaceImpl;
import com.telvanix.tools.SessionManager;
import com.telvanix.utils.ApplicationContext;
import com.telvanix.utils.GAnalyticsUtils;
import com.telvanix.utils.Utility;

import java.util.HashMap;

public class ChangePassActivity extends ActionBarActivity implements View.OnClickListener{
	
	private static final String TAG = ChangePassActivity.class.getSimpleName();

	private ActionBar mActionBar;
	
	/**
	 * Static, so every instance of the activity shares it; each onCreate reassigns it from
	 * NetworkInterfaceImpl.getInstance.
	 */
	private static NetworkInterface mApiInterfaceObj = null;
	public DataBaseInterfaceImpl mDBInterfaceObj = null;
	
	private LinearLayout mImgBtnBack,mImgBtnOption;
	private EditText mEditOldPass,mEditNewPAss,mEditConfirmPass;
	private TextView mBtnChangePassword;
	private TextView mTvActionBarTitle;
	
	/**
	 * Rebuilt on every valid click and read later by doInBackground, so the task sends whichever
	 * map the activity field holds when it runs.
	 */
	private HashMap<String, String> mChangePasswordReqParameter;
	
	private View mCustomActionBarView;
	private String mOldPassword, mNewPassword;
	private Context mContext;
	private SessionManager mSession;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pass);
		// Must run before initUI, which dereferences mCustomActionBarView; swapping the two calls
		// would throw a NullPointerException.
		initActionBar();
		mContext = this;
		mSession = new SessionManager(mContext);
		mSession.checkLogin(this);
		mApiInterfaceObj = NetworkInterfaceImpl.getInstance(mContext);
		mDBInterfaceObj = DataBaseInterfaceImpl.getInstance(mContext);
		initUI();
		addListenerOnButtons();
		GAnalyticsUtils.loadAnalytics(this,ChangePassActivity.class.getSimpleName());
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
		// Points the shared application-context holder at this activity each time it returns to
		// the foreground.
		ApplicationContext.getInstance().setApplicationContext(mContext);
		// Reapplies the session's language on every resume, so a language chosen elsewhere takes
		// effect when the user comes back here.
		Utility.loadLocale(mContext, mSession.getLanguageKey());
	}
	private void initUI() {
		
		Log.d(TAG, "Inside initUI()");
		
		mBtnChangePassword = (TextView) findViewById(R.id.btn_change_pss);		
		mEditOldPass = (EditText) findViewById(R.id.edit_old_pass);
		mEditNewPAss = (EditText) findViewById(R.id.edit_new_pass);
		mEditConfirmPass = (EditText) findViewById(R.id.edit_confirm_new_pass);
		
		mImgBtnBack = (LinearLayout) mCustomActionBarView.findViewById(R.id.action_bar_let_btn);
		mImgBtnOption = (LinearLayout) mCustomActionBarView.findViewById(R.id.action_bar_right_btn);
		
		ImageView imgViewLeft = (ImageView)mCustomActionBarView.findViewById(R.id.action_bar_let_img);
		imgViewLeft.setImageResource(R.drawable.back_ico);
		
		ImageView imgViewRight = (ImageView)mCustomActionBarView.findViewById(R.id.action_bar_right_img);
		imgViewRight.setImageResource(R.drawable.list_ico);
		
		mTvActionBarTitle = (TextView) mCustomActionBarView.findViewById(R.id.action_bar_title);
		mTvActionBarTitle.setText(getResources().getString(R.string.change_password));
		
		mImgBtnBack.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the right button's space in the header, so the title
		// stays where it is but the option cannot be seen.
		mImgBtnOption.setVisibility(View.INVISIBLE);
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

		mCustomActionBarView = mInflater.inflate(
				R.layout.layout_appheader, null);
		mActionBar.setCustomView(mCustomActionBarView,
				new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
						ActionBar.LayoutParams.MATCH_PARENT));
		mActionBar.setDisplayShowCustomEnabled(true);
		Utility.disableToolbar(mCustomActionBarView);
		Log.d(TAG, "Exitting initActionBar()");
	}
	private void addListenerOnButtons() {
		
		Log.d(TAG, "Inside addListenerOnButtons()");
		
		mBtnChangePassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On failure nothing is sent; checkValidation has already shown the reason.
				if(checkValidation()) {				
					UserInfo uInfo = mSession.getUserDetails();
					mOldPassword=mEditOldPass.getText().toString().trim();
					mNewPassword=mEditNewPAss.getText().toString().trim();
					
					//Setting Request Paras...
					mChangePasswordReqParameter = new HashMap<String, String>();
					mChangePasswordReqParameter.put("userId", uInfo.getUserId());
					mChangePasswordReqParameter.put("oldpassword", mOldPassword);
					mChangePasswordReqParameter.put("password", mNewPassword);
					mChangePasswordReqParameter.put("username", uInfo.getUsername());
					mChangePasswordReqParameter.put("emailid", uInfo.getEmailId());
						
					// A fresh task is created per click because an AsyncTask instance can execute
					// only once.
					new ChangePasswordTask().execute();
				}
			}
		});
		mImgBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		Log.d(TAG, "Exitting addListenerOnButtons()");
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// recreate rebuilds the activity, so a configuration change runs onCreate again and
		// re-inflates the layout and header.
		recreate();
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Returns true only when all three fields are non-empty, the new password has at least 6
	 * characters, and it equals the confirmation, both trimmed as they are sent. Only the first
	 * failing check shows a message, in that order. For example, "abc12"/"abc12" fails on
	 * length, before any match check.
	 */
	private boolean checkValidation(){
		boolean flag = false;
		// length() counts untrimmed text, so a field holding only spaces passes here; for the new
		// password the trimmed length check below then rejects it.
		if(mEditOldPass.length() > 0 && mEditNewPAss.length() > 0 && mEditConfirmPass.length() > 0)
		{
			if (mEditNewPAss.getText().toString().trim().length() < 6) {
				Utility.showMessage(mContext, getResources().getString(R.string.password_length_less));
			} else if (!mEditNewPAss.getText().toString().trim().equals(mEditConfirmPass.getText().toString().trim())) {
				Utility.showMessage(mContext,getResources().getString(R.string.pass_not_matched));
			} else {
				flag = true;
			}
		}
		else
			Utility.showMessage(mContext, getResources().getString(R.string.fill_all_fields));
		return flag;
	}	
	@Override
	public void onClick(View v) { 
		// Only the view with id footer is forwarded to Utility.viewClicked; clicks from any other
		// view are ignored.
		if (v.getId() == R.id.footer) {
			Utility.viewClicked(mContext, v);
		}
	}

	class ChangePasswordTask extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Stays false unless the worker-thread call returns true; onPostExecute reads it on the UI
		 * thread after doInBackground finishes.
		 */
		boolean reqResult = false;
		ProgressDialog mProgressDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
	
			mProgressDialog = new ProgressDialog(ChangePassActivity.this,
					ProgressDialog.THEME_HOLO_LIGHT);
			mProgressDialog.setMessage(getResources().getString(R.string.please_wait));
			mProgressDialog.setCanceledOnTouchOutside(false);
			// With both cancel paths off, only onPostExecute can dismiss the dialog, so the user
			// cannot act while the request runs.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			// Runs off the UI thread and uses the map built in the click handler.
			reqResult=mApiInterfaceObj.changePassword(mChangePasswordReqParameter);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			if (mProgressDialog != null)
				mProgressDialog.dismiss();
		
			if (reqResult)
			{
				// reqResult only says the call succeeded. The outcome depends on a
				// case-insensitive exact match of the stored reply text, and any other text takes
				// the failure branch.
				if(InformationStorage.getInstance().getChangePasswordResult().equalsIgnoreCase("Password Succesfully Changed"))
				{
					AlertDialogManager.showAlertDialogMessage(mContext,getResources()
							.getString(R.string.change_password),getResources()
							.getString(R.string.change_pass_success_text),true);
				}
				else
				{
					AlertDialogManager.showAlertDialog(mContext,getResources()
							.getString(R.string.change_password_failed),getResources()
							.getString(R.string.change_pass_failed_text),false);
				}
				
			}
			else 
			{
				// Reached when changePassword returned false; only a short message is shown, not a
				// dialog.
				Utility.showMessage(mContext,getResources().getString(R.string.problem_text));
			}
			
			// Cleared in every branch, so a retry needs all three passwords typed again.
			mEditConfirmPass.setText("");
			mEditNewPAss.setText("");
			mEditOldPass.setText("");
		}
	}
}
