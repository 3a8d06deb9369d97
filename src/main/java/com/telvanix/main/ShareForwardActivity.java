/*
 * Lets the user pick friends and groups from a locally stored list and send them either content
 * shared in from another app through ACTION_SEND, or a message being forwarded whose type and text
 * are held in InformationStorage. onCreate and onNewIntent record the shared intent and its
 * message type. onResume loads the list from the database in FriendListTaskFromDB, and the header
 * search box filters it through SearchingFriendTask. Pressing send splits the checked ids and
 * takes one of two paths. Text goes through sendMultipleMessage on a worker thread. Files go
 * through postMediaFiles or postDocFiles, which write pending rows to the database before
 * MediaUploadTask posts a multipart request. On success the pending rows are marked received with
 * the server's ids and the screen returns to FriendListActivity; the share and forward flags in
 * SessionManager decide the mode and are cleared on each send or exit, and every failure path goes
 * through showSendFailed to bring the send button back.
 */
package com.telvanix.main;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telvanix.adapter.ShareForwardFriendListAdapter;
import com.telvanix.database.DataBaseInterfaceImpl;
import com.telvanix.datamodels.FriendGroupMainListModel;
import com.telvanix.datamodels.GroupMessageInfo;
import com.telvanix.datamodels.MessageInfo;
import com.telvanix.jsonparser.JsonResponseParser;
import com.telvanix.network.InformationStorage;
import com.telvanix.network.NetworkInterface;
import com.telvanix.network.NetworkInterfaceImpl;
import com.telvanix.tools.AndroidMultipartEntity;
import com.telvanix.tools.SessionManager;
import com.telvanix.tools.UploadFileBody;
import com.telvanix.utils.ApplicationContext;
import com.telvanix.utils.Constants;
import com.telvanix.utils.Utility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

/**
 * The OnClickListener this class implements only handles the footer view; the header buttons get
 * their own anonymous listeners in addOnClickListener.
 */
public class ShareForwardActivity extends ActionBarActivity implements View.OnClickListener {
	private static final String TAG = ShareForwardActivity.class.getSimpleName();
	/**
	 * Static, so every instance shares it; it is assigned in onCreate and read by the worker
	 * thread that sendMultipleMessage starts.
	 */
	private static NetworkInterface mApiInterfaceObj = null;
	/**
	 * Name of the file being sent, set by postMediaFiles or postDocFiles and used both for the
	 * database rows and for the "msg" request parameter; being static, it is shared by every
	 * instance and keeps its last value between sends.
	 */
	public static String FileName;
	private ActionBar mActionBar;
	private View mCustomActionBarView;

	private Context mContext;

	// UI
	private TextView mTitle, mFriendNotFound, mFriendCount;
	/**
	 * These header views live in the custom action bar view, not in the content layout, so they
	 * can only be looked up after initActionBar has inflated that view.
	 */
	private LinearLayout mImgBtnPageBack, mImgBtnBack, mImgBtnSearch, mImgBtnSend, mSeachLayout, mTitleLayout, mProgressLayout;
	private EditText mSearchEditText;
	private ListView mFriendListView;
	private ProgressBar mProgressBar;
	private ShareForwardFriendListAdapter mFriendListAdapter;
	/**
	 * The full list; it starts empty and is replaced by FriendListTaskFromDB. Searching builds
	 * mSearchFriendList instead, so resetHeader can put the full list back.
	 */
	private List<FriendGroupMainListModel> mFriendList = new ArrayList<FriendGroupMainListModel>();

	private List<FriendGroupMainListModel> mSearchFriendList;
	/**
	 * Written by the search box listener just before each SearchingFriendTask starts, and read by
	 * that task's background step.
	 */
	private String SearchString;

	private static int mPage = 1;
	private static final int mChatLimit = 10;

	public DataBaseInterfaceImpl mDBInterfaceObj = null;
	private SessionManager mSession;

	private int versionCode = 7;

	// Intent for Share
	private Intent mShareIntent;
	/**
	 * Set from the shared MIME type in sendIntent; on a forward it is overwritten with the type
	 * stored with the forwarded message.
	 */
	private int MessageType;

	// File
	private String ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Lang BridgeApp" + File.separator;

	private Intent mIntent;

	/**
	 * Tracks only what showKeyboard and dismissKeyboard last did; the system is never asked
	 * whether the keyboard is really showing.
	 */
	private boolean mKeyboardStatus;

	/**
	 * Ids of the checked friends, split from the adapter's comma-separated string when send is
	 * pressed; it is assigned only when the adapter reports checked friends.
	 */
	private String[] selectedFriendIds;

	private String[] selectedGroupIds;

	/**
	 * Read once in onCreate. When it is zero the load task leaves mFriendList as the empty list it
	 * started with.
	 */
	private int FriendListCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_forward);

		mContext = ShareForwardActivity.this;
		// hide the keyboard until the user changes focus.

		Utility.hideKeyboard(mContext);
		mSession = new SessionManager(mContext);
		try {
			// The installed version code is stored in the session; a lookup failure is only logged
			// and does not stop the activity.
			mSession.setUserVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// UI
		initActionBar();
		// Must run after initActionBar, because most of the views it looks up belong to
		// mCustomActionBarView.
		initUI();
		// Runs after initUI because it writes to mTitle, and after the session is created because
		// it sets the share flag.
		sendIntent(getIntent());
		mApiInterfaceObj = NetworkInterfaceImpl.getInstance(mContext);
		mDBInterfaceObj = DataBaseInterfaceImpl.getInstance(mContext);
		// The friend count is taken only here; every later load in onResume uses this value.
		FriendListCount = mDBInterfaceObj.getFriendGroupInfoCount();

		// Needs the views from initUI, so it stays after that call.
		addOnClickListener();

	}

	/**
	 * 
	 * <br/>
	 * Description Override when any configuration change will be done by user
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds the activity so every view is inflated again for the new configuration;
		// onCreate then runs again and reads the intent once more.
		recreate();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * <br/>
	 * Description Override for Resume activity
	 */
	@Override
	protected void onResume() {
		super.onResume();

		Utility.hideKeyboard(mContext);

		// Registers this activity as the current context before the locale is applied and the list
		// is loaded.
		ApplicationContext.getInstance().setApplicationContext(mContext);

		Utility.loadLocale(mContext, mSession.getLanguageKey());

		// The friend list is reloaded on every resume, but only when checkLogin returns false.
		if (!mSession.checkLogin(ShareForwardActivity.this)) {
			// Load Friend List from DB
			new FriendListTaskFromDB().execute();

		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getIntent keeps returning the first intent, so a share that reaches an already running
		// instance is read from the argument here.
		sendIntent(intent);
	}

	private void sendIntent(Intent intent) {

		String action = intent.getAction();
		String type = intent.getType();

		if (Intent.ACTION_SEND.equals(action) && type != null) {

			Log.d(TAG, "Action : " + action + ", Type: " + type);
			mSession.setShareActionActive();
			mTitle.setText(getResources().getString(R.string.share_with));
			mTitle.setAllCaps(false);
			if ("text/plain".equals(type)) {

				mShareIntent = intent;

				MessageType = Constants.TEXT_TYPE;

			} else if (type.startsWith("image/")) {

				mShareIntent = intent;

				MessageType = Constants.IMAGE_TYPE;

			} else if (type.startsWith("video/")) {

				mShareIntent = intent;

				MessageType = Constants.VIDEO_TYPE;

			}

		}

		if (mSession.getForwardActionActive()) {
			mTitle.setText(getResources().getString(R.string.forward_to));
			mTitle.setAllCaps(false);
		}
	}

	/**
	 * Asks for confirmation before leaving while a share or forward is pending; OK goes through
	 * closeActivity, which clears both flags, and Cancel only closes the dialog.
	 */
	private void exitDialog() {
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		myAlertDialog.setMessage(getResources().getString(R.string.leave_without_sending));
		myAlertDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg) {
				closeActivity();

			}

		});

		myAlertDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg) {
				dialog.dismiss();
			}
		});

		myAlertDialog.show();
	}

	/**
	 * <br/>
	 * Description Override for Pause activity
	 */
	@Override
	protected void onPause() {
		// Closing the search and restoring the full list here means the screen comes back
		// unfiltered after every pause.
		resetHeader();
		super.onPause();
	}

	/**
	 * <br/>
	 * Description initialize all the UI elements on the screen
	 */
	private void initUI() {
		Log.d(TAG, "Inside initUI()");
		mFriendListView = (ListView) findViewById(R.id.list_friends);
		mFriendNotFound = (TextView) findViewById(R.id.tv_friend_not_found);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mImgBtnPageBack = (LinearLayout) mCustomActionBarView.findViewById(R.id.friend_list_header_refresh);
		mImgBtnSend = (LinearLayout) mCustomActionBarView.findViewById(R.id.friend_list_header_option);

		mProgressLayout = (LinearLayout) mCustomActionBarView.findViewById(R.id.friend_list_header_progress);

		mImgBtnSearch = (LinearLayout) mCustomActionBarView.findViewById(R.id.friend_list_header_search);
		mImgBtnBack = (LinearLayout) mCustomActionBarView.findViewById(R.id.friend_list_header_back);
		mSeachLayout = (LinearLayout) mCustomActionBarView.findViewById(R.id.friend_list_header_search_layout);
		mTitleLayout = (LinearLayout) mCustomActionBarView.findViewById(R.id.friend_list_header_title_layout);
		mTitle = (TextView) mCustomActionBarView.findViewById(R.id.friend_list_header_title);
		mFriendCount = (TextView) mCustomActionBarView.findViewById(R.id.friend_list_header_count);
		mSearchEditText = (EditText) mCustomActionBarView.findViewById(R.id.friend_list_header_search_friend);
		mSearchEditText.setHintTextColor(getResources().getColor(R.color.dark_grey));
		// Default title; sendIntent replaces it when the screen is opened for a share or a
		// forward.
		mTitle.setText(getResources().getString(R.string.app_name));
		Log.d(TAG, "Exitting initUI()");

	}

	/**
	 * <br/>
	 * Description initialize the action bar and set header and tab names
	 */
	private void initActionBar() {
		Log.d(TAG, "Inside initActionBar()");
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);

		LayoutInflater inflater = (LayoutInflater) getSupportActionBar().getThemedContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; setCustomView below attaches it with full width and height.
		mCustomActionBarView = inflater.inflate(R.layout.share_forward_header, null);

		// Setting the custom layout on action bar
		mActionBar.setCustomView(mCustomActionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		mActionBar.setDisplayShowCustomEnabled(true);
		// Applied to the custom view once it is attached to the action bar.
		Utility.disableToolbar(mCustomActionBarView);
		Log.d(TAG, "Exitting initActionBar()");

	}

	/**
	 * Wires the header buttons and the search box; it dereferences views from initUI, so it has to
	 * run after it.
	 */
	private void addOnClickListener() {
		Log.d(TAG, "Inside addOnClickListener()");
		// Send Button
		mImgBtnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				try {
					Log.d(TAG, "User Id: " + mSession.getLoginUserId());
					Log.d(TAG, "Type: " + MessageType);
					Log.d(TAG, "Timestamp: " + Utility.fromTimeDateOffSet());
					Log.d(TAG, "Group Ids: " + mFriendListAdapter.getCheckedGroups());

					Log.d(TAG, "Friends Ids: " + mFriendListAdapter.getCheckedFriends());

					// The adapter reports null for a side with nothing checked, so the user is
					// asked to pick someone only when neither friends nor groups are checked.
					if (mFriendListAdapter.getCheckedFriends() == null && mFriendListAdapter.getCheckedGroups() == null) {
						Utility.showMessage(mContext, getResources().getString(R.string.select_friend));
					} else {

						try {

							if (mFriendListAdapter.getCheckedFriends() != null) {
								// The checked ids come back as one comma-separated string, e.g.
								// "12,45" becomes {"12", "45"}.
								selectedFriendIds = mFriendListAdapter.getCheckedFriends().split(",");
							}

							if (mFriendListAdapter.getCheckedGroups() != null) {
								selectedGroupIds = mFriendListAdapter.getCheckedGroups().split(",");
							}

							Log.d(TAG, "Selection : Friends: " + selectedFriendIds + ", Groups: " + selectedGroupIds);
							// Swaps the send button for the progress indicator; it stays that way
							// until a send completes or showSendFailed restores the button.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {

									mImgBtnSend.setVisibility(View.GONE);
									mProgressLayout.setVisibility(View.VISIBLE);

								}
							});

							// A forward takes priority over a share. Each flag is cleared before
							// its send starts, so a second press without a new share or forward
							// falls through to showSendFailed.
							if (mSession.getForwardActionActive()) {

								mSession.removeForwardActionActive();

								HashMap<String, Object> forwardMessage = InformationStorage.getInstance().getmForwardMessage();

								// The forwarded map carries an Integer under "type" and a String
								// under "message"; for media and documents that string is the file
								// name.
								MessageType = (Integer) forwardMessage.get("type");
								String MessageText = (String) forwardMessage.get("message");

								if (MessageType == Constants.TEXT_TYPE)
									sendMultipleMessage(MessageText, selectedFriendIds, selectedGroupIds);

								else if (MessageType == Constants.IMAGE_TYPE) {

									Uri selectedURI = null;
									// The type's own folder is checked first and the downloads
									// folder second; if the file is in neither, selectedURI stays
									// null.
									String targetPath = ExternalStorageDirectoryPath + "Lang BridgeApp Images" + File.separator + MessageText;
									File targetDirector = new File(targetPath);
									if (targetDirector.exists()) {
										selectedURI = Uri.parse("file://" + targetPath);
									} else {
										String excutivePath = ExternalStorageDirectoryPath + "Lang BridgeApp Downloads" + File.separator + MessageText;
										File targetMediaFile = new File(excutivePath);
										if (targetMediaFile.exists()) {
											// File.toString gives the file's path, so the URI
											// built here has the same form as the one above.
											selectedURI = Uri.parse("file://" + targetMediaFile);
										}
									}

									postMediaFiles(selectedURI, Constants.IMAGE_TYPE, selectedFriendIds, selectedGroupIds);
								} else if (MessageType == Constants.VIDEO_TYPE) {

									Uri selectedURI = null;
									String targetPath = ExternalStorageDirectoryPath + "Lang BridgeApp Video" + File.separator + MessageText;
									File targetDirector = new File(targetPath);
									if (targetDirector.exists()) {
										selectedURI = Uri.parse("file://" + targetPath);
									} else {
										String excutivePath = ExternalStorageDirectoryPath + "Lang BridgeApp Downloads" + File.separator + MessageText;
										File targetMediaFile = new File(excutivePath);
										if (targetMediaFile.exists()) {
											selectedURI = Uri.parse("file://" + targetMediaFile);
										}
									}
									postMediaFiles(selectedURI, Constants.VIDEO_TYPE, selectedFriendIds, selectedGroupIds);
								} else if (MessageType == Constants.DOC_FILE_TYPE) {

									File selectedDocFile = null;

									// Same two-folder lookup as for images and videos, but this
									// keeps the File itself, because postDocFiles works on a File
									// rather than a URI.
									String targetPath = ExternalStorageDirectoryPath + "Lang BridgeApp Documents" + File.separator + MessageText;
									File targetDirector = new File(targetPath);
									if (targetDirector.exists()) {
										selectedDocFile = targetDirector;
									} else {
										String excutivePath = ExternalStorageDirectoryPath + "Lang BridgeApp Downloads" + File.separator + MessageText;
										File targetMediaFile = new File(excutivePath);
										if (targetMediaFile.exists()) {
											selectedDocFile = targetMediaFile;
										}
									}

									postDocFiles(selectedDocFile, Constants.DOC_FILE_TYPE, selectedFriendIds, selectedGroupIds);

								}

							} else if (mSession.getShareActionActive()) {

								// The shared intent is checked again here because the share flag
								// can be set for types that never stored an intent.
								mSession.removeShareActionActive();

								// Null when no share intent was stored, for example when the
								// shared type was not text, image or video.
								if (mShareIntent != null) {

									String action = mShareIntent.getAction();
									String type = mShareIntent.getType();

									if (Intent.ACTION_SEND.equals(action) && type != null) {

										if ("text/plain".equals(type)) {
											handleSendText(mShareIntent); // Handle text being sent

										} else if (type.startsWith("image/")) {
											handleSendImage(mShareIntent); // Handle single image being sent
										} else if (type.startsWith("video/")) {
											handleSendVideo(mShareIntent); // Handle single video being sent
										} else
											showSendFailed(); // a type that cannot be shared

									}

								} else
									showSendFailed(); // no shared intent

							} else
								showSendFailed(); // nothing left to send
						} catch (Exception e) {
							// Any exception in the sending path brings the send button back and
							// shows the failure message.
							showSendFailed();
							e.printStackTrace();
						}

					}

				} catch (Exception e) {
					// Reached only by exceptions raised before the selection is handled, such as
					// in the logging above; it only prints the trace.
					e.printStackTrace();
				}
			}

		});

		// Search Button
		mImgBtnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Swaps the title for the search field and the page-back button for the cross that
				// closes the search.
				mSeachLayout.setVisibility(View.VISIBLE);
				mSearchEditText.setVisibility(View.VISIBLE);
				mTitleLayout.setVisibility(View.GONE);
				mImgBtnBack.setVisibility(View.VISIBLE);
				mImgBtnPageBack.setVisibility(View.GONE);

				mSearchEditText.requestFocus();
				// Sets mKeyboardStatus, which back handling and resetHeader later rely on.
				showKeyboard();
				mSearchEditText.setCursorVisible(true);

			}
		});

		// Page Back Button
		mImgBtnPageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Leaves the same way as onBackPressed: straight out when nothing is pending,
				// otherwise through the confirmation dialog.
				if (isKeyboardActive())
					dismissKeyboard();

				// Move to Friend List Page
				if (!mSession.getForwardActionActive() && !mSession.getShareActionActive())
					closeActivity();
				else {
					exitDialog();
				}
			}
		});

		// Search text change
		mSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke starts a new filter task over the full list, reading the text
				// from the field itself.
				SearchString = mSearchEditText.getText().toString();
				new SearchingFriendTask().execute();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Cross image on Search
		mImgBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (isKeyboardActive())
					dismissKeyboard();

				// Closes the search and brings the full, unfiltered list back.
				resetHeader();
			}
		});
		Log.d(TAG, "Exitting addOnClickListener()");

	}

	/**
	 * 
	 * <br/>
	 * Description Override to manage keyboard key pressing
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only logs the event's action; the key is handled by the default implementation.
		Log.e(TAG, "Event Code: " + event.getAction());

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Clears both mode flags so the next visit does not open in share or forward mode.
	 * FLAG_ACTIVITY_CLEAR_TOP brings an existing FriendListActivity to the front and removes any
	 * activities above it.
	 */
	private void closeActivity() {

		mSession.removeForwardActionActive();
		mSession.removeShareActionActive();

		mIntent = new Intent(mContext, FriendListActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
		finish();
	}

	/**
	 * 
	 * <br/>
	 * Description Reset Header to default state
	 */
	private void resetHeader() {

		// While the keyboard is believed to be up, the cross stays in place of the page-back
		// button.
		if (isKeyboardActive()) {
			mImgBtnBack.setVisibility(View.VISIBLE);
			mImgBtnPageBack.setVisibility(View.GONE);
		} else {
			mImgBtnBack.setVisibility(View.GONE);
			mImgBtnPageBack.setVisibility(View.VISIBLE);
		}
		// Clearing the text fires the search listener, and an empty search string matches every
		// entry, because contains("") is true.
		mSearchEditText.getText().clear();

		if (mFriendList != null) {
			// A new adapter is built over the full list, replacing any adapter the search
			// installed.
			mFriendListAdapter = new ShareForwardFriendListAdapter(mContext, mFriendList);
			mFriendListView.setAdapter(mFriendListAdapter);
			mFriendListAdapter.notifyDataSetChanged();
		}

		manageUI(mFriendList);
		mSeachLayout.setVisibility(View.GONE);
		mSearchEditText.setVisibility(View.GONE);
		mTitleLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * <br/>
	 * Description Manage UI elements.
	 * 
	 * @param friendList
	 *            it is list object of Friend Group Main List Model
	 */
	private void manageUI(List<FriendGroupMainListModel> friendList) {
		// Chooses between the list and the "not found" text by size; the progress bar is hidden in
		// both cases.
		if (friendList != null && friendList.size() > 0) {
			mFriendListView.setVisibility(View.VISIBLE);
			mFriendNotFound.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
			mFriendCount.setVisibility(View.VISIBLE);
		} else {
			mFriendListView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
			mFriendNotFound.setVisibility(View.VISIBLE);
			mFriendCount.setVisibility(View.GONE);

		}

	}

	/**
	 * <br/>
	 * Description to hide the keyboard
	 */
	public void dismissKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard using the search field's window token.
		imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);

		mKeyboardStatus = false;
	}

	/**
	 * <br/>
	 * Description to show the keyboard
	 */
	public void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput switches the keyboard's state rather than only opening it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

		mKeyboardStatus = true;

	}

	/**
	 * <br/>
	 * Description to check if keyboard is active or not
	 */
	private boolean isKeyboardActive() {
		return mKeyboardStatus;
	}

	/**
	 * <br/>
	 * Description to manage the back button press
	 */
	@Override
	public void onBackPressed() {

		if (isKeyboardActive())
			dismissKeyboard();

		// With neither flag set nothing is pending, so the screen closes without asking.
		if (!mSession.getForwardActionActive() && !mSession.getShareActionActive())
			closeActivity();
		else {
			exitDialog();
		}

	}

	/**
	 * 
	 * <br/>
	 * Description On click listener for footer
	 */
	@Override
	public void onClick(View v) {
		// Only the footer view is handled; clicks from any other view are ignored.
		if (v.getId() == R.id.footer)
			Utility.viewClicked(mContext, v);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Turns a shared URI into a file path. A file: URI gives its path directly, while a content
	 * URI is queried for the MediaStore DATA column, using the image projection for IMAGE_TYPE and
	 * the video projection otherwise. Images.Media.DATA and Video.Media.DATA name the same column,
	 * so one column lookup serves both queries. startManagingCursor ties the cursor's lifetime to
	 * the activity, and the value is read from the first row.
	 */
	public String getPath(Uri uri, int Type) {

		// A file:// Uri has no provider to ask: it is the path itself.
		if ("file".equalsIgnoreCase(uri.getScheme()))
			return uri.getPath();
		Cursor cursor = null;
		if (Type == Constants.IMAGE_TYPE) {

			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = this.getContentResolver().query(uri, proj, null, null, null);
		} else {
			String[] proj = { MediaStore.Video.Media.DATA };
			cursor = getContentResolver().query(uri, proj, null, null, null);
		}
		Log.e(TAG, "Cursor : " + cursor);
		startManagingCursor(cursor);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);

	}

	void handleSendText(Intent intent) {
		// Shared text arrives in EXTRA_TEXT; without it the send is reported as failed.
		if (intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
			Log.e(TAG, "Text : " + intent.getStringExtra(Intent.EXTRA_TEXT));

			sendMultipleMessage(intent.getStringExtra(Intent.EXTRA_TEXT).toString(), selectedFriendIds, selectedGroupIds);

		} else
			showSendFailed();
	}

	/**
	 * Only file: URIs are checked. Canonicalising resolves ".." and symbolic links, so
	 * "<dataDir>/../<dataDir name>/x" still counts as inside. Adding the separator keeps a sibling
	 * folder whose name only starts with the same text from matching. An IOException counts as
	 * private, so such a file is refused.
	 */
	private boolean isAppPrivateFile(Uri uri) {
		if (!"file".equalsIgnoreCase(uri.getScheme()) || uri.getPath() == null)
			return false;
		try {
			String path = new File(uri.getPath()).getCanonicalPath();
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}

	void handleSendImage(Intent intent) {
		// Shared media arrives as a URI in EXTRA_STREAM; a missing URI or one inside the app's own
		// data folder is refused.
		Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (imageUri != null && !isAppPrivateFile(imageUri)) {
			Log.e(TAG, "Image : " + imageUri);
			postMediaFiles(imageUri, Constants.IMAGE_TYPE, selectedFriendIds, selectedGroupIds);

		} else
			showSendFailed();
	}

	void handleSendVideo(Intent intent) {
		// Same checks as handleSendImage, but the file is sent as VIDEO_TYPE.
		Uri videoUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (videoUri != null && !isAppPrivateFile(videoUri)) {
			Log.e(TAG, "Image : " + videoUri);
			postMediaFiles(videoUri, Constants.VIDEO_TYPE, selectedFriendIds, selectedGroupIds);

		} else
			showSendFailed();

	}

	/**
	 * A URI whose text contains "BridgeApp" is taken as a file already in the app's own folders:
	 * its name and path come straight from the URI. Any other URI is resolved with getPath, and
	 * Utility produces the path whose file name is then sent. In both cases the size check reads
	 * selectedImagePath.
	 */
	void postMediaFiles(Uri selectedMedia, int type, String[] friends, String[] groups) {

		String selectedImagePathFileName = null;
		String selectedImagePath = null;

		if (selectedMedia.toString().contains("BridgeApp")) {
			FileName = Utility.getFileNameFromUri(mContext, selectedMedia);
			selectedImagePath = selectedMedia.getPath();

		} else {
			selectedImagePath = getPath(selectedMedia, type);

			selectedImagePathFileName = Utility.getGallerySelectedImagePathFileName(selectedImagePath, mContext, type);
			if (selectedImagePathFileName != null) {
				FileName = Utility.getFileNameFromUri(mContext, Uri.parse("file://" + selectedImagePathFileName));

			} else {
				// The shared file could not be copied: the name of an earlier file must not be sent.
				showSendFailed();
				return;
			}

		}

		// Only IMAGE_TYPE and VIDEO_TYPE can pass this check; for example, a 25 MB video fails and
		// shows select_video_less_size.
		File temp_for_size = new File(selectedImagePath);
		Log.d(TAG, "File Size : " + temp_for_size.length());
		// images up to 2 MB, videos up to 20 MB
		if ((temp_for_size.length() < Constants.IMAGE_SIZE_IN_BYTE && type == Constants.IMAGE_TYPE)
				|| (temp_for_size.length() < Constants.VIDEO_SIZE_IN_BYTE && type == Constants.VIDEO_TYPE)) {

			Log.d(TAG, "Selected Media Path Uri: " + Uri.parse("file://" + selectedImagePathFileName));
			Log.d(TAG, "Gallery Media Name : " + FileName);

			// One timestamp is used for the request and for every pending row, so MediaUploadTask
			// can find those rows by timestamp when it marks them sent.
			String timeStamp = String.valueOf(Utility.fromTimeDateOffSet());

			// MediaUploadTask.doInBackground reads these keys back; "frnduserid" and "groupId"
			// hold String arrays and either one may be null.
			HashMap<String, Object> SendMessageParameter = new HashMap<String, Object>();
			SendMessageParameter.put("userId", mSession.getLoginUserId());
			SendMessageParameter.put("type", type);
			SendMessageParameter.put("frnduserid", friends);
			SendMessageParameter.put("groupId", groups);
			SendMessageParameter.put("msg", FileName);
			SendMessageParameter.put("timestamp", timeStamp);

			// ###################### DataBase Storage Piece ####################//
			if (friends != null) {
				for (String id : friends) {
					MessageInfo message_info = new MessageInfo();
					message_info.setmMessageID("0");
					message_info.setmSenderID(mSession.getLoginUserId());
					message_info.setmReceiverID(id);
					message_info.setmMessageText(FileName);
					message_info.setmMediaType(String.valueOf(type));
					message_info.setmTimeStamp(timeStamp);
					message_info.setmReceivedStatus("false");

					mDBInterfaceObj.insertMessageInfo(message_info);

					mDBInterfaceObj.updateDateTimeRecentMessage(FileName, timeStamp, id, "0");

				}

			}

			if (groups != null) {
				for (String gIds : groups) {

					GroupMessageInfo message_info = new GroupMessageInfo();
					message_info.setmMessageID("0");
					message_info.setmGroupID(gIds);
					message_info.setmUserID(mSession.getLoginUserId());
					message_info.setmMessageText(FileName);
					message_info.setmMediaType(String.valueOf(type));
					message_info.setmTimeStamp(timeStamp);
					message_info.setmUserName(mSession.getUserDetails().getFullname());
					message_info.setmReceivedStatus("false");

					mDBInterfaceObj.insertGroupMessageInfo(message_info);

					// Group entries are flagged "1" and previewed as "Full Name: file"; this
					// preview takes a fresh timestamp rather than timeStamp.
					mDBInterfaceObj.updateDateTimeRecentMessage(
							Utility.capitalize(mSession.getUserDetails().getFullname() + ": " + FileName), String.valueOf(Utility
									.fromTimeDateOffSet()), gIds, "1");

				}
			}
			// ##################################################################//
			new MediaUploadTask().execute(SendMessageParameter);

		} else {
			Utility.showMessage(mContext, getResources().getString(type == Constants.IMAGE_TYPE ? R.string.select_image_less_size : R.string.select_video_less_size));
			// A rejected file leaves nothing pending, so the send button comes back straight away.
			mImgBtnSend.setVisibility(View.VISIBLE);
			mProgressLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends a stored document the same way postMediaFiles sends media. Only DOC_FILE_TYPE can pass
	 * the size check, and the name sent is the file's own name.
	 */
	void postDocFiles(File selectedDoc, int type, String[] friends, String[] groups) {

		File temp_for_size = selectedDoc;
		Log.d(TAG, "File Size : " + temp_for_size.length());
		if ((temp_for_size.length() < Constants.DOC_SIZE_IN_BYTE && type == Constants.DOC_FILE_TYPE)
				|| (temp_for_size.length() < 3L && type == Constants.DOC_FILE_TYPE)) {
			FileName = selectedDoc.getName();
			String timeStamp = String.valueOf(Utility.fromTimeDateOffSet());

			HashMap<String, Object> SendMessageParameter = new HashMap<String, Object>();
			SendMessageParameter.put("userId", mSession.getLoginUserId());
			SendMessageParameter.put("type", type);
			SendMessageParameter.put("frnduserid", friends);
			SendMessageParameter.put("groupId", groups);
			SendMessageParameter.put("msg", FileName);
			SendMessageParameter.put("timestamp", timeStamp);

			// ###################### DataBase Storage Piece ####################//
			if (friends != null) {
				for (String id : friends) {
					MessageInfo message_info = new MessageInfo();
					message_info.setmMessageID("0");
					message_info.setmSenderID(mSession.getLoginUserId());
					message_info.setmReceiverID(id);
					message_info.setmMessageText(FileName);
					message_info.setmMediaType(String.valueOf(type));
					message_info.setmTimeStamp(timeStamp);
					message_info.setmReceivedStatus("false");

					mDBInterfaceObj.insertMessageInfo(message_info);

					mDBInterfaceObj.updateDateTimeRecentMessage(FileName, timeStamp, id, "0");

				}

			}

			if (groups != null) {
				for (String gIds : groups) {

					GroupMessageInfo message_info = new GroupMessageInfo();
					message_info.setmMessageID("0");
					message_info.setmGroupID(gIds);
					message_info.setmUserID(mSession.getLoginUserId());
					message_info.setmMessageText(FileName);
					message_info.setmMediaType(String.valueOf(type));
					message_info.setmTimeStamp(timeStamp);
					message_info.setmUserName(mSession.getUserDetails().getFullname());
					message_info.setmReceivedStatus("false");

					mDBInterfaceObj.insertGroupMessageInfo(message_info);

					mDBInterfaceObj.updateDateTimeRecentMessage(
							Utility.capitalize(mSession.getUserDetails().getFullname() + ": " + FileName), String.valueOf(Utility
									.fromTimeDateOffSet()), gIds, "1");

				}
			}
			// ##################################################################//
			new MediaUploadTask().execute(SendMessageParameter);

		} else {
			Utility.showMessage(mContext, getResources().getString(R.string.select_file_less_size));
			mImgBtnSend.setVisibility(View.VISIBLE);
			mProgressLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Background Async task to load the friend list from DB
	 * */

	class FriendListTaskFromDB extends AsyncTask<Void, Void, Void> {

		/**
		 * Before starting background thread Show Progress Bar
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mFriendListView.setVisibility(View.GONE);
			mFriendNotFound.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			mFriendCount.setVisibility(View.GONE);

			// Locks the orientation so a rotation, which recreates the activity, cannot happen
			// mid-load; onPostExecute unlocks it.
			Utility.lockScreenOrientation(mContext);
		}

		/**
		 * Loading the friend list from DB
		 * */

		@Override
		protected Void doInBackground(Void... args) {

			// With no stored friends or groups, mFriendList stays the empty starting list, which
			// is not null, so onPostExecute shows an empty list rather than the "not found" text.
			if (FriendListCount > 0)
				mFriendList = FriendGroupMainListModel.getOnlieFrinedInfo(mDBInterfaceObj);

			return null;
		}

		/**
		 * After completing background task Hide the progress bar
		 * **/
		@Override
		protected void onPostExecute(Void result) {

			if (mFriendList != null) {
				Log.d(TAG, "Size of Friend List : " + mFriendList.size());

				mFriendListAdapter = new ShareForwardFriendListAdapter(mContext, mFriendList);
				mFriendListView.setAdapter(mFriendListAdapter);
				mFriendListAdapter.notifyDataSetChanged();
				mFriendListView.setVisibility(View.VISIBLE);
				mFriendNotFound.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				mFriendCount.setVisibility(View.VISIBLE);

			} else {
				// Reached only if the database lookup returns null.
				mFriendListView.setVisibility(View.GONE);
				mFriendNotFound.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				mFriendCount.setVisibility(View.GONE);
			}

			Utility.unlockScreenOrientation(mContext);

		}

	}

	/**
	 * Background Async task to Upload file to server
	 * */

	class MediaUploadTask extends AsyncTask<HashMap<String, Object>, Integer, HashMap<String, String>> {

		String responseText = null;
		Notification.Builder notificationBuilder;
		/**
		 * One fixed id, so each progress update replaces the same notification and cancel removes
		 * it.
		 */
		Integer notificationMediaUploadID = 100;

		/**
		 * Initialised when the task is constructed, which happens on the UI thread in
		 * postMediaFiles or postDocFiles.
		 */
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		/**
		 * Before starting background thread Show the upload notification
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			notificationBuilder = new Notification.Builder(getApplicationContext());

			notificationBuilder.setOngoing(true).setContentTitle("Lang BridgeApp")
					.setContentText(getResources().getString(R.string.wait_while_sending)).setProgress(100, 0, false).setSmallIcon(R.drawable.app_notification1);
			Notification notification = notificationBuilder.build();
			notificationManager.notify(notificationMediaUploadID, notification);

			Utility.lockScreenOrientation(mContext);

		}

		/**
		 * Updating progress bar
		 * */
		@Override
		protected void onProgressUpdate(Integer... progress) {
			// setting progress percentage

			super.onProgressUpdate(progress);
			// A value of 7 shows as "(07 % ...)" because of the %02d format.
			notificationBuilder.setProgress(100, progress[0], false);
			notificationBuilder.setContentText(getResources().getString(R.string.wait_while_sending) + "(" + String.format("%02d", progress[0]) + " % "
					+ getResources().getString(R.string.completed) + ")");
			Notification notification = notificationBuilder.build();
			notificationManager.notify(notificationMediaUploadID, notification);

		}

		/**
		 * Uploading the file to server
		 * */
		@Override
		protected HashMap<String, String> doInBackground(HashMap<String, Object>... message) {

			HashMap<String, String> returnValue = new HashMap<String, String>();

			// Multipart endpoint that accepts one file for many recipients.
			String URL = "https://upload.example/app/MultipleMediaFile_v.php";

			HttpClient client = new DefaultHttpClient();
			// The client is configured to use HTTP/1.1 for this request.
			client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpPost post = new HttpPost(URL);
			post.addHeader("Accept", "application/json");
			try {

				String Name = (String) message[0].get("msg");
				String UserId = (String) message[0].get("userId");
				int Type = (Integer) message[0].get("type");
				String TimeStamp = (String) message[0].get("timestamp");

				String[] Friends = (String[]) message[0].get("frnduserid");
				String[] Groups = (String[]) message[0].get("groupId");

				Log.d(TAG, "Selected Path: " + Utility.mediaFilePath(Type, Name));

				// The file to upload is located again from the type and name through
				// Utility.mediaFilePath, not from the path that passed the size check.
				File file = new File(Utility.mediaFilePath(Type, Name));

				UploadFileBody fileToSent = new UploadFileBody(file);

				Log.d(TAG, "file path: " + file.getAbsolutePath());

				// The listener reports the bytes sent so far; e.g. 512000 of 2048000 gives 25.
				// totalSize is set below, before the request starts, so it is already known when
				// these callbacks arrive.
				AndroidMultipartEntity entity = new AndroidMultipartEntity(new AndroidMultipartEntity.ProgressListener() {

					@Override
					public void transferred(long num) {
						Log.d(TAG, "File Upload % : " + (int) ((num / (float) totalSize) * 100) + " File Size : " + totalSize);
						publishProgress((int) ((num / (float) totalSize) * 100));
					}
				});
				entity.addPart("userId", new StringBody(UserId));
				// Each friend id becomes its own "frnduserid[]" part, so the ids are sent as an
				// array field; group ids work the same way.
				if (Friends != null) {
					for (String friend : Friends) {
						entity.addPart("frnduserid[]", new StringBody(friend));
					}
				}
				if (Groups != null) {
					for (String group : Groups) {
						entity.addPart("groupId[]", new StringBody(group));
					}
				}
				entity.addPart("type", new StringBody(String.valueOf(Type)));
				entity.addPart("timestamp", new StringBody(TimeStamp));

				entity.addPart("file", fileToSent);

				totalSize = entity.getContentLength();
				post.setEntity(entity);

				// Making server call
				responseText = "";
				HttpResponse response = client.execute(post);
				Log.d(TAG, "Response Code:" + response.getStatusLine().getStatusCode());

				// Analyzing response
				switch (response.getStatusLine().getStatusCode()) {
				case HttpStatus.SC_OK:
					StringBuilder sb = new StringBuilder();
					// Reads the whole body one byte at a time, appending each byte as one char.
					InputStream is = response.getEntity().getContent();
					int b;
					while ((b = is.read()) != -1) {
						sb.append((char) b);
					}
					responseText = sb.toString();
					Log.d(TAG, "Reading Server Response Content: " + responseText);

					break;
				case HttpStatus.SC_NOT_FOUND:
					Log.d(TAG, "Server Not Found Response!!");
					break;
				case HttpStatus.SC_REQUEST_TIMEOUT:
					Log.d(TAG, "Server TimeOut Response!!");
					break;

				default:
					Log.e(TAG, "Failed Server Response!!");
					Log.e(TAG, "Response Data: " + response.getStatusLine().getReasonPhrase());
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			} // end try block

			returnValue.put("jsonString", responseText);
			// The timestamp is passed through so onPostExecute can find the pending rows written
			// for this send.
			returnValue.put("timestamp", (String) message[0].get("timestamp"));

			return returnValue;

		}

		/**
		 * Total size of the multipart body, set once it is built and used as the base for the
		 * percentage.
		 */
		long totalSize = 0;

		/**
		 * After completing background task Dismiss the upload notification
		 * **/
		@Override
		protected void onPostExecute(HashMap<String, String> hashMapKeyValue) {

			String jsonString = hashMapKeyValue.get("jsonString");
			String timeStamp = hashMapKeyValue.get("timestamp");
			// The progress notification is removed before the result is checked, whatever the
			// outcome.
			notificationManager.cancel(notificationMediaUploadID);
			if (jsonString != null && !jsonString.isEmpty()) {
				try {
					Log.d(TAG, "Authentication Registration Result Str: " + jsonString);
					JsonResponseParser mJsonParser = new JsonResponseParser();
					String result = mJsonParser.parseSendMultipleMessageResponse(jsonString);

					// onPostExecute already runs on the UI thread, so this runs at once.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							mImgBtnSend.setVisibility(View.VISIBLE);
							mProgressLayout.setVisibility(View.GONE);

						}
					});

					// Only this exact result, ignoring case, counts as success; any other result
					// goes to showSendFailed.
					if (result.equalsIgnoreCase("Image Upload Successfully")) {
						Log.d(TAG, "Resutl Success" + result);

						// Each entry names a recipient under "id", the server's message id under
						// "msgid" and whether it is a group under "isgroup"; the pending row with
						// this send's timestamp and that id gets the server id and status "true".
						for (HashMap<String, Object> response : InformationStorage.getInstance().getmMultipleMessageSentRessponse()) {
							String mId = (String) response.get("id");
							int msgId = (Integer) response.get("msgid");
							boolean isGroup = (Boolean) response.get("isgroup");
							if (isGroup) {
								// GROUP SENT
								mDBInterfaceObj.updateReceivedGroupMessageStatus(timeStamp, "true", String.valueOf(msgId), String.valueOf(Utility
										.fromTimeDateOffSet()), mId);
							} else {
								// INDIVIDUAL SENT
								mDBInterfaceObj.updateReceivedMessageStatus(timeStamp, "true", String.valueOf(msgId), String.valueOf(Utility
										.fromTimeDateOffSet()), mId);
							}
						}
						closeActivity();
					} else
						showSendFailed();

				} catch (Exception e) {
					// A parsing error is only logged; no failure message is shown.
					Log.e(TAG, "Data: " + jsonString);
					Log.e(TAG, "Error Parsing Data: " + e.toString());
				}

			} else
				showSendFailed();

			// Undoes the orientation lock taken in onPreExecute.
			Utility.unlockScreenOrientation(mContext);
			super.onPostExecute(hashMapKeyValue);
		}

	}

	/**
	 * Filters the full list by the search text, matching the username or the full name as a
	 * case-insensitive substring, e.g. "an" matches "Daniel".
	 */
	class SearchingFriendTask extends AsyncTask<Void, Void, List<FriendGroupMainListModel>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * Filtering the friend list by the search string
		 * */
		@Override
		protected List<FriendGroupMainListModel> doInBackground(Void... message) {
			if (mFriendList != null && mFriendList.size() > 0) {
				// A new result list is built on each run that finds entries, so mFriendList is
				// left unchanged.
				mSearchFriendList = new ArrayList<FriendGroupMainListModel>();
				for (FriendGroupMainListModel friend : mFriendList) {
					if (friend.getFGUsername().toLowerCase().contains(SearchString.toString().toLowerCase())
							|| friend.getFGFullName().toLowerCase().contains(SearchString.toString().toLowerCase())) {
						mSearchFriendList.add(friend);
					}
				}

			}
			return mSearchFriendList;
		}

		/**
		 * After completing background task Show the search result
		 * **/
		@Override
		protected void onPostExecute(final List<FriendGroupMainListModel> result) {

			// With no match the adapter is left alone and manageUI hides the list and shows the
			// "not found" text.
			if (result != null && result.size() > 0) {

				System.out.println("Searched Result : " + result);
				// Already on the UI thread in onPostExecute, so this swaps the adapter at once.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						mFriendListAdapter = new ShareForwardFriendListAdapter(mContext, result);
						mFriendListView.setAdapter(mFriendListAdapter);
						mFriendListAdapter.notifyDataSetChanged();

					}
				});

				manageUI(result);
			} else {

				manageUI(result);
			}

		}

	}

	/**
	 * <br/>
	 * Description Send message to server
	 */
	public void sendMultipleMessage(String mMessageText, String[] friends, String[] groups) {
		// Bound to the calling thread's looper, the UI thread when called from the send button, so
		// the worker can post its toast back to it.
		final Handler handler = new Handler();

		// The text is trimmed first; e.g. "  hi " is sent as "hi", and text that is only spaces is
		// reported as a failure.
		CharSequence message = mMessageText.toString().trim();
		if (message.length() > 0) {
			final String timeStamp = String.valueOf(Utility.fromTimeDateOffSet());

			// Unlike the media map there is no "type" key; the rows below record TEXT_TYPE
			// directly.
			final HashMap<String, Object> SendMessageParameter = new HashMap<String, Object>();
			SendMessageParameter.put("userId", mSession.getLoginUserId());
			SendMessageParameter.put("frnduserid", friends);
			SendMessageParameter.put("groupId", groups);
			SendMessageParameter.put("msg", message.toString());
			SendMessageParameter.put("timestamp", timeStamp);

			// ###################### DataBase Storage Piece ####################//
			if (friends != null) {
				for (String id : friends) {
					MessageInfo message_info = new MessageInfo();
					message_info.setmMessageID("0");
					message_info.setmSenderID(mSession.getLoginUserId());
					message_info.setmReceiverID(id);
					message_info.setmMessageText(message.toString());
					message_info.setmMediaType(String.valueOf(Constants.TEXT_TYPE));
					message_info.setmTimeStamp(timeStamp);
					message_info.setmReceivedStatus("false");

					mDBInterfaceObj.insertMessageInfo(message_info);

					mDBInterfaceObj.updateDateTimeRecentMessage(message.toString(), timeStamp, id, "0");
				}
			}

			if (groups != null) {
				for (String gIds : groups) {

					GroupMessageInfo message_info = new GroupMessageInfo();
					message_info.setmMessageID("0");
					message_info.setmGroupID(gIds);
					message_info.setmUserID(mSession.getLoginUserId());
					message_info.setmMessageText(message.toString());
					message_info.setmMediaType(String.valueOf(Constants.TEXT_TYPE));
					message_info.setmTimeStamp(timeStamp);
					message_info.setmUserName(mSession.getUserDetails().getFullname());
					message_info.setmReceivedStatus("false");

					mDBInterfaceObj.insertGroupMessageInfo(message_info);
					mDBInterfaceObj.updateDateTimeRecentMessage(Utility.capitalize(mSession.getUserDetails().getFullname() + ": " + message.toString()), String.valueOf(Utility.fromTimeDateOffSet()), gIds, "1");

				}
			}

			// The network call runs on its own thread, so the UI thread does not wait for the
			// server.
			Thread thread = new Thread() {

				public void run() {
					// A false return is a failed call and goes to showSendFailed; on true, the
					// send button comes back before the result text is checked.
					if (mApiInterfaceObj.sendForwardShareMessage(SendMessageParameter)) {
						String mForwardDataLoadResult = "Message sent successfully";

						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								mImgBtnSend.setVisibility(View.VISIBLE);
								mProgressLayout.setVisibility(View.GONE);

							}
						});

						// Only this result text, ignoring case, counts as a successful send; the
						// pending rows are then updated as in MediaUploadTask.
						if (InformationStorage.getInstance().getSendMessageResult().equalsIgnoreCase(mForwardDataLoadResult)) {

							for (HashMap<String, Object> response : InformationStorage.getInstance().getmMultipleMessageSentRessponse()) {
								String mId = (String) response.get("id");
								int msgId = (Integer) response.get("msgid");
								boolean isGroup = (Boolean) response.get("isgroup");
								if (isGroup) {
									// GROUP SENT
									mDBInterfaceObj.updateReceivedGroupMessageStatus(timeStamp, "true", String.valueOf(msgId), String.valueOf(Utility
											.fromTimeDateOffSet()), mId);
								} else {
									// INDIVIDUAL SENT
									mDBInterfaceObj.updateReceivedMessageStatus(timeStamp, "true", String.valueOf(msgId), String.valueOf(Utility
											.fromTimeDateOffSet()), mId);
								}
							}

							closeActivity();

						} else {

							// On any other result the toast is posted through the handler, because
							// this code is running on the worker thread.
							handler.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), R.string.message_cannot_be_sent, Toast.LENGTH_LONG).show();

								}
							});

						}

					} else
						showSendFailed();
				}
			};
			thread.start();

		} else
			showSendFailed();

	}

	/**
	 * <br/>
	 * Description A send that failed or had nothing to send: the send button comes back and the
	 * user is told the message cannot be sent
	 */
	private void showSendFailed() {
		// Posts its work to the UI thread, so both the worker thread and the UI thread can call
		// it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				mImgBtnSend.setVisibility(View.VISIBLE);
				mProgressLayout.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), R.string.message_cannot_be_sent, Toast.LENGTH_LONG).show();

			}
		});
	}

}
