/*
 * Lets the user rename the active group. onCreate reads the group from InformationStorage,
 * prefills the name field and loads the group icon into a custom header. OK validates the name,
 * and closes without a request if the name only matches the current one ignoring case; otherwise
 * it builds a request map and starts UpdateGroupNameTask when online. On success the new name is
 * written into the group object, which is set as the active group, and the group and user lists
 * are refreshed from the server. On failure an error is shown and the unchanged group is stored
 * again.
 */
package com.telvanix.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvanix.database.DataBaseInterfaceImpl;
import com.telvanix.datamodels.GroupFriendInfo;
import com.telvanix.network.InformationStorage;
import com.telvanix.network.NetworkInterface;
import com.telvanix.network.NetworkInterfaceImpl;
import com.telvanix.tools.CircleTransform;
import com.telvanix.tools.OnlineFriendController;
import com.telvanix.tools.SessionManager;
import com.telvanix.utils.GAnalyticsUtils;
import com.telvanix.utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class ChangeHuddleNameActivity extends ActionBarActivity {

	private static final String TAG = ChangeHuddleNameActivity.class.getSimpleName(); 
	private EditText groupName;
	private Button cancel, ok;
	private ImageView groupIcon;
	/**
	 * Static and shared across instances. It is reassigned in onCreate and used on the task's
	 * background thread.
	 */
	private static NetworkInterface mApiInterfaceObj = null;
	private Context mContext;
	private SessionManager mSession;
	
	private ActionBar mActionBar;

	private View mCustomActionBarView;

	private LinearLayout headerBackLayout, headerOptionLayout;
	private TextView headerTitle;
	
	
	/**
	 * The group being renamed, read from InformationStorage in onCreate. On success the task
	 * writes the new name into this same object.
	 */
	GroupFriendInfo groupInfo = null;
	public DataBaseInterfaceImpl mDBInterfaceObj = null;
	/**
	 * Request parameters built by the OK handler and read by UpdateGroupNameTask.doInBackground.
	 */
	private HashMap<String, String> tempGroupInfo = null;
	
	/**
	 * The logged-in user's id, copied from the session in onCreate and sent as userId in the
	 * request.
	 */
	String userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_change_huddle_name);
		// initActionBar runs before initUI because initUI looks up the icon, back button and title
		// inside the header inflated here. It does not use mContext, so mContext can be set
		// afterwards.
		initActionBar();
		mContext = this;
		mSession = new SessionManager(mContext);
		mSession.checkLogin(this);
		
		userId = mSession.getLoginUserId();
		mDBInterfaceObj = DataBaseInterfaceImpl.getInstance(mContext);
		mApiInterfaceObj = NetworkInterfaceImpl.getInstance(mContext);
		
		initUI();
		
		// The group must already be in InformationStorage. Its current name prefills the field.
		groupInfo = InformationStorage.getInstance().getgInfo();
		groupName.setText(groupInfo.getGroup_Name());
		
		headerTitle.setText("Enter Huddle Subject");
		// INVISIBLE, not GONE, so the option area still takes its space in the header.
		headerOptionLayout.setVisibility(View.INVISIBLE);
		
		StringBuilder sb = new StringBuilder();
		sb.append(groupInfo.getGroup_Icon_Path());
		if (groupIcon != null) {
			if (sb.toString() != null) {
				// A non-blank path is loaded by Picasso, fitted and cropped to a circle, with the
				// default group picture shown while loading and on error. A blank path shows the
				// default picture directly.
				if (sb.toString().trim().length() > 0) {
					Picasso.with(mContext).load(sb.toString())
							.transform(new CircleTransform()).fit()
							.placeholder(R.drawable.group_profile)
							.error(R.drawable.group_profile)
							.into(groupIcon);
				} else {
					groupIcon
							.setImageResource(R.drawable.group_profile);
				}
			}
		}
		
		addListenerOnButtons();
		//Loads Analytics
		GAnalyticsUtils.loadAnalytics(this, TAG);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Resume Analytics
		GAnalyticsUtils.resumeAnalytics(this);
		Utility.loadLocale(mContext, mSession.getLanguageKey());
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pause Analytics
		GAnalyticsUtils.pauseAnalytics(this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		recreate();
		super.onConfigurationChanged(newConfig);
	}
	
	private void initUI() {

		if (BuildConfig.DEBUG) {
			Log.d(TAG, "Inside initUI()");
		}
		
		groupName = (EditText)findViewById(R.id.group_name);
		// Plain text input, with the keyboard capitalising the start of each sentence.
		groupName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		cancel = (Button)findViewById(R.id.cancel);
		ok = (Button)findViewById(R.id.ok);
		groupIcon = (ImageView) mCustomActionBarView.findViewById(R.id.message_friend_pic);
		headerBackLayout = (LinearLayout) mCustomActionBarView
				.findViewById(R.id.message_list_header_back);
		headerOptionLayout = (LinearLayout) mCustomActionBarView
				.findViewById(R.id.message_list_header_option);
		headerTitle = (TextView) mCustomActionBarView
				.findViewById(R.id.message_list_header_title);
		
		
		groupName.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		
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

		mCustomActionBarView = ((LayoutInflater) getSupportActionBar().getThemedContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.messaging_list_header, null);

		mActionBar.setCustomView(mCustomActionBarView, new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mActionBar.setDisplayShowCustomEnabled(true);

		Utility.disableToolbar(mCustomActionBarView);

		if (BuildConfig.DEBUG) {
			Log.d(TAG, "Exitting initActionBar()");
		}
	}
	
	private void addListenerOnButtons() {
		
		if (BuildConfig.DEBUG) {
			Log.d(TAG, "Inside addListenerOnButtons()");
		}
		
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Close the activity on cancel button click
				closeActivity();
			}
		});
		
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				if (checkValidation()) {
					// edit group name and again set to online controller class
					String gname = groupName.getText().toString().trim();
					// The comparison ignores case, so changing only the case, e.g. "team" to
					// "Team", closes the screen without sending a request.
					if(gname.equalsIgnoreCase(groupInfo.getGroup_Name())){
						closeActivity();
					}
					else{
					tempGroupInfo = new HashMap<String, String>();
					tempGroupInfo.put("userId", userId);
					tempGroupInfo.put("groupId",groupInfo.getGroup_ID());
					tempGroupInfo.put("name", gname);

					// Connectivity is checked before starting the task. When offline, a message is
					// shown and the screen stays open so the user can try again.
					if (Utility.isConnectingToInternet(mContext)) {
						new UpdateGroupNameTask().execute();
					} else {
						Utility.showMessage(mContext, getResources().getString(
								R.string.no_internet_connection));
					}
					}
					
				
				}
			}
		});
		
		headerBackLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		
		if (BuildConfig.DEBUG) {
			Log.d(TAG, "Exitting addListenerOnButtons()");
		}
	}
	
	
	/**
	 * Check on validation of user input fields
	 * 
	 * @return true if fields are valid else false
	 */
	private boolean checkValidation() {

		boolean valid = true;
		if (!IS_VALID_GROUP_NAME(groupName)) {
			valid = false;
		}
		return valid;
	}
	
	 /**
		 * Check form validation
		 * @param edt
		 * @return true if valid else false
		 */
		private boolean IS_VALID_GROUP_NAME(EditText edt) {
			boolean isValid = false;
			// The whole trimmed text must match: one or more letters first, then letters, digits,
			// underscores or spaces. For example, "Team 1" passes, while "1Team" and "Team-1"
			// fail.
			String pattern = "^[a-zA-Z]+[a-zA-Z0-9_ ]*";
			// The first failing check sets its message on the field with setError and leaves
			// isValid false.
			if (edt.getText().toString().trim().isEmpty()) {
				edt.setError(getResources().getString(R.string.err_msg_huddle_name_empty));
			}else if (!edt.getText().toString().trim().matches(pattern)) {
				edt.setError(getResources().getString(R.string.err_msg_special_not_allowed));
			} else if((edt.getText().toString().trim().length())<1){
				edt.setError(getResources().getString(R.string.err_msg_huddle_name_length_limit));
			}
			
			else {
				isValid = true;
			}
			return isValid;
		}
	
	
	private void closeActivity() {
		finish();
	}
	
	
	/**
	 * Sends the rename request in the background behind a non-cancelable progress dialog.
	 * reqResult passes the outcome from doInBackground to onPostExecute.
	 */
	class UpdateGroupNameTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog mProgressDialog;
		boolean reqResult = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgressDialog = new ProgressDialog(
					ChangeHuddleNameActivity.this,
					ProgressDialog.THEME_HOLO_LIGHT);
			mProgressDialog.setMessage(getResources().getString(R.string.please_wait));
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			reqResult = mApiInterfaceObj.updateGroupName(
					mSession.getLoginUserId(), tempGroupInfo);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}

			if (reqResult) {
				// set group name in group info object and update the controller
				groupInfo.setGroup_Name(tempGroupInfo.get("name"));
				OnlineFriendController.setActiveFriend(groupInfo);
				finish();

				// onPostExecute already runs on the UI thread, so runOnUiThread runs this refresh
				// at once. finish above has only asked the activity to close, so mContext and
				// mSession are still usable here.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						DataBaseInterfaceImpl db = DataBaseInterfaceImpl
								.getInstance(mContext);
						// This local variable shadows the static field of the same name. Both come
						// from NetworkInterfaceImpl.getInstance.
						NetworkInterface mApiInterfaceObj = NetworkInterfaceImpl
								.getInstance(mContext);

						//Retrieving latest list of group and users.
						Utility.latestListfromServer(db, mApiInterfaceObj,
								mContext, mSession);
					}
				});
			} else {

				Utility.showMessage(mContext, getResources().getString(
						R.string.problem_text));
				
				//Set same old object
				OnlineFriendController.setActiveFriend(groupInfo);
				finish();
				
			}
		}
	}

}
