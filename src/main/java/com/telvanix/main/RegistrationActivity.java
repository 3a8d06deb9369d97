/*
 * Collects sign-up details, validates them on the sign-up click, then sends them to the server in
 * a background task. The click handler runs checkValidation, then checks connectivity, then starts
 * UserRegistrationTask. Its onPreExecute copies the fields, the language choice and the gallery
 * bitmap into mUserInfo on the UI thread, doInBackground hands that object to the shared network
 * interface, and onPostExecute shows the server's result text. The screen finishes only when that
 * text is the success text. The profile picture is set through onActivityResult and must be
 * present before validation passes.
 */
package com.telvanix.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.telvanix.datamodels.UserInfo;
import com.telvanix.network.InformationStorage;
import com.telvanix.network.NetworkInterface;
import com.telvanix.network.NetworkInterfaceImpl;
import com.telvanix.tools.SessionManager;
import com.telvanix.utils.Constants;
import com.telvanix.utils.GAnalyticsUtils;
import com.telvanix.utils.Utility;

import java.util.Arrays;

/**
 * Sign-up screen: username, full name, e-mail, password, optional mobile number, a profile picture
 * from the gallery and the preferred language. After a successful sign-up it returns to the login
 * screen.
 */
public class RegistrationActivity extends ActionBarActivity {

	private static final String TAG = RegistrationActivity.class.getSimpleName();

	/**
	 * Matched in onActivityResult; this screen starts only one kind of request, so the value only
	 * has to be unique within this Activity.
	 */
	protected static final int GALLERY_FFILE_REQUEST = 1;

	private ActionBar mActionBar;
	private EditText mUsernameEdit, mFullNameEdit, mEmailIdEdit, mPasswordEdit, mMobileNumberEdit;
	private ImageView mProfileImage;
	private Spinner mSpinnerLanguage;

	/**
	 * Static, so every instance shares it; set in onCreate on the UI thread and read in
	 * doInBackground on a worker thread.
	 */
	private static NetworkInterface mApiInterfaceObj = null;

	private LinearLayout mImgBtnBack;
	private LinearLayout mActionRefresh;
	private TextView mSignUpBt;
	private View mCustomActionBarView;
	/**
	 * Always the Activity itself; Utility.hideKeyboard casts it to Activity, so it must not be
	 * replaced by another context.
	 */
	private Context mContext;
	private SessionManager mSession;
	/**
	 * The sign-up request always uploads a picture: HttpWrapper.registerUser writes this bitmap to
	 * a JPEG file named after the full name and sends that file.
	 */
	private Bitmap mProfileBitmap = null;
	/**
	 * Filled on the sign-up click and read by the background task.
	 */
	private UserInfo mUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		mContext = this;
		mApiInterfaceObj = NetworkInterfaceImpl.getInstance(mContext);
		mSession = new SessionManager(mContext);
		// Order matters: initUI looks up header views in mCustomActionBarView, which initActionBar
		// creates, and addListenerOnButtons attaches to views that initUI finds.
		initActionBar();
		initUI();
		addListenerOnButtons();
		GAnalyticsUtils.loadAnalytics(this,RegistrationActivity.class.getSimpleName());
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
			// Reapplies the saved language so strings loaded from now on use it; text already on
			// screen is not reloaded here.
			Utility.loadLocale(mContext, mSession.getLanguageKey());
	}

	private void initUI() {

		Log.d(TAG, "Inside initUI()");

		mUsernameEdit = (EditText) findViewById(R.id.txt_username);
		mFullNameEdit = (EditText) findViewById(R.id.full_name_profile);
		mEmailIdEdit = (EditText) findViewById(R.id.email_profile);
		mPasswordEdit = (EditText) findViewById(R.id.txt_password);
		mMobileNumberEdit = (EditText) findViewById(R.id.mobile_no_profile);
		mProfileImage = (ImageView) findViewById(R.id.profile_pic);
		mSpinnerLanguage = (Spinner) findViewById(R.id.spinner_language_profile);
		mSignUpBt = (TextView) findViewById(R.id.btn_sign_up);
		// The spinner lists R.array.prefered_language in its own order, so the selected position
		// is also the index of the language key. It starts on the language chosen at app start.
		mSpinnerLanguage.setSelection(Arrays.asList(getResources().getStringArray(R.array.prefered_language)).indexOf(mSession.getLanguage()));

		// The header controls belong to the custom action bar view, not to the Activity layout, so
		// they are found through mCustomActionBarView.
		mImgBtnBack = (LinearLayout) mCustomActionBarView
				.findViewById(R.id.action_bar_let_btn);
		((ImageView) mCustomActionBarView.findViewById(R.id.action_bar_let_img)).setImageResource(R.drawable.back_ico);
		((TextView) mCustomActionBarView.findViewById(R.id.action_bar_title)).setText(getResources().getString(R.string.sign_up));
		mActionRefresh = (LinearLayout) mCustomActionBarView
				.findViewById(R.id.action_bar_right_btn);
		// INVISIBLE rather than GONE keeps the button's space in the header, so the title stays
		// where it is.
		mActionRefresh.setVisibility(View.INVISIBLE);

		Log.d(TAG, "Exitting initUI()");
	}

	private void initActionBar() {

		Log.d(TAG, "Inside initActionBar()");

		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);

		// Inflating with the action bar's themed context gives the header the bar's theme instead
		// of the Activity's.
		LayoutInflater mInflater = (LayoutInflater) getSupportActionBar()
				.getThemedContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);

		// No parent is passed; the size comes from the LayoutParams given to setCustomView below.
		mCustomActionBarView = mInflater
				.inflate(R.layout.layout_appheader, null);
		mActionBar.setCustomView(mCustomActionBarView, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		mActionBar.setDisplayShowCustomEnabled(true);

		// Must follow setCustomView, because disableToolbar looks at the view's parent, which
		// exists only once the header is attached to the bar.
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
		mProfileImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				// The chosen image comes back in onActivityResult under GALLERY_FFILE_REQUEST.
				startActivityForResult(intent, GALLERY_FFILE_REQUEST);
			}
		});
		mSignUpBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation runs first, so the no-internet toast appears only for input that
				// would be accepted.
				if (checkValidation()) {
					if (Utility.isConnectingToInternet(mContext)) {
						Utility.hideKeyboard(mContext);
						// Each click starts a new task; the non-cancelable progress dialog that
						// onPreExecute shows covers the screen until the task ends.
						new UserRegistrationTask().execute();
					} else {
						Utility.showMessage(mContext,getResources().getString(R.string.no_internet_connection));
					}
				}
			}
		});

		Log.d(TAG, "Exitting addListenerOnButtons()");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick does not return RESULT_OK, so any bitmap picked earlier stays in place.
		if (requestCode == GALLERY_FFILE_REQUEST && resultCode == RESULT_OK) {
			try {
				// Loads the full-size image from the content URI; a read failure is only logged.
				mProfileBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
				mProfileImage.setImageBitmap(mProfileBitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds the screen through onCreate, so the layout, header and strings are loaded again
		// for the new configuration.
		recreate();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Checks stop at the first failing field, so only one field shows an error at a time. The
	 * rules are those of the login screen (username, password) and the profile screen (full name,
	 * mobile number, e-mail).
	 */
	private boolean checkValidation() {
		if(!IS_VALID_USER_NAME(mUsernameEdit))return false;
		if(!IS_VALID_PERSON_NAME(mFullNameEdit))return false;
		if(!IS_VALID_EAMIL_ID(mEmailIdEdit))return false;
		if(!IS_VALID_PASSWORD(mPasswordEdit))return false;
		if(!IS_VALID_MOBILE_NUMBER(mMobileNumberEdit))return false;
		// Checked last and reported by toast, because the picture has no text field to carry an
		// error.
		if (mProfileBitmap == null) {
			Utility.showMessage(mContext, getResources().getString(R.string.err_profile_pic_empty));
			return false;
		}
		return true;
	}

	/** Method to user name validation **/
	private boolean IS_VALID_USER_NAME(EditText edt) {
		boolean status = false;
		// matches needs the whole trimmed text to fit: a leading letter, then letters, digits or
		// underscores. "ab_12" passes; "1abc" and "ab-c" fail. "ab_1" fits the pattern but fails
		// the length check of at least 5.
		String pattern= "^[a-zA-Z]+[a-zA-Z0-9_]*";
		// Each check works on the trimmed text, and only the first failure sets an error. Inner
		// spaces get their own message before the pattern test.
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

	/** Method to password validation **/
	private boolean IS_VALID_PASSWORD(EditText edt) {
		boolean status = false;
		// Empty is tested before length; the minimum is 5 characters, counted on the untrimmed
		// text.
		if(edt.getText().toString().isEmpty())
			edt.setError(getResources().getString(R.string.err_msg_password_emppty));
		else if(edt.getText().toString().length()<5)
			edt.setError(getResources().getString(R.string.err_msg_password_length_limit));
		else
			status = true;
		return status;
	}

	/**
	 * The name also becomes the picture's file name in HttpWrapper.registerUser; the pattern keeps
	 * path separators out of it.
	 */
	private boolean IS_VALID_PERSON_NAME(EditText edt) {
		boolean ret = false;
		String pattern = "^[a-zA-z ]*";
		// Checked in order: empty after trimming, then the pattern, then a trimmed length of at
		// least 4, so "Al B" passes and "Ann" fails.
		if (edt.getText().toString().trim().isEmpty()) {
			edt.setError(getResources().getString(R.string.err_fullname_empty));
		} else if (!edt.getText().toString().trim().matches(pattern)) {
			edt.setError(getResources().getString(R.string.err_alphabates_only));
		} else if (edt.getText().toString().trim().length() < 4) {
			edt.setError(getResources().getString(R.string.err_fullname_length_limit));
		} else
			ret = true;
		return ret;
	}

	/** The mobile number is optional, so empty text passes. **/
	private boolean IS_VALID_MOBILE_NUMBER(EditText edt) {
		// Starts true, so empty text passes; only non-empty text is tested.
		boolean ret = true;
		if (!edt.getText().toString().trim().isEmpty()) {
			// Non-empty text must match Patterns.PHONE as a whole and, after trimming, be at least
			// 8 characters. Both failures show the same message.
			if (!android.util.Patterns.PHONE.matcher(edt.getText().toString().trim()).matches()) {
				edt.setError(getResources().getString(R.string.err_mobile_number_invalid));
				ret = false;
			} else if (edt.getText().toString().trim().length() < 8) {
				edt.setError(getResources().getString(R.string.err_mobile_number_invalid));
				ret = false;
			}
		}
		return ret;
	}

	private boolean IS_VALID_EAMIL_ID(EditText edt) {
		boolean ret = false;
		// An empty value gets its own message before the address format is tested with
		// Patterns.EMAIL_ADDRESS.
		if (edt.getText().toString().trim().isEmpty()) {
			edt.setError(getResources().getString(R.string.err_email_id_empty));
		} else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(edt.getText().toString().trim()).matches()) {
			edt.setError(getResources().getString(R.string.err_email_id_invalid));
		} else {
			ret = true;
		}
		return ret;
	}

	/*
	 * AsyncTask class for the sign-up request
	 */
	class UserRegistrationTask extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Set on the worker thread in doInBackground and read in onPostExecute; AsyncTask runs
		 * these in that order.
		 */
		boolean reqResult = false;
		ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			// Kept in a field so onPostExecute can dismiss it; setCancelable(false) keeps the back
			// key from closing it while the request runs.
			mProgressDialog = new ProgressDialog(RegistrationActivity.this,
					ProgressDialog.THEME_HOLO_LIGHT);
			mProgressDialog.setMessage(getResources().getString(R.string.please_wait));
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

			// Every text part of the request must be non-null, so a missing IMEI is sent as "".
			String imei = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			// The spinner position indexes both prefered_language and lang_key, so both arrays
			// must match the spinner's order; position 1 gives the second name and the second key.
			int language = mSpinnerLanguage.getSelectedItemPosition();
			mUserInfo = new UserInfo();
			mUserInfo.setUsername(mUsernameEdit.getText().toString().trim());
			mUserInfo.setFullname(mFullNameEdit.getText().toString().trim());
			mUserInfo.setEmailId(mEmailIdEdit.getText().toString().trim());
			mUserInfo.setPassword(mPasswordEdit.getText().toString().trim());
			mUserInfo.setMobileNumber(mMobileNumberEdit.getText().toString().trim());
			mUserInfo.setLanguage(getResources().getStringArray(R.array.prefered_language)[language]);
			mUserInfo.setLanguageKey(getResources().getStringArray(R.array.lang_key)[language]);
			mUserInfo.setImeiNo(imei != null ? imei : "");
			// GCMRegistrar returns an empty string when the device has no registration yet, so the
			// request can go out without one.
			mUserInfo.setRegId(GCMRegistrar.getRegistrationId(mContext));
			// fromTimeDateOffSet never returns the same value twice, so each request carries its
			// own time stamp, sent as text.
			mUserInfo.setDateTime(String.valueOf(Utility.fromTimeDateOffSet()));
			mUserInfo.setProfileImage(mProfileBitmap);
		}
		@Override
		protected Void doInBackground(Void... paras)
		{
			// Runs off the UI thread. The boolean reports whether the request itself succeeded;
			// the server's answer text is left in InformationStorage for onPostExecute.
			reqResult = mApiInterfaceObj.userRegistration(mUserInfo);
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{

			if (mProgressDialog != null)
				mProgressDialog.dismiss();

			if (reqResult)
			{
				// Any text the server returned is shown. The screen stays open unless it is the
				// success text, so the user can change the fields and try again.
				String signUpResult = InformationStorage.getInstance().getSignUpResultText();
				Utility.showMessage(mContext, signUpResult);
				// Back to the login screen, which started this one.
				if (signUpResult.equalsIgnoreCase(Constants.RESULT_USER_REGISTRATION_SUCCESSFULL))
					finish();
			}
			else
			{
				// The request failed, so a general message is shown and the entered fields stay as
				// they were.
				Utility.showMessage(mContext, getResources().getString(R.string.problem_text));
			}
		}
	}
}
