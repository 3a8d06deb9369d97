/*
 * Lets the logged-in user set a new password, reusing the change-password layout with the
 * old-password field hidden. The change button runs checkValidation. If it passes, a parameter map
 * is built from the user held in InformationStorage plus the trimmed new password, and
 * ResetPasswordTask is started. The task sends the map on a background thread. When the server
 * reports success with the expected message, it creates a login session, opens FriendListActivity
 * and finishes. Unlike the other screens, this one never calls checkLogin.
 */
package com.telvanix.main;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvanix.database.DataBaseInterfaceImpl;
import com.telvanix.datamodels.UserInfo;
import com.telvanix.network.InformationStorage;
import com.telvanix.network.NetworkInterface;
import com.telvanix.network.NetworkInterfaceImpl;
import com.telvanix.tools.SessionManager;
import com.telvanix.utils.ApplicationContext;
import com.telvanix.utils.GAnalyticsUtils;
import com.telvanix.utils.Utility;

import java.util.HashMap;

public class ResetForgotPasswordActivity extends ActionBarActivity implements View.OnClickListener{

    private static final String TAG = ResetForgotPasswordActivity.class.getSimpleName();
    /**
     * Static and shared across instances. It is assigned in onCreate before any button listener
     * can start ResetPasswordTask.
     */
    private static NetworkInterface mApiInterfaceObj = null;
    public DataBaseInterfaceImpl mDBInterfaceObj = null;

    private TextView mBtnChangePassword;
    private EditText mEditOldPass;
    private EditText mEditNewPAss;
    private EditText mEditConfirmPass;
    private View mCustomActionBarView;
    private LinearLayout mImgBtnBack;
    private LinearLayout mImgBtnOption;

    private TextView mTvActionBarTitle;
    private String mOldPassword;
    private String mNewPassword;
    private ActionBar mActionBar;
    private SessionManager mSession;
    private Context mContext;
    /**
     * Rebuilt on each valid click and kept in a field so ResetPasswordTask can read it from its
     * background thread.
     */
    private HashMap<String, String> mResetForgotPasswordParameter;
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);

        // Called before mContext is set, which works because initActionBar uses only the
        // activity's own action bar.
        initActionBar();
        mContext = ResetForgotPasswordActivity.this;
        mSession = new SessionManager(mContext);
        mApiInterfaceObj = NetworkInterfaceImpl.getInstance(mContext);
        mDBInterfaceObj = DataBaseInterfaceImpl.getInstance(mContext);

        // Must follow initActionBar, since initUI looks up buttons inside the inflated action bar
        // view.
        initUI();
        addListenerOnButtons();
        GAnalyticsUtils.loadAnalytics(this, TAG);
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

        mBtnChangePassword = (TextView) findViewById(R.id.btn_change_pss);
        mEditOldPass = (EditText) findViewById(R.id.edit_old_pass);
        mEditNewPAss = (EditText) findViewById(R.id.edit_new_pass);
        mEditConfirmPass = (EditText) findViewById(R.id.edit_confirm_new_pass);

        mImgBtnBack = (LinearLayout) mCustomActionBarView.findViewById(R.id.action_bar_let_btn);
        mImgBtnOption = (LinearLayout) mCustomActionBarView.findViewById(R.id.action_bar_right_btn);
        ((ImageView) mCustomActionBarView.findViewById(R.id.action_bar_let_img)).setImageResource(R.drawable.back_ico);
        ((ImageView) mCustomActionBarView.findViewById(R.id.action_bar_right_img)).setImageResource(R.drawable.list_ico);
        mTvActionBarTitle = (TextView) mCustomActionBarView.findViewById(R.id.action_bar_title);
        mTvActionBarTitle.setText(getResources().getString(R.string.reset_password));
        mImgBtnBack.setVisibility(View.VISIBLE);
        mImgBtnOption.setVisibility(View.INVISIBLE);
        // INVISIBLE hides the old-password field but keeps its space, so the layout stays aligned
        // and the field is never read.
        mEditOldPass.setVisibility(View.INVISIBLE);

        Log.d(TAG, "Exitting initUI()");
    }

    private void initActionBar() {
        Log.d(TAG, "Inside initActionBar()");

        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        // Setting custom home UI in action bar
        LayoutInflater inflator = (LayoutInflater) getSupportActionBar().getThemedContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCustomActionBarView = inflator.inflate(R.layout.layout_appheader, null);
        mActionBar.setCustomView(mCustomActionBarView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        mActionBar.setDisplayShowCustomEnabled(true);

        Utility.disableToolbar(mCustomActionBarView);

        Log.d(TAG, "Exitting initActionBar()");
    }

    private void addListenerOnButtons() {
        Log.d(TAG, "Inside addListenerOnButtons()");

        mBtnChangePassword.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (checkValidation()) {
                    // User id, username and email come from the login result stored in the
                    // InformationStorage singleton, not from the form.
                    UserInfo uInfo = InformationStorage.getInstance().getLoginUserResult();
                    // Trimmed here, as checkValidation measured and compared it.
                    mNewPassword = mEditNewPAss.getText().toString().trim();
                    // The keys userId, username, emailid and password are what resetPassword
                    // receives, so renaming them changes the request sent.
                    mResetForgotPasswordParameter = new HashMap<String, String>();
                    mResetForgotPasswordParameter.put("userId", uInfo.getUserId());
                    mResetForgotPasswordParameter.put("username", uInfo.getUsername());
                    mResetForgotPasswordParameter.put("emailid", uInfo.getEmailId());
                    mResetForgotPasswordParameter.put("password", mNewPassword);


                    // A new task per click, since an AsyncTask instance can run only once.
                    new ResetPasswordTask().execute();
                }
            }
        });

        mImgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                finish();
            }
        });
        Log.d(TAG, "Exitting addListenerOnButtons()");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // recreate() rebuilds the activity, so text typed into the fields is subject to the normal
        // restore of a recreated activity.
        recreate();
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Checks in order and shows only the first failure. Example: "abc  " trims to "abc", length 3
     * < 6, so the length message is shown. "secret1" against "secret2" fails the match. "secret1"
     * in both fields returns true.
     */
    private boolean checkValidation() {
        boolean isValid = false;
        // The trimmed text is checked, as it is sent.
        if(mEditNewPAss.getText().toString().trim().length()<6) {
            Utility.showMessage(mContext, getResources().getString(R.string.password_length_less));
        }
        else {
            // Both sides are trimmed before a case-sensitive equals, so "Secret1 " matches
            // "Secret1" but not "secret1".
            if (!mEditNewPAss.getText().toString().trim().equals(mEditConfirmPass.getText().toString().trim())) {
                Utility.showMessage(mContext, getResources().getString(R.string.pass_not_matched));
            } else {
                isValid = true;
            }
        }
        return isValid;
    }
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.footer) {
            // handling footer click
            Utility.viewClicked(mContext,v);

        }
    }

    class ResetPasswordTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog mProgressDialog;
        boolean reqResult = false;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            mProgressDialog = new ProgressDialog(ResetForgotPasswordActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setMessage(getResources().getString(R.string.please_wait));
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... f_url) {
            // Runs off the main thread. reqResult only says whether the request succeeded, and the
            // server's message is read later from InformationStorage.
            reqResult = mApiInterfaceObj.resetPassword(mResetForgotPasswordParameter);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }

            // A failed request shows problem_text. A successful request whose message differs from
            // the expected text shows nothing and leaves the user on this screen.
            if (reqResult) {
                Log.d(TAG, "msg: "+ InformationStorage.getInstance().getChangePasswordResult());
                // The comparison ignores case but otherwise needs the server text to match this
                // literal exactly.
                if(InformationStorage.getInstance().getChangePasswordResult().equalsIgnoreCase("Password Succesfully Changed")){
                    // Stores the login result from InformationStorage as the session, so the user
                    // is logged in when FriendListActivity opens.
                    mSession.createLoginSession(InformationStorage.getInstance().getLoginUserResult());
                    mIntent = new Intent(mContext, FriendListActivity.class);
                    startActivity(mIntent);
                    // Marks the app as open in ApplicationContext after starting the next screen
                    // and before this one finishes.
                    ApplicationContext.getInstance().setAppClosed(false);
                    finish();
                }
            } else {
                Utility.showMessage(mContext, getResources().getString(R.string.problem_text));
            }
        }
    }


}
