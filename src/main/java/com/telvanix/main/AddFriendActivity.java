/*
 * Shows a list of users loaded from the server, lets the user filter it by a server-side search
 * typed into a custom action bar, and opens a friend request dialog for a tapped row. onCreate
 * reuses a list already held by InformationStorage or runs AddFriendListTask. Both network calls
 * report only success, and their lists are then read back from InformationStorage. The fields
 * mAddFriendList, mSearchUserList, SearchString and mSearchClosed are shared between UI callbacks
 * and background tasks. manageUI switches between the list and the not-found text after each
 * change.
 */
package com.telvanix.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvanix.adapter.AddFriendListAdapter;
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

public class AddFriendActivity extends ActionBarActivity implements View.OnClickListener{
	 private static final String TAG = AddFriendActivity.class.getSimpleName();
	 
	 private ActionBar mActionBar;
	 private View mCustomActionBarView;
	 private TextView mTvActionBarTitle;
	 private ListView mAddFriendListView;
	 private TextView mAddFriendNotFound;
	 public DataBaseInterfaceImpl mDBInterfaceObj = null;
	 /**
	  * Full, unfiltered list; AddFriendListTask replaces it and sets it to null when the load
	  * fails, so every reader checks for null.
	  */
	 private List<FriendInfo> mAddFriendList = new ArrayList<FriendInfo>();
	 /**
	  * A new adapter is built each time the shown list changes, and the row click listener always
	  * uses the current one.
	  */
	 private AddFriendListAdapter mAddFriendListAdapter;
	 private LinearLayout mImgBtnBack;
	 private LinearLayout mImgBtnRefresh;
	 private LinearLayout mImgBtnSearch;
	 private LinearLayout mSearchProgress;
	 /**
	  * The back button reads it to choose between leaving and closing the search.
	  */
	 private boolean mSearchClosed = true;
	 private EditText mSearchEditText;
	 private SessionManager mSession;
	 private Context mContext;
	 /**
	  * Static, so all instances of this activity share it; reassigned from the singleton on every
	  * onCreate.
	  */
	 private static NetworkInterface mApiInterfaceObj = null;
	 /**
	  * Trimmed search text, set on the UI thread before each search task starts and read by that
	  * task in the background.
	  */
	 private String SearchString;
	 /**
	  * Result of the latest search, written by both search tasks on background threads and
	  * returned as their result.
	  */
	 private List<FriendInfo> mSearchUserList;
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_add_friend);
		 mContext = this;
		 Utility.hideKeyboard(mContext);
		 // initActionBar must run first, because initUI finds its header views inside
		 // mCustomActionBarView, which is null until then.
		 initActionBar();
		 initUI();
		 mSession = new SessionManager(mContext);
		 mSession.checkLogin(this); 
		 mApiInterfaceObj = NetworkInterfaceImpl.getInstance(mContext);
		 mDBInterfaceObj = DataBaseInterfaceImpl.getInstance(mContext);
		 Utility.hideKeyboard(mContext);
		 // A list already in InformationStorage, for example after recreate, is shown without a
		 // new server call; only when none is held does the dialog and load run.
		 if(InformationStorage.getInstance().getAddFriendList()!=null){
			mAddFriendList = InformationStorage.getInstance().getAddFriendList();
			mAddFriendListAdapter = new AddFriendListAdapter(mContext,mAddFriendList);
	     	mAddFriendListView.setAdapter(mAddFriendListAdapter);
		   }else{
			 new AddFriendListTask().execute();
		   }
		 addOnClickListener();
		 
		 GAnalyticsUtils.loadAnalytics(this,
				 AddFriendActivity.class.getSimpleName());

	 }
	 
 	@Override
 	public void onConfigurationChanged(Configuration newConfig) {
 		// recreate rebuilds the activity, so the layout and header are inflated again for the new
 		// configuration, and onCreate then reuses the stored list.
 		recreate();
 		super.onConfigurationChanged(newConfig);
 	}
	 
	 
	 @Override
	 protected void onResume() {
		super.onResume();
		Utility.hideKeyboard(mContext);
		ApplicationContext.getInstance().setApplicationContext(mContext);
		GAnalyticsUtils.resumeAnalytics(this);
		Utility.loadLocale(mContext, mSession.getLanguageKey());
    }
 
	@Override
	protected void onPause() {
		super.onPause();
		GAnalyticsUtils.pauseAnalytics(this);
	}
	 
	 private void initUI() {
		 Log.d(TAG, "Inside initUI()");
		 mAddFriendListView = (ListView) findViewById(R.id.list_all_user);
		 mAddFriendNotFound = (TextView) findViewById(R.id.tv_user_not_found);
		 mImgBtnBack = (LinearLayout) mCustomActionBarView.findViewById(R.id.add_friend_header_back);
		 mImgBtnRefresh = (LinearLayout) mCustomActionBarView.findViewById(R.id.add_friend_header_refresh);
		 mImgBtnSearch = (LinearLayout) mCustomActionBarView.findViewById(R.id.add_friend_header__search);
		 mSearchProgress = (LinearLayout) mCustomActionBarView.findViewById(R.id.add_friend_header_progress);
		 mSearchEditText = (EditText) mCustomActionBarView.findViewById(R.id.add_friend_header__search_edit);
		 mTvActionBarTitle = (TextView) mCustomActionBarView.findViewById(R.id.add_friend_header_title);
		 mSearchEditText.setHintTextColor(getResources().getColor(R.color.dark_grey));
		 Log.d(TAG, "Exitting initUI()");
	 }
	 
	 private void initActionBar() {
		 Log.d(TAG, "Inside initActionBar()");
		 mActionBar = getSupportActionBar();
		 mActionBar.setDisplayShowHomeEnabled(false);
		 mActionBar.setDisplayShowTitleEnabled(false);
 		
		 // The header is inflated with the action bar's themed context and no parent;
		 // setCustomView then attaches it filling the bar both ways.
		 mCustomActionBarView =((LayoutInflater) getSupportActionBar().getThemedContext().getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.add_friend_header, null);
		 mActionBar.setCustomView(mCustomActionBarView, new ActionBar.LayoutParams(
			     ActionBar.LayoutParams.MATCH_PARENT,
			     ActionBar.LayoutParams.MATCH_PARENT));
		 mActionBar.setDisplayShowCustomEnabled(true);
		 Utility.disableToolbar(mCustomActionBarView);
		 Log.d(TAG, "Exitting initActionBar()");
	 }
	 
	 private void addOnClickListener(){
		 Log.d(TAG, "Inside addOnClickListener()");
		 mImgBtnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh always reloads from the server, even when a stored list exists.
				new AddFriendListTask().execute();
			}
		});
		 
		 mImgBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While search is open, back closes it instead of leaving the screen.
				if(mSearchClosed){
					finish();
				}else{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Toggling flips the keyboard's state, which hides it while it is showing.
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
					mSearchEditText.clearFocus();
					mTvActionBarTitle.setVisibility(View.VISIBLE);
					mSearchEditText.setVisibility(View.GONE);
					// Clearing non-empty text also fires onTextChanged with empty text, which
					// rebinds the full list once more.
					mSearchEditText.getText().clear();
					// Set before the rebind, so a search task still running sees the search as
					// closed and leaves the full list in place.
					mSearchClosed = true;
					if (mAddFriendList !=null) {
						mAddFriendListAdapter = new AddFriendListAdapter(mContext,mAddFriendList);
						mAddFriendListView.setAdapter(mAddFriendListAdapter);
						mAddFriendListAdapter.notifyDataSetChanged();
					}
					manageUI(mAddFriendList);
				}
			}
		});
		 
		 mSearchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { 
				
				// Each non-blank change starts a new server search without stopping earlier ones,
				// so the task that finishes last decides what is shown.
				if(!s.toString().trim().isEmpty() ){
						mImgBtnSearch.setVisibility(View.VISIBLE);
						SearchString = mSearchEditText.getText().toString().trim();
						new SearchingUserTaskToServer().execute();
				}else {
					if (mAddFriendList !=null) {
						mAddFriendListAdapter = new AddFriendListAdapter(mContext,mAddFriendList);
						mAddFriendListView.setAdapter(mAddFriendListAdapter);
						mAddFriendListAdapter.notifyDataSetChanged();
					}
					manageUI(mAddFriendList);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		mImgBtnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTvActionBarTitle.setVisibility(View.GONE);
				mSearchEditText.setVisibility(View.VISIBLE);
				mSearchEditText.requestFocus();
				InputMethodManager mgr = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(mSearchEditText, InputMethodManager.SHOW_FORCED);
				mSearchEditText.setCursorVisible(true);
				// Opening the search lets results from SearchingUserTaskToServer replace the list;
				// back resets this flag.
				mSearchClosed = false;
			}
		});
		
		mAddFriendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// The position goes to the current adapter, so after a search it indexes the
				// filtered results rather than the full list.
				mAddFriendListAdapter.friendRequestDialog(position);
			}
		});
		Log.d(TAG, "Exitting addOnClickListener()");
		 
	 }
	 
	 	/**
	 	 * Filters mAddFriendList on the device: a friend matches when the lower-cased full name or
	 	 * username contains the lower-cased SearchString, e.g. "Ann" matches "Joanna".
	 	 */
	 	class SearchingAddFriendTask extends AsyncTask<Void,Void,List<FriendInfo>>
	 	{
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected List<FriendInfo> doInBackground(Void... arg0) {
					// If the full list is null or empty, mSearchUserList keeps whatever the last
					// search left there, and that value is returned.
					if ( mAddFriendList !=null && mAddFriendList.size()>0 ) {
						mSearchUserList = new ArrayList<FriendInfo>();
				      for (FriendInfo friend : mAddFriendList) {
				    	  if (friend.getfFullName().toLowerCase().contains(SearchString.toLowerCase()) || friend.getfUserame().toLowerCase().contains(SearchString.toLowerCase())){
				    		  mSearchUserList.add(friend);
				    	  }
				      }
				     }
				return mSearchUserList ;
				}

			@Override
			protected void onPostExecute(final List<FriendInfo> result) {
				if (result !=null && result.size()>0) {
					System.out.println("Searched Result : "+result);
						// onPostExecute already runs on the UI thread, so runOnUiThread runs the
						// adapter swap at once, before manageUI.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mAddFriendListAdapter = new AddFriendListAdapter(mContext,result);
								mAddFriendListView.setAdapter(mAddFriendListAdapter);
								mAddFriendListAdapter.notifyDataSetChanged();
							}
						});
						manageUI(result);
					}else{
						// A null or empty result shows the not-found text and leaves the old
						// adapter in place.
						manageUI(result);
					}
			}
	 	}
	/**
	 * Loads the full list behind a progress dialog that neither back nor an outside touch can
	 * dismiss.
	 */
	class AddFriendListTask extends AsyncTask<Void,Void,Void>
	{
		boolean reqResult = false;
		ProgressDialog mProgressDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(AddFriendActivity.this,ProgressDialog.THEME_HOLO_LIGHT);
	        mProgressDialog.setMessage(getResources().getString(R.string.please_wait));
	        mProgressDialog.setCanceledOnTouchOutside(false);
	        mProgressDialog.setCancelable(false);
	        mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Runs on a background thread; mAddFriendList is written here and read in
			// onPostExecute on the UI thread.
			reqResult = mApiInterfaceObj.getAddFriendUserList(mSession.getLoginUserId());
			if(reqResult){
				mAddFriendList = InformationStorage.getInstance().getAddFriendList();
			}else{
				// A failed load clears the field, which onPostExecute, the back button and a blank
				// search all treat as having no list.
				mAddFriendList = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if(mProgressDialog!=null){
	        	mProgressDialog.dismiss();
	        }
			if (mAddFriendList !=null) {
				 mAddFriendListAdapter = new AddFriendListAdapter(mContext,mAddFriendList);
				 mAddFriendListView.setAdapter(mAddFriendListAdapter);
				 // a refresh after a failed load shows the list again
				 mAddFriendListView.setVisibility(View.VISIBLE);
				 mAddFriendNotFound.setVisibility(View.GONE);
			 }else{
				 mAddFriendListView.setVisibility(View.GONE);
				 mAddFriendNotFound.setVisibility(View.VISIBLE);
			 }
		}
	}
	
	 /**
	  * Server-side search for SearchString; while its request runs, the search icon is swapped for
	  * a progress indicator.
	  */
	 class SearchingUserTaskToServer extends AsyncTask<Void,Void,List<FriendInfo>>
	 	{
		 boolean reqResult = false;
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
				// The search icon is replaced by a progress indicator; onPostExecute restores it
				// on every branch.
				mSearchProgress.setVisibility(View.VISIBLE);
				mImgBtnSearch.setVisibility(View.GONE);
			}

			@Override
			protected List<FriendInfo> doInBackground(Void... arg0) {
					// reqResult starts false, so when the call is skipped the task returns null as
					// for a failed search.
					if ( SearchString!="") {
						reqResult = mApiInterfaceObj.searchUser(mSession.getLoginUserId(),SearchString);
					}
					if (reqResult) {
						mSearchUserList = InformationStorage.getInstance().getSearchUserList();
					}else{
						mSearchUserList = null;
					}
				return mSearchUserList ;
			}

			@Override
			protected void onPostExecute(final List<FriendInfo> result) {
				if (mSearchClosed) {
					// The search was closed before this answer came: the full list stays.
					mSearchProgress.setVisibility(View.GONE);
					mImgBtnSearch.setVisibility(View.VISIBLE);
				} else if (result !=null && result.size()>0) {
					System.out.println("Searched Result : "+result);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mAddFriendListAdapter = new AddFriendListAdapter(mContext,result);
								mAddFriendListView.setAdapter(mAddFriendListAdapter);
								mAddFriendListAdapter.notifyDataSetChanged();
							}
						});
						mSearchProgress.setVisibility(View.GONE);
						mImgBtnSearch.setVisibility(View.VISIBLE);
						manageUI(result);
					}else{
						mSearchProgress.setVisibility(View.GONE);
						mImgBtnSearch.setVisibility(View.VISIBLE);
						manageUI(result);
					}
			}
	 	}
	
	 /**
	  * Only switches visibility between the list and the not-found text, treating null and empty
	  * alike; callers swap the adapter themselves.
	  */
	 private void manageUI(final List<FriendInfo> friendList){
			if (friendList !=null && friendList.size()>0) {
				  mAddFriendListView.setVisibility(View.VISIBLE);
				  mAddFriendNotFound.setVisibility(View.GONE);
			  }else {
				  mAddFriendListView.setVisibility(View.GONE);
				  mAddFriendNotFound.setVisibility(View.VISIBLE);
			  }
	 }

	@Override
	public void onClick(View v) {
		// Handles only a view whose id is footer; clicks on any other view are ignored.
		if(v.getId()==R.id.footer){
			Utility.viewClicked(mContext,v);
		}	
	}
}
