package com.telvanix.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.telvanix.database.DataBaseInterfaceImpl;
import com.telvanix.datamodels.FriendGroupMainListModel;
import com.telvanix.gcm.AlertDialogManager;
import com.telvanix.gcm.CommonUtilities;
import com.telvanix.network.InformationStorage;
import com.telvanix.network.NetworkInterface;
import com.telvanix.network.NetworkInterfaceImpl;
import com.telvanix.tools.SessionManager;
import com.telvanix.utils.ApplicationContext;
import com.telvanix.utils.GAnalyticsUtils;
import com.telvanix.utils.Utility;

import java.util.HashMap;

/**
 * Validates the credentials, makes sure a GCM registration ID exists, logs in, then loads the
 * friend list before leaving for the next screen.
 */
public class LoginActivity extends ActionBarActivity implements
		View.OnClickListener {

	private static final String TAG = LoginActivity.class.getSimpleName();
	private Intent mIntent;
	public DataBaseInterfaceImpl mDBInterfaceObj = null;
	private SessionManager mSession;
	private TextView mLogin,mRegister,mTvActionBarTitle;
	private Context mContext;

	private static NetworkInterface mApiInterfaceObj = null;
	private EditText mUsernameEdit, mPasswordEdit;
	private String mUsername = "", mPassword = "";
	private HashMap<String, String> mLoginCredential = new HashMap<String, String>();
	private ProgressDialog mProgressDialog;
	private TextView mForgotPasswordTV;
	
	private ActionBar mActionBar;
	private View mCustomActionBarView;
	
	private LinearLayout mImgBtnBack,mImgBtnOption;
	private String mDeviceRegisteredId = "";
	private String mImeiDeviceId = "";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		initActionBar();
		mContext = this;

		/** Creating an instance for session **/
		mSession = new SessionManager(mContext);

		/** Set the User version, Value from manifest **/
		try {
			mSession.setUserVersion(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mApiInterfaceObj = NetworkInterfaceImpl.getInstance(mContext);
		mDBInterfaceObj = DataBaseInterfaceImpl.getInstance(mContext);
		
		/** Added code to get the device IMEI **/
		TelephonyManager tManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE); 			
		// Requires the READ_PHONE_STATE permission; the value is later stored with the GCM ID for
		// the login call.
		mImeiDeviceId = tManager.getDeviceId();
		
		initUI();
		String Text = getResources().getString(R.string.forget_password);
		SpannableString content = new SpannableString(Text);
		content.setSpan(new UnderlineSpan(), 0, Text.length(), 0);
		mForgotPasswordTV.setText(content);
		
		/** Code Start to get the GCM registration ID **/
		mDeviceRegisteredId = InformationStorage.getInstance().getmGCMDeviceRegisteredId();
        // Only registers with GCM when no ID is cached in InformationStorage; otherwise the cached
        // ID goes into the session.
        if(mDeviceRegisteredId==null) {
        	getRegId();
		} else {
			mSession.setGCMID(mDeviceRegisteredId);
		}
		/** Code End **/
		
		/** Attach the action listener with activities **/
		addListenerOnButtons();

		/** initialize the Google Analytic object **/
		GAnalyticsUtils.loadAnalytics(LoginActivity.this, this.TAG);
	} // End of Life cycle method onCreate() here

	/** Method to get the gcm notification id **/
	public void getRegId() {  			
		// These checks throw if the device or manifest cannot use GCM.
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		mDeviceRegisteredId = GCMRegistrar.getRegistrationId(this);
		// An empty ID means this app is not yet registered. register() is asynchronous, so the ID
		// is not available right after this call.
		if (mDeviceRegisteredId == null || mDeviceRegisteredId.equals("")) {
			GCMRegistrar.register(this,CommonUtilities.SENDER_ID);
			Log.d(TAG, "register(this, CommonUtilities.SENDER_ID)");
		}
		Log.d(TAG, "Registed Id : " + GCMRegistrar.getRegistrationId(this));		
	}
	
	/** Life cycle method, called on calling resume **/
	protected void onResume() {
		// Runs on every resume, so a registration finished while the app was in the background is
		// picked up.
		super.onResume();
		
		/**Start code to check the GCM notification Id **/
		getRegId();
		/**End code to check the GCM notification Id **/
		/** Start capturing for Active Activities **/
		GAnalyticsUtils.resumeAnalytics(this);
		/** Set the Application Context **/
		ApplicationContext.getInstance().setApplicationContext(mContext);
		/** Load the Prefer Language in Application **/   
		Utility.loadLocale(mContext, mSession.getLanguageKey());		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		recreate();
		super.onConfigurationChanged(newConfig);
	}

	/** Stopping during resume state, by the system **/
	protected void onPause() {
		super.onPause();
		/** Stop capturing for Active Activities **/
		GAnalyticsUtils.pauseAnalytics(LoginActivity.this);
	}

	/**
	 * initUI, initialize all the ui component for this activity and its points
	 * to ui components from android runtime
	 **/

	
	private void initUI() {
		Log.d(TAG, "Inside initUI()");
		mUsernameEdit = ((EditText) findViewById(R.id.txt_username));
		mPasswordEdit = ((EditText) findViewById(R.id.txt_password));
		mForgotPasswordTV = (TextView) findViewById(R.id.forgot_password_tv);
		mLogin = (TextView) findViewById(R.id.btn_login);
		mRegister = (TextView) findViewById(R.id.btn_sign_up);
		mImgBtnBack = (LinearLayout)mCustomActionBarView.findViewById(R.id.action_bar_let_btn);
		mImgBtnOption = (LinearLayout)mCustomActionBarView.findViewById(R.id.action_bar_right_btn);
		ImageView mImgViewHomeButton = (ImageView)mCustomActionBarView.findViewById(R.id.action_bar_let_img);
		mImgViewHomeButton.setImageResource(R.drawable.back_ico);
		ImageView mImgOption = (ImageView)mCustomActionBarView.findViewById(R.id.action_bar_right_img);
		mImgOption.setImageResource(R.drawable.list_ico);
		mTvActionBarTitle = (TextView)mCustomActionBarView.findViewById(R.id.action_bar_title);
		// hide the action bar buttons on this screen
		mImgBtnBack.setVisibility(View.GONE);
		mImgBtnOption.setVisibility(View.GONE);
		Log.d(TAG, "Exitting initUI()");
	}
	
	/** Initialize Action bar of the application **/
	private void initActionBar() {
		Log.d(TAG, "Inside initActionBar()");
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);

        	// for action bar
    		LayoutInflater mInflater = (LayoutInflater) getSupportActionBar().getThemedContext().getSystemService(LAYOUT_INFLATER_SERVICE);
    		mCustomActionBarView = mInflater.inflate(R.layout.layout_appheader, null);
    		mActionBar.setCustomView(mCustomActionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
    		mActionBar.setDisplayShowCustomEnabled(true);
    		Utility.disableToolbar(mCustomActionBarView);
    		Log.d(TAG, "Exitting initActionBar()");    		
	}

	/**
	 * addListenerOnButtons, Action listener for all the Buttons(Names) on
	 * perticular activity and moves to another activity according to button
	 * click
	 **/
	private void addListenerOnButtons() {
		Log.d(TAG, "Inside addListenerOnButtons()");
		mLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Utility.isConnectingToInternet(mContext)) {
					if (checkValidation()) {
						/** Hiding keyboard for server hit **/
						Utility.hideKeyboard(mContext);
						
						/** Start code to add login information in map **/
						mUsername = mUsernameEdit.getText().toString().trim();
						// Both values are trimmed before sending; validation has already run on
						// the field text.
						mPassword = mPasswordEdit.getText().toString().trim();
						mLoginCredential.put("username",mUsername);
						mLoginCredential.put("password",mPassword);
						/** End code to add login information in map **/

						int mRegId=1;
						// Reads the registration ID at most three times: mRegId goes 1 to 2, 3, 4
						// and the loop breaks once it passes 3.
						mDeviceRegisteredId = InformationStorage.getInstance().getmGCMDeviceRegisteredId();
						do {
							if(mDeviceRegisteredId==null || mDeviceRegisteredId.equalsIgnoreCase("")) {
								mDeviceRegisteredId = GCMRegistrar.getRegistrationId(mContext);
								mRegId++;
								if(mRegId >3 ) { break;}
							} else {
								break;
							}
						}while(true);
						
						// Without a registration ID the login request is never sent: the user is told to
						// try again, by when the registration has usually finished.
						if(mDeviceRegisteredId==null || mDeviceRegisteredId.equalsIgnoreCase("") ) {
							Utility.showMessage(mContext,getResources().getString(R.string.network_problem));
							return;
						}
						
						/*** Storing GCM Device Id, in Information Storage ***/
						InformationStorage.getInstance().setmGCMDeviceRegisteredId(mDeviceRegisteredId);
						InformationStorage.getInstance().setmImeiDeviceId(mImeiDeviceId);

						/** Start call the asyntask to check the login **/
						new UserLoginTask().execute();
						/** End call the asyntask to check the login **/
					}
				} else {
					Utility.showMessage(mContext,getResources().getString(R.string.no_internet_connection));
				}
			}
		});

		mRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mIntent = new Intent(mContext, RegistrationActivity.class);
				startActivity(mIntent);
			}
		});
		mForgotPasswordTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIntent = new Intent(mContext, ForgotPasswordActivity.class);
				startActivity(mIntent);

			}
		});

		Log.d(TAG, "Exitting addListenerOnButtons()");
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.footer) {
			Utility.viewClicked(mContext, view);
		}

	}

	/** Validation method for input authentication **/
	private boolean checkValidation()
	{
		// Username is checked first; if it fails, the password field gets no error, so only one
		// message shows at a time.
		if(!IS_VALID_USER_NAME(mUsernameEdit))return false;
		if(!IS_VALID_PASSWORD(mPasswordEdit))return false;		
		return true;
	}
	/** Method to password validation **/
	private boolean IS_VALID_PASSWORD(EditText edt) {
		// Passwords need at least 5 characters, counted untrimmed; "abcd" is rejected.
		boolean status = false;
		if(edt.getText().toString().isEmpty())
			edt.setError(getResources().getString(R.string.err_msg_password_emppty));
	    else if(edt.getText().toString().length()<5)
			edt.setError(getResources().getString(R.string.err_msg_password_length_limit));
	    else
            status = true;
	    return status;
	}
	/** Method to user name validation **/
	private boolean IS_VALID_USER_NAME(EditText edt) {
		boolean status = false;
		// Must start with a letter, then letters, digits or underscore. After trimming, "ab_12"
		// passes, "1abcd" fails the pattern and "abc" fails the length check. Spaces are caught
		// first so they get their own message.
		String pattern= "^[a-zA-Z]+[a-zA-Z0-9_]*";
        if(edt.getText().toString().trim().isEmpty())
			edt.setError(getResources().getString(R.string.err_msg_username_empty));
	    else if(edt.getText().toString().trim().contains(" "))
			edt.setError(getResources().getString(R.string.err_msg_space_not_allowed));
        else if(!edt.getText().toString().trim().matches(pattern))
			edt.setError(getResources().getString(R.string.err_msg_special_not_allowed));
	    else if(edt.getText().toString().trim().length() < 5)
			edt.setError(getResources().getString(R.string.err_msg_username_length_limit));
	    else
            status = true;
	    
	    return status;
	}
	/** Async task to get the Friend list of logged in user id **/
	class FriendListTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Runs after a successful login. It only saves the session and friend list for a normal
		 * login, where IsTempLogin is "0".
		 */
		boolean reqResult = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			/** Locking Screen orientation temporarily during server hit **/	
			Utility.lockScreenOrientation(mContext);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			reqResult = mApiInterfaceObj.getFriendList(InformationStorage
					.getInstance().getLoginUserResult().getUserId(), 
					mSession.getUserVersion());			
			if (reqResult) {
				// "1" marks a temporary-password login, which skips creating a session and goes to
				// the reset screen instead.
				if (InformationStorage.getInstance().getIsTempLogin().equalsIgnoreCase("0")) {
					mSession.createLoginSession(InformationStorage.getInstance().getLoginUserResult());

					if (InformationStorage.getInstance().getfList() != null) {
						Log.d(TAG,"Size of Friend or Group List :"+ InformationStorage.getInstance().getfList().size());
						FriendGroupMainListModel.saveOnlieFrinedInfo(InformationStorage.getInstance().getfList(),mDBInterfaceObj, mSession);
					}
				}
			}
			return null;
		}

		/** Do when server hit completed, perform validation **/
		protected void onPostExecute(Void result) {
			// Any other IsTempLogin value leaves this screen open with nothing more than the
			// dialog dismissed.
			if (reqResult) {
				if (InformationStorage.getInstance().getIsTempLogin().equalsIgnoreCase("0")) {
					mIntent = new Intent(mContext, FriendListActivity.class);
					startActivity(mIntent);
					ApplicationContext.getInstance().setAppClosed(false);
					finish();
				} else if (InformationStorage.getInstance().getIsTempLogin().equalsIgnoreCase("1")) {
					mIntent = new Intent(mContext,ResetForgotPasswordActivity.class);
					startActivity(mIntent);
					finish();
				}
			} else {
					AlertDialogManager.showAlertDialog(
							mContext,
							getResources().getString(R.string.friend_list_failed),
							getResources().getString(R.string.friend_list_problem_message),
							false);					
				}                
			// This also closes the progress dialog that UserLoginTask left open on success.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			/** UnLocking Screen orientation after server hit **/	
			Utility.unlockScreenOrientation(mContext);
		}
	}

	/** AsynTask to Login User **/
	class UserLoginTask extends AsyncTask<Void, Void, Void> {
		boolean reqResult = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cannot be cancelled, so the user cannot fire a second login while one is running.
			mProgressDialog = new ProgressDialog(LoginActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
			mProgressDialog.setMessage(getResources().getString(R.string.please_wait));
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			/** Locking Screen orientation temporarily during server hit **/	
			Utility.lockScreenOrientation(mContext);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			/** Server hit to check for login **/
			reqResult = mApiInterfaceObj.userLogin(mLoginCredential);
			
			return null;
		}

		/** Do when server hit completed, perform validation **/
		protected void onPostExecute(Void result) {
			if (reqResult) {
				// Only an exact, case-insensitive match on this server text counts as success. The
				// dialog stays open because FriendListTask dismisses it.
				if (InformationStorage.getInstance().getLoginResultText().equalsIgnoreCase("Successfully Login")) {
					new FriendListTask().execute();
				} else{
					if(InformationStorage.getInstance().getLoginResultText().equalsIgnoreCase("Wrong User Name or Password")){
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
				        	AlertDialogManager
								.showAlertDialog(
										mContext,
										getResources()
												.getString(
														R.string.login_failed),
										getResources()
												.getString(
														R.string.err_invalid_username_password),
										false);
					} else {
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
					AlertDialogManager.showAlertDialog(
							mContext,
							getResources().getString(
									R.string.login_failed),
							getResources()
									.getString(
											R.string.network_problem),
							false);
					}
				}
			} else {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				AlertDialogManager
						.showAlertDialog(
								mContext,
								getResources().getString(
										R.string.login_failed),
								getResources()
										.getString(
												R.string.network_problem),
								false);
			}
			/** UnLocking Screen orientation after server hit **/	
			Utility.unlockScreenOrientation(mContext);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDBInterfaceObj.closeDatabse();
	}
	
} // End of class here
