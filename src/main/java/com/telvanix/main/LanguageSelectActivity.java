package com.telvanix.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvanix.tools.SessionManager;
import com.telvanix.utils.Utility;

import java.util.Arrays;
import java.util.HashMap;

import org.apache.commons.lang.ArrayUtils;

/**
 * First screen: picks the app language, saves it and its key in the session, applies the locale,
 * then goes on to login.
 */
public class LanguageSelectActivity extends ActionBarActivity implements
		 View.OnClickListener {

	private static final String TAG = LanguageSelectActivity.class.getSimpleName();
	private SessionManager mSession;
	private Context mContext;
	private TextView mNextProceed,mTvActionBarTitle;
	private Spinner mLanguageSpinner;
	private String[] mLangKey;
	private HashMap<String, String> mLangKeyValue;
	
	private ActionBar mActionBar;
	private View mCustomActionBarView;
	
	private LinearLayout mImgBtnBack,mImgBtnOption;
	@Override
	protected void onCreate(Bundle bundle) {
		// Must come before setContentView, which super.onCreate and the next lines lead to;
		// Android rejects window features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		setContentView(R.layout.activity_language_select);
		initActionBar();
		getSupportActionBar().hide();
		
		
		/** Creating a session for user details **/
		mContext = this;
		mSession = new SessionManager(mContext);
		try {
			mSession.setUserVersion(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Order matters: initUI reads mCustomActionBarView, set by initActionBar, and sets
		// mLangKey and mLanguageSpinner, which getLanguageSpinner needs.
		initUI();

		getLanguageSpinner();
		mNextProceed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						LoginActivity.class);
				startActivity(intent);
				// Finishing removes this screen from the back stack, so Back from login does not
				// return here.
				finish();

			}
		});

		mLanguageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The spinner text is the display name and doubles as the key into mLangKeyValue;
				// name and code are stored together and the locale is applied at once. The prompt
				// entry (at getCount) is no language, so nothing is stored for it.
				if (position == parent.getCount()) {
					return;
				}
				Log.d(TAG, "Language " + mLanguageSpinner.getSelectedItem() + ",  Language Key: " + mLangKeyValue.get(mLanguageSpinner.getSelectedItem().toString()));
				mSession.setLanguage(mLanguageSpinner.getSelectedItem().toString());
				mSession.setLanguageKey(mLangKeyValue.get(mLanguageSpinner.getSelectedItem().toString()));
				Utility.loadLocale(mContext, mSession.getLanguageKey());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		/** Load the Language in Application **/
		Utility.loadLocale(mContext, mSession.getLanguageKey());
	}

	/** Method to get the Prefered Language Spinner **/

	private void getLanguageSpinner() {
		// Fills the spinner with the sorted language names plus a trailing prompt entry, and
		// preselects the language stored in the session, or the prompt when none is.
		mLangKeyValue = new HashMap<String, String>();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				LanguageSelectActivity.this,
				android.R.layout.simple_spinner_item) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				// getCount is one less than the real size, so this position is the prompt entry;
				// it shows as a hint, not as a selectable text.
				if (position == getCount()) {
					((TextView) v.findViewById(android.R.id.text1)).setText("");
					((TextView) v.findViewById(android.R.id.text1))
							.setHint(getItem(getCount()));
				}
				return v;
			}

			// Hides the last added item (the prompt) from the drop-down list while it stays in the
			// adapter.
			@Override
			public int getCount() {
				return super.getCount() - 1;
			}

		};

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		String[] preferedLanguage = getResources().getStringArray(
				R.array.prefered_language);
		// prefered_language and lang_key are paired by index, so both arrays must list languages
		// in the same order, and lang_key must not be longer than prefered_language.
		for (int i = 0; i < mLangKey.length; i++) {
			mLangKeyValue.put(preferedLanguage[i], mLangKey[i]);
		}
		// Sorting after the map is built is fine because the map is keyed by name, not position.
		Arrays.sort(preferedLanguage);
		for (int i = 0; i < getResources().getStringArray(R.array.prefered_language).length; i++) {
			adapter.add(preferedLanguage[i]);
		}
		// Must be added last; getCount and getView treat the final item as the prompt.
		adapter.add(getResources().getString(R.string.prefered_language));
		mLanguageSpinner.setAdapter(adapter);
		Log.d(TAG, "Position of selected Lang: " + mSession.getLanguage() + "Key: " + mLangKeyValue.get(mSession.getLanguage()) + ", Key Position: " + ArrayUtils.indexOf(preferedLanguage, mSession.getLanguage()));
		// The adapter was filled from this same sorted array, so the index found here is the
		// spinner position. With no language stored (getLanguage would give its default), the
		// prompt entry is selected, so the user chooses.
		int position = ArrayUtils.indexOf(preferedLanguage, mSession.getUserDetails().getLanguage());
		mLanguageSpinner.setSelection(position < 0 ? adapter.getCount() : position);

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

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		recreate();

	}

	/**
	 * initUI, initialize all the ui component for this activity and its points
	 * to ui components from android runtime
	 **/
	private void initUI() {
		Log.d(TAG, "Inside initUI()");
		mNextProceed = (TextView) findViewById(R.id.btn_start_app);
		mImgBtnBack = (LinearLayout)mCustomActionBarView.findViewById(R.id.action_bar_let_btn);
		mImgBtnOption = (LinearLayout)mCustomActionBarView.findViewById(R.id.action_bar_right_btn);
		mLanguageSpinner = (Spinner) findViewById(R.id.language_start);
		mLangKey = getResources().getStringArray(R.array.lang_key);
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

	/** Handles clicks on the footer view **/
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.footer) {
			Utility.viewClicked(mContext, view);
		}

	}

}
