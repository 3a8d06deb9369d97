/*
 * Shows the logged-in user's friends and groups in one list, loaded from the local database or
 * from the server, with a header that switches between a title bar and a search box. onCreate
 * builds the custom action bar before the views inside it. onResume then starts
 * FriendListTaskFromDB, which reads the database when FriendListCount is above zero and otherwise
 * downloads, saves and re-reads the list; that task also registers the refresh receiver. The
 * static mFriendList is the shared state: the load tasks, the refresh receiver and the refresh
 * button replace it, search filters it into a separate list, and resetHeader and manageUI redraw
 * from it. Tapping an item preloads its first page of messages into InformationStorage and opens
 * the one-to-one or group chat.
 */
package com.telvanix.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvanix.adapter.OnlineFriendListAdapter;
import com.telvanix.database.DataBaseInterfaceImpl;
import com.telvanix.datamodels.FriendGroupMainListModel;
import com.telvanix.datamodels.FriendInfo;
import com.telvanix.datamodels.GroupFriendInfo;
import com.telvanix.gcm.AlertDialogManager;
import com.telvanix.network.InformationStorage;
import com.telvanix.network.NetworkInterface;
import com.telvanix.network.NetworkInterfaceImpl;
import com.telvanix.tools.FriendController;
import com.telvanix.tools.OnlineFriendController;
import com.telvanix.tools.SessionManager;
import com.telvanix.utils.ApplicationContext;
import com.telvanix.utils.Constants;
import com.telvanix.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * This class show the list of Online Friend of Logged-In User.
 */
public class FriendListActivity extends ActionBarActivity implements OnClickListener{


	private static final String TAG=FriendListActivity.class.getSimpleName();
	private ListView mFriendListView;
	private TextView mFriendNotFound,mFriendCount;	
	private Context mContext;
	private Intent mIntent;
	/**
	 * Static, so its contents outlive this activity instance; background tasks assign it from
	 * worker threads and UI code reads it afterwards. Null is treated everywhere here as having no
	 * friends.
	 */
	private static List<FriendGroupMainListModel> mFriendList=new ArrayList<>();
	/**
	 * Rebuilt from scratch by each SearchingFriendTask and holds only the matches for the current
	 * search text.
	 */
	private List<FriendGroupMainListModel> mSearchFriendList;
	private static NetworkInterface mApiInterfaceObj=null;	
	public DataBaseInterfaceImpl mDBInterfaceObj=null;
	private OnlineFriendListAdapter mFriendListAdapter;
	private SessionManager mSession;
	private ProgressBar mProgressBar;
	/**
	 * Row count from getFriendGroupInfoCount; zero sends FriendListTaskFromDB to the server
	 * instead of the database.
	 */
	private int FriendListCount=0;
	private LinearLayout mImgBtnOption,mImgBtnRefresh,mImgBtnSearch,mImgBtnBack;
	private TextView mTitle;
	private EditText mSearchEditText;
	private LinearLayout SeachLayout,TitleLayout;
	/**
	 * Latest search box text, copied in onTextChanged and read by SearchingFriendTask when its
	 * background step runs.
	 */
	private String SearchString;

	private ActionBar mActionBar;
	private View mCustomActionBarView;
	/**
	 * Set only by showKeyboard and dismissKeyboard, so it follows those calls, not the keyboard
	 * itself; resetHeader uses it to choose between the back and refresh buttons.
	 */
	private boolean mKeyboardStatus;



	/**
	 * Method will be called when this activity is  first time created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_list);

		mContext=FriendListActivity.this;

		Utility.hideKeyboard(mContext);
		mSession=new SessionManager(mContext);

		// Setting Current applocation version on session manager...
		try {
			// Both friend-list requests send this version code along with the user id; a failure
			// here is only logged, and creation continues.
			mSession.setUserVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Order matters: initUI looks up header views inside mCustomActionBarView, which
		// initActionBar inflates, and addOnClickListener needs the views that initUI found.
		initActionBar();
		initUI();			

		// Both singletons must exist before the count query below and before any task runs.
		mApiInterfaceObj=NetworkInterfaceImpl.getInstance(mContext);		
		mDBInterfaceObj=DataBaseInterfaceImpl.getInstance(mContext);
		// Read at creation, and again by the refresh broadcast. It fixes whether the list comes
		// from the database or the server.
		FriendListCount=mDBInterfaceObj.getFriendGroupInfoCount();
		addOnClickListener();
	}


	/**
	 * Method will call every time when this activity will come in visible state.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Utility.hideKeyboard(mContext);
		ApplicationContext.getInstance().setApplicationContext(mContext);
		Utility.loadLocale(mContext,mSession.getLanguageKey());
		// Resets both current-chat ids to -1 while the list, not a chat, is in front.
		mSession.setCurrentChattingFriendId("-1");
		mSession.setCurrentChattingGroupId("-1");
		// checking user login status..
		if (!mSession.checkLogin(this)) {
			// The list reloads on every resume, but only when checkLogin returns false; otherwise
			// nothing loads and the refresh receiver is not registered.
			new FriendListTaskFromDB().execute();
		}
	}


	/**
	 * Method will call every time when this activity will not in visible state.
	 */
	@Override
	protected void onPause() {
		// Leaving the screen drops search mode, so the full list and the title show on return.
		resetHeader();			
		super.onPause();
	}


	/**
	 * Initializing Activity's UI elements.
	 */
	private void initUI(){
		Log.d(TAG, "Inside initUI()");		
		mFriendListView=(ListView)findViewById(R.id.list_friends);
		mFriendNotFound=(TextView)findViewById(R.id.tv_friend_not_found);
		mProgressBar=(ProgressBar)findViewById(R.id.progress_bar);	
		// These views belong to the custom header, not the content layout, so they are found
		// through mCustomActionBarView.
		mImgBtnRefresh=(LinearLayout)mCustomActionBarView.findViewById(R.id.friend_list_header_refresh);
		mImgBtnOption=(LinearLayout)mCustomActionBarView.findViewById(R.id.friend_list_header_option);
		mImgBtnSearch=(LinearLayout)mCustomActionBarView.findViewById(R.id.friend_list_header_search);
		mImgBtnBack=(LinearLayout)mCustomActionBarView.findViewById(R.id.friend_list_header_back);
		SeachLayout=(LinearLayout)mCustomActionBarView.findViewById(R.id.friend_list_header_search_layout);
		TitleLayout=(LinearLayout)mCustomActionBarView.findViewById(R.id.friend_list_header_title_layout);
		mTitle=(TextView)mCustomActionBarView.findViewById(R.id.friend_list_header_title);
		mFriendCount=(TextView)mCustomActionBarView.findViewById(R.id.friend_list_header_count);
		mSearchEditText=(EditText)mCustomActionBarView.findViewById(R.id.friend_list_header_search_friend);
		mSearchEditText.setHintTextColor(getResources().getColor(R.color.dark_grey));
		mTitle.setText(getResources().getString(R.string.app_name));
		Log.d(TAG, "Exitting initUI()");
	}


	/**
	 * Initializing Activity's Header ActionBar.
	 */
	private void initActionBar(){
		Log.d(TAG, "Inside initActionBar()");
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater inflator = (LayoutInflater) getSupportActionBar().getThemedContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent; setCustomView below supplies match-parent layout params.
		mCustomActionBarView = inflator.inflate(R.layout.friend_list_header, null);
		mActionBar.setCustomView(mCustomActionBarView,new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		mActionBar.setDisplayShowCustomEnabled(true);
		Utility.disableToolbar(mCustomActionBarView);
		Log.d(TAG, "Exitting initActionBar()");
	}



	/**
	 * Putting On Click Listener on this activity  UI elements. 
	 */
	private void addOnClickListener(){
		Log.d(TAG, "Inside addOnClickListener()");	
		mImgBtnOption.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View v) {
				// Showing option menu on clicking option button..
				PopupMenu popup = new PopupMenu(FriendListActivity.this, mImgBtnOption);
				popup.getMenuInflater().inflate(R.menu.friend_list_menu, popup.getMenu());
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {	

					// Onclick Listener Listening Event here if any options will be selected..
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						Log.d(TAG, "You Clicked : " + item.getTitle());
						// Items are matched by their displayed title against the localized
						// strings, ignoring case. For example, a title equal to the my_profile
						// string opens ProfileActivity. Any title that matches none of the seven
						// strings falls through to the logout dialog.
						String SelectedTitle=(String)item.getTitle();
						String profile=getResources().getString(R.string.my_profile);
						String new_group=getResources().getString(R.string.new_group);
						String add_friend=getResources().getString(R.string.add_friend);
						String friend_request=getResources().getString(R.string.friend_request);
						String sent_request=getResources().getString(R.string.sent_request);
						String change_passt=getResources().getString(R.string.change_password);
						String share=getResources().getString(R.string.share);
						if(SelectedTitle.equalsIgnoreCase(profile)){
							Log.d(TAG, "My Profile");
							mIntent=new Intent(mContext,ProfileActivity.class);
							startActivity(mIntent);
						} else if(SelectedTitle.equalsIgnoreCase(new_group)){
							Log.d(TAG, "new Group");
							mIntent=new Intent(mContext,NewGroupCreateActivity.class);
							startActivity(mIntent);
						}else if(SelectedTitle.equalsIgnoreCase(add_friend)){
							Log.d(TAG, "Add Friend");
							mIntent=new Intent(mContext,AddFriendActivity.class);
							startActivity(mIntent);
						}
						else if(SelectedTitle.equalsIgnoreCase(friend_request)){
							Log.d(TAG, "Friend Requests");
							mIntent=new Intent(mContext,PendingRequestActivity.class);
							startActivity(mIntent);
						}else if(SelectedTitle.equalsIgnoreCase(sent_request)){
							Log.d(TAG, "Sent Requests");
							mIntent=new Intent(mContext,SentFriendRequestListActivity.class);
							startActivity(mIntent);
						}else if(SelectedTitle.equalsIgnoreCase(change_passt)){
							Log.d(TAG, "Change Password");
							mIntent=new Intent(mContext,ChangePassActivity.class);
							startActivity(mIntent);
						}else if(SelectedTitle.equalsIgnoreCase(share)){
							Log.d(TAG, "Share");
							Utility.shareIt(mContext);
						}else{
							Log.d(TAG, "Logout");
							logoutDialog();
						}
						// Every item reports the click as handled.
						return true;
					}
				});
				popup.show();
			}
		});


		// On Click Listener for Refresh
		mImgBtnRefresh.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View v) {	
				// Always downloads from the server, whatever FriendListCount holds.
				new FriendListTask().execute();
			}
		});


		// On Click Listener for Search
		mImgBtnSearch.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View v) {
				// Swaps the title for the search box and the refresh button for back; resetHeader
				// reverses this.
				SeachLayout.setVisibility(View.VISIBLE);
				mSearchEditText.setVisibility(View.VISIBLE);
				TitleLayout.setVisibility(View.GONE);
				mImgBtnBack.setVisibility(View.VISIBLE);
				mImgBtnRefresh.setVisibility(View.GONE);
				mSearchEditText.requestFocus();
				showKeyboard();
				mSearchEditText.setCursorVisible(true);
			}
		});

		// Here Search at every inputing character in search box...
		mSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke starts its own task, and every task filters the full mFriendList,
				// so the task that finishes last decides the list shown.
				SearchString=mSearchEditText.getText().toString();
				new SearchingFriendTask().execute();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mImgBtnBack.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View v) {	
				// Dismissing first clears the flag, so resetHeader then shows refresh instead of
				// back.
				if(isKeyboardActive()){
					dismissKeyboard();
				}
				resetHeader();
			}
		});


		mFriendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// position indexes the adapter that is currently set, which is the search result
				// list while a search is showing.
				FriendGroupMainListModel uInfo=mFriendListAdapter.getItem(position);
				if(uInfo.isIsFGGroup()){
					GroupFriendInfo grinfo = uInfo.getFGGroupInfo();
					// Setting this group infomation for further use...
					OnlineFriendController.setFriendForActivation(grinfo);
					OnlineFriendController.setActiveFriend(grinfo);

					OnlineFriendController.setGroupPosition(position);
					// Preloads the first page (mInitlalPage, mChatLimit) of the group's messages
					// from the database into InformationStorage before the chat opens.
					InformationStorage
							.getInstance()
							.setmGroupMessageInfoList(
									mDBInterfaceObj.getGroupMessageList(grinfo.getGroup_ID(),
											Constants.mInitlalPage,
											Constants.mChatLimit));
					mIntent = new Intent(mContext,
							GroupMessagingActivity.class);
					startActivity(mIntent);
					finish();
				}

				else{
					FriendInfo friend = uInfo.getFGFriendInfo();
					// Setting this friend infomation for further use...
					FriendController.setActiveFriend(friend);
					FriendController.setFriendForActivation(friend);
					// Same preload for a one-to-one chat, keyed by the friend's id and the
					// logged-in user's id.
					InformationStorage
							.getInstance()
							.setmMessageInfoList(
									mDBInterfaceObj.getMessageList(friend.getfUserId(),
											mSession.getLoginUserId(),
											Constants.mInitlalPage,
											Constants.mChatLimit));
					mIntent = new Intent(mContext,
							MessagingActivity.class);
					startActivity(mIntent);
					finish();
				}
			}
		});
		Log.d(TAG, "Exitting addOnClickListener()");
	}


	/**
	 * Method will reset header of this activity.
	 */
	private void resetHeader(){
		// With the flag still set, back stays visible; callers that dismiss the keyboard first get
		// refresh back.
		if(isKeyboardActive()){
			mImgBtnBack.setVisibility(View.VISIBLE);
			mImgBtnRefresh.setVisibility(View.GONE);
		}else{
			mImgBtnBack.setVisibility(View.GONE);
			mImgBtnRefresh.setVisibility(View.VISIBLE);
		}
		mSearchEditText.getText().clear();
		// Restores an adapter over the full list, undoing any search filter; with a null list the
		// old adapter stays and manageUI shows the not-found state.
		if(null!=mFriendList){
			mFriendListAdapter = new OnlineFriendListAdapter(mContext,mFriendList);
			mFriendListView.setAdapter(mFriendListAdapter);
			mFriendListAdapter.notifyDataSetChanged();
		}
		manageUI(mFriendList);
		SeachLayout.setVisibility(View.GONE);
		mSearchEditText.setVisibility(View.GONE);
		TitleLayout.setVisibility(View.VISIBLE);		
	}

	public void dismissKeyboard() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
		mKeyboardStatus=false;
	}

	public void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard rather than forcing it open, yet the flag is set to
		// true either way.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
		mKeyboardStatus=true;
	}

	private boolean isKeyboardActive(){
		return mKeyboardStatus;
	}

	/**
	 * Updates UI Elements as per friend list size..
	 */
	private void manageUI(List<FriendGroupMainListModel> friendList){
		// Null and empty lists are treated alike. For 3 rows, the count reads "3 " followed by the
		// friends string.
		if(null != friendList && friendList.size()>0){
			mFriendListView.setVisibility(View.VISIBLE);
			mFriendNotFound.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);	
			mFriendCount.setText(friendList.size()+" "+getResources().getString(R.string.friends));
			mFriendCount.setVisibility(View.VISIBLE);
		}else{
			mFriendListView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
			mFriendNotFound.setVisibility(View.VISIBLE);
			mFriendCount.setVisibility(View.GONE);
		}	
	}

	/**
	 * This method will show the Popup to user to logout or not.
	 */
	private void logoutDialog(){
		AlertDialog.Builder myAlertDialog =new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		myAlertDialog.setMessage(mContext.getResources().getString(R.string.logout_message));
		myAlertDialog.setPositiveButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface arg0, int arg1) { 
				// Only the positive button sends the logout request; the negative one just closes
				// the dialog.
				new UserLogoutTask().execute();
			}
		});		
		myAlertDialog.setNegativeButton(mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) { 
				dialog.dismiss();
			}
		});			
		myAlertDialog.show();		
	}


	@Override
	public void onBackPressed() {
		// super runs first, which by default finishes the activity; the header is reset
		// afterwards.
		super.onBackPressed();
		if(isKeyboardActive()){
			dismissKeyboard();
		}
		resetHeader();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Logs the event's action code for each key press, then defers to the default handling.
		Log.e(TAG, "Event Code: " + event.getAction());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Only the footer id is acted on; any other view id is ignored.
		switch (v.getId()){

		case R.id.footer:
			Utility.viewClicked(mContext, v);
			break;

		default:
			break;
		}
	}


	/**
	 *  this method will call every time when this activity will going to destroy.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, as when checkLogin kept the load from running. The catch absorbs that,
		// after the database is closed.
		try{
			mDBInterfaceObj.closeDatabse();
			unregisterReceiver(mRefreshListReceiver);	
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	/**
	 * AsyncTask Class responsible for loading Friend list from the local database, or downloading it
	 * when none is stored, and updating Online Friend list activity..
	 * N.B.- downloaded friend list will save locally too.
	 */
	class FriendListTaskFromDB extends AsyncTask<Void, Void, Void> {

		/**
		 * True only when the server was asked and answered with success; the database path leaves
		 * it false.
		 */
		boolean reqResult=false;	

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mFriendListView.setVisibility(View.GONE);
			mFriendNotFound.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			mFriendCount.setVisibility(View.GONE);	
			// Orientation stays locked until onPostExecute unlocks it.
			Utility.lockScreenOrientation(mContext);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// For example, a count of 5 reads the stored list, while a count of 0 downloads the
			// list, saves it through saveOnlieFrinedInfo and reads it back. Either way, a shown
			// list is the database's copy.
			if(FriendListCount>0){
				mFriendList=FriendGroupMainListModel.getOnlieFrinedInfo(mDBInterfaceObj);	
			}else{
				reqResult=mApiInterfaceObj.getFriendList(mSession.getLoginUserId(), mSession.getUserVersion());			
				if(reqResult){
					// A successful request can still leave no list in InformationStorage, and that
					// case is shown as no friends.
					if(null!=InformationStorage.getInstance().getfList()){
						FriendGroupMainListModel.saveOnlieFrinedInfo(InformationStorage.getInstance().getfList(),mDBInterfaceObj,mSession);
						mFriendList=FriendGroupMainListModel.getOnlieFrinedInfo(mDBInterfaceObj);
					}else{
						mFriendList=null;
					}
				}else{
					mFriendList=null;
				}
			} 	
			// The refresh receiver is registered here, after the list is loaded, on every run of
			// this task.
			registerReceiver(mRefreshListReceiver,new IntentFilter("com.lamgbridgeapp.main.REFRESH_FRIEND_LIST"));
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// A non-null but empty list also takes this branch: the list view shows with a count
			// of "0 " plus the friends string.
			if(null!=mFriendList){
				Log.d(TAG,"Size of Friend List : "+mFriendList.size());
				mFriendListAdapter = new OnlineFriendListAdapter(mContext,mFriendList);
				mFriendListView.setAdapter(mFriendListAdapter);
				mFriendListAdapter.notifyDataSetChanged();
				mFriendListView.setVisibility(View.VISIBLE);
				mFriendNotFound.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);	
				mFriendCount.setText(mFriendList.size()+" "+getResources().getString(R.string.friends));
				mFriendCount.setVisibility(View.VISIBLE);
			}else{					
				mFriendListView.setVisibility(View.GONE);
				mFriendNotFound.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);	
				mFriendCount.setVisibility(View.GONE);
				// no_friend is set only after a successful download; a null list from the database
				// path or from a failed request keeps the view's existing text.
				if(reqResult){
					mFriendNotFound.setText(getResources().getString(R.string.no_friend));
				}
			} 
			Utility.unlockScreenOrientation(mContext);
		}

	}


	/**
	 * AsyncTask Class responsible for downloading and updating Friend list in Online Friend list activity..
	 * N.B.- downloaded friend list will save locally too.
	 */
	class FriendListTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog mProgressDialog;
		boolean reqResult=false;	

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A non-cancelable dialog blocks the screen for the whole request.
			mProgressDialog=new ProgressDialog(FriendListActivity.this,AlertDialog.THEME_HOLO_LIGHT);
			mProgressDialog.setMessage(getResources().getString(R.string.please_wait));
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			Utility.lockScreenOrientation(mContext);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Same download, save and re-read as the empty-database path of FriendListTaskFromDB,
			// but without registering the receiver.
			reqResult=mApiInterfaceObj.getFriendList(mSession.getLoginUserId(), mSession.getUserVersion());			
			if(reqResult){
				if(null!=InformationStorage.getInstance().getfList()){
					FriendGroupMainListModel.saveOnlieFrinedInfo(InformationStorage.getInstance().getfList(),mDBInterfaceObj,mSession);
					mFriendList=FriendGroupMainListModel.getOnlieFrinedInfo(mDBInterfaceObj);
				}else{
					mFriendList=null;
				}
			}else{
				mFriendList=null;
			} 		
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			if(null!=mProgressDialog){
				mProgressDialog.dismiss();
			}	
			if(null != mFriendList){
				Log.d(TAG,"Size of Friend List : "+mFriendList.size());
				mFriendListAdapter = new OnlineFriendListAdapter(mContext,mFriendList);
				mFriendListView.setAdapter(mFriendListAdapter);
				mFriendListAdapter.notifyDataSetChanged();
				mFriendListView.setVisibility(View.VISIBLE);
				mFriendNotFound.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);	
				mFriendCount.setText(mFriendList.size()+" "+getResources().getString(R.string.friends));
				mFriendCount.setVisibility(View.VISIBLE);
			}else{					
				mFriendListView.setVisibility(View.GONE);
				mFriendNotFound.setVisibility(View.VISIBLE);
				// Unlike FriendListTaskFromDB, every null result sets no_friend here, including a
				// failed request.
				mFriendNotFound.setText(getResources().getString(R.string.no_friend));
				mProgressBar.setVisibility(View.GONE);	
				mFriendCount.setVisibility(View.GONE);	
			} 
			Utility.unlockScreenOrientation(mContext);
		}

	}	

	/**
	 * Broadcast Reciever responsible for receiving refresh signals. It reloads the Friend list from
	 * the local database in an AsyncTask and updates the UI Elements.
	 */

	private final BroadcastReceiver mRefreshListReceiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {	
			// The database reads run off the main thread. The new FriendListCount also steers the
			// next FriendListTaskFromDB, for example from the server to the database once rows
			// exist.
			new AsyncTask<Void, Void, Void>(){			
				@Override
				protected Void doInBackground(Void... params) {	
					// Reloads what the database now holds; the list is null when it holds nobody.
					FriendListCount=mDBInterfaceObj.getFriendGroupInfoCount();
					mFriendList=FriendGroupMainListModel.getOnlieFrinedInfo(mDBInterfaceObj);	
					return null;
				}
				@Override
				protected void onPostExecute(Void result) {
					Log.d(TAG, "On Post Execute");
					// Shows the list, or no_friend for no list, as closing the search does.
					if(null!=mFriendList){

						mFriendListAdapter = new OnlineFriendListAdapter(mContext,mFriendList);
						mFriendListView.setAdapter(mFriendListAdapter);
						mFriendListAdapter.notifyDataSetChanged();
					}else{
						mFriendNotFound.setText(getResources().getString(R.string.no_friend));
					}
					manageUI(mFriendList);
				}	
			}.execute();

		}
	};

	/**
	 * AsyncTask Class to searching and updating Friend list in Online Friend list activity..
	 */
	class SearchingFriendTask extends AsyncTask<Void, Void, List<FriendGroupMainListModel>> {		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		@Override
		protected List<FriendGroupMainListModel> doInBackground(Void... params){	
			// A fresh list on each run, so matches never carry over from an earlier search.
			mSearchFriendList=new ArrayList<FriendGroupMainListModel>();
			if(mFriendList != null && mFriendList.size()>0){
				for(FriendGroupMainListModel friend:mFriendList){							
					// Case-insensitive substring test on username or full name; for example, the
					// text "an" matches the username "bluefan". Empty text matches every row,
					// since every string contains the empty string.
					if(friend.getFGUsername().toLowerCase().contains(SearchString.toLowerCase())||friend.getFGFullName().toLowerCase().contains(SearchString.toLowerCase()))
						mSearchFriendList.add(friend);
				}
			}
			// With a null or empty friend list the result is empty.
			return mSearchFriendList;
		}
		@Override
		protected void onPostExecute(final List<FriendGroupMainListModel> result) {		
			// runOnUiThread runs the adapter swap at once, because onPostExecute is already on the
			// UI thread, so the swap comes before manageUI. With no matches, the old adapter
			// stays, but manageUI hides the list and shows the not-found view.
			if(result != null && result.size()>0){
				System.out.println("Searched Result : "+result);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mFriendListAdapter = new OnlineFriendListAdapter(mContext,result);
						mFriendListView.setAdapter(mFriendListAdapter);
						mFriendListAdapter.notifyDataSetChanged();			
					}
				});					
				manageUI(result);
			}else{		
				manageUI(result);
			}		
		}
	}	


	/**
	 * AsyncTask class which will responsible to get the logout confirmation request from the server for the 
	 * Running session of user..
	 * On success it will clear all session information of user and will logout the user.
	 */
	class UserLogoutTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog mProgressDialog;
		boolean reqResult=false;	

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog=new ProgressDialog(FriendListActivity.this,AlertDialog.THEME_HOLO_LIGHT);
			mProgressDialog.setMessage(getResources().getString(R.string.logingout));
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			Utility.lockScreenOrientation(mContext);
		}
		@Override
		protected Void doInBackground(Void... params) {
			// reqResult records only whether the request succeeded; the server's reply text is
			// read from InformationStorage afterwards.
			reqResult=mApiInterfaceObj.userLogout(mSession.getLoginUserId());		
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if(mContext!=null){
				if(reqResult){
					if(null!=mProgressDialog){
						mProgressDialog.dismiss();
					}	
					// The session is cleared only when the stored reply equals this text, ignoring
					// case; a successful request with any other reply only closes the dialog.
					if(InformationStorage.getInstance().getUserLogoutResponse().equalsIgnoreCase("Successfully Logout")){
						mSession.logoutUser();
						Log.d(TAG,"Loging out...!!!");
					}
				}else{
					if(null!=mProgressDialog){
						mProgressDialog.dismiss();
					}
					// A failed request leaves the session intact and shows an error dialog
					// instead.
					AlertDialogManager.showAlertDialog(mContext, getResources().getString(R.string.logout_request_failed), getResources().getString(R.string.problem_text), false); 
				}
				// Orientation is unlocked only inside the mContext check.
				Utility.unlockScreenOrientation(mContext);
			}

		}

	}



}
