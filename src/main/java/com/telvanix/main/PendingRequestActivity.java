/*
 * Shows the logged-in user's pending friend requests, fetched from the server. onCreate reads an
 * optional "isBack" extra, cancels the friend request notification, checks the login, builds the
 * action bar and views, then starts GetPendingFriendRequestListTask. The refresh button starts the
 * same task again. The task calls the network interface off the main thread and, on success, takes
 * the list from the InformationStorage singleton. On failure it sets the list field to null, and
 * onPostExecute uses that null to switch between the list and the not-found text. isBack decides
 * whether leaving opens FriendListActivity or only finishes.
 */
package com.telvanix.main;

import android.app.NotificationManager;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvanix.adapter.PendingFriendRequestListAdapter;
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

public class PendingRequestActivity extends ActionBarActivity implements View.OnClickListener {

    private static final String TAG = PendingRequestActivity.class.getSimpleName();
    /**
     * Static, so it is shared by all instances, and it is reassigned in each onCreate before any
     * task runs.
     */
    private static NetworkInterface mApiInterfaceObj = null;
    public DataBaseInterfaceImpl mDBInterfaceObj = null;

    /**
     * The task replaces this field. null means the fetch failed, while an empty list is a
     * successful fetch with no requests.
     */
    private List<FriendInfo> mPendingFriendRequestList = new ArrayList<FriendInfo>();
    private ListView mPendingFriendRequestListView;
    private TextView mPendingFriendRequestNotFound;
    private PendingFriendRequestListAdapter mPendingFriendRequestListAdapter;
    private ActionBar mActionBar;
    private Context mContext;
    private SessionManager mSession;
    private View mCustomActionBarView;
    private LinearLayout mImgBtnBack;
    private LinearLayout mImgBtnRefresh;
    private TextView mTvActionBarTitle;
    /**
     * Comes from the launching intent. When true, leaving this screen opens FriendListActivity
     * instead of returning to the previous one.
     */
    private boolean isBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_request);

        // Reset first, because onCreate runs again after recreate(), and getBoolean gives false
        // when the extra is absent.
        isBack = false;
        Log.d(TAG, "isBack:  "+isBack);
        // getExtras() is null when the intent carries no extras, so isBack then stays false.
        Bundle bun = getIntent().getExtras();
        if(bun != null) {
            isBack = bun.getBoolean("isBack");
            Log.d(TAG, "isBack:  "+isBack);
        }
        Log.d(TAG, "isBack:  "+isBack);

        mContext = PendingRequestActivity.this;
        mSession = new SessionManager(this.mContext);
        // Cancels the notification under GCMIntentService.newFriendNotificationId, so opening this
        // screen clears the friend request alert.
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the friend request notification that GCMIntentService posts under this id.
        manager.cancel(GCMIntentService.newFriendNotificationId);
        mSession.checkLogin(this);

        initActionBar();
        initUI();

        // Obtained after the UI is built but before the task starts, because doInBackground calls
        // mApiInterfaceObj.
        mApiInterfaceObj = NetworkInterfaceImpl.getInstance(mContext);
        mDBInterfaceObj = DataBaseInterfaceImpl.getInstance(mContext);

        // hiding keyboard
        Utility.hideKeyboard(mContext);

        // request for get request list task
        new GetPendingFriendRequestListTask().execute();

        //setOnClick listener on different UI elements
        addOnClickListener();

        GAnalyticsUtils.loadAnalytics(this, TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utility.hideKeyboard(mContext);
        GAnalyticsUtils.resumeAnalytics(this);
        // Registers this activity as the current context in the ApplicationContext singleton each
        // time it comes to the front.
        ApplicationContext.getInstance().setApplicationContext(mContext);
        Utility.loadLocale(mContext, mSession.getLanguageKey());
    }

    @Override
    protected void onPause() {
        super.onPause();
        GAnalyticsUtils.pauseAnalytics(this);
    }

    private void initUI() {
        Log.d(TAG, "Inside initUI()");

        mPendingFriendRequestListView = (ListView) findViewById(R.id.list_all_unapproved_requests);
        mPendingFriendRequestNotFound = (TextView) findViewById(R.id.tv_unapproved_request_not_found);
        mImgBtnBack = (LinearLayout) mCustomActionBarView.findViewById(R.id.action_bar_let_btn);
        mImgBtnRefresh = (LinearLayout) mCustomActionBarView.findViewById(R.id.action_bar_right_btn);
        ((ImageView) mCustomActionBarView.findViewById(R.id.action_bar_let_img)).setImageResource(R.drawable.back_ico);
        ((ImageView) mCustomActionBarView.findViewById(R.id.action_bar_right_img)).setImageResource(R.drawable.refresh_ico);
        mTvActionBarTitle = (TextView) mCustomActionBarView.findViewById(R.id.action_bar_title);
        mTvActionBarTitle.setText(getResources().getString(R.string.friend_request));
        mImgBtnBack.setVisibility(View.VISIBLE);
        // Unlike the PDF list, the refresh button is shown here, and addOnClickListener wires it
        // to a new fetch.
        mImgBtnRefresh.setVisibility(View.VISIBLE);

        Log.d(TAG, "Exitting initUI()");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        recreate();
        super.onConfigurationChanged(newConfig);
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

    private void addOnClickListener() {
        Log.d(TAG, "Inside addOnClickListener()");

        // Each refresh starts a new task instance, because an AsyncTask can be executed only once.
        mImgBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new GetPendingFriendRequestListTask().execute();
            }
        });

        mImgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                closeFriendList();
            }
        });

        Log.d(TAG, "Exitting addOnClickListener()");
    }

    // ..................................  Async API call methods ...................

    class GetPendingFriendRequestListTask extends AsyncTask<Void, Void, Void> {
        /**
         * Each task owns its dialog, shown in onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog mProgressDialog;
        boolean reqResult = false;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            mProgressDialog = new ProgressDialog(PendingRequestActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setMessage(getResources().getString(R.string.please_wait));
            mProgressDialog.setCanceledOnTouchOutside(false);
            // Not cancelable, so the user cannot use the screen until the fetch returns.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... f_url) {
            // Runs on a background thread and asks the server for the requests of the logged-in
            // user id stored in the session.
            reqResult = mApiInterfaceObj.getPendingFriendRequestList(mSession.getLoginUserId());

            if (reqResult) {
                // On success the field points at the list held by InformationStorage, which the
                // adapter is given in onPostExecute.
                mPendingFriendRequestList = InformationStorage.getInstance().getPendingFriendRequestList();
            } else {
                // null here marks the failure for onPostExecute, separate from an empty successful
                // result.
                mPendingFriendRequestList = null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }

            // Example: a failed fetch sets null, so the list is GONE and the not-found text is
            // VISIBLE. A later successful refresh makes the list VISIBLE again. An empty
            // successful list shows no rows and still hides the not-found text.
            if (mPendingFriendRequestList != null) {

                // initializing pending request list adapter
                mPendingFriendRequestListAdapter = new PendingFriendRequestListAdapter(mContext, mPendingFriendRequestList);
                // A new adapter is built on every successful fetch, so a refresh swaps in the
                // freshly loaded list.
                mPendingFriendRequestListView.setAdapter(mPendingFriendRequestListAdapter);
                // a refresh after a failed load shows the list again
                mPendingFriendRequestListView.setVisibility(View.VISIBLE);
                mPendingFriendRequestNotFound.setVisibility(View.GONE);
            }
            else {
                mPendingFriendRequestListView.setVisibility(View.GONE);
                mPendingFriendRequestNotFound.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes the activity, and closeFriendList then still starts
        // FriendListActivity when isBack is true.
        super.onBackPressed();
        closeFriendList();
    }

    private void closeFriendList() {
        // When isBack is true, FriendListActivity is opened before finishing. Otherwise finish()
        // alone returns to whatever screen lies below.
        if(isBack){
            Intent intent = new Intent(mContext, FriendListActivity.class);
            startActivity(intent);
            finish();
        }else{
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the view with id footer is handled, and any other view id is ignored.
        if (v.getId()==R.id.footer) {
            // handling footer click
            Utility.viewClicked(mContext,v);

        }
    }
}
