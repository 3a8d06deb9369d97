/*
 * Shows one group chat and lets the user read it, send text, photos, videos and PDF documents,
 * forward, share or delete messages, load the server history, and leave the group. Each outgoing
 * message is first added to the on-screen rows (mMessages, which back GroupMessagingListAdapter),
 * then written to the database with received status "false", then appended to mMessageInfoList,
 * which is mirrored into InformationStorage. Text then goes to the single-thread mTextSender and
 * media to MediaUploadTask. Both paths mark a message as received by its time stamp, in the
 * database, in the cached list and in the adapter. The static FileName and the field fileUri carry
 * the chosen file from the camera or picker launch into onActivityResult. onCreate resolves the
 * group before it builds any views, and onDestroy hands the group back so that a recreated screen
 * opens the same chat.
 */
package com.telvanix.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telvanix.adapter.GroupMessagingListAdapter;
import com.telvanix.database.DataBaseInterfaceImpl;
import com.telvanix.datamodels.GroupFriendInfo;
import com.telvanix.datamodels.GroupMessage;
import com.telvanix.datamodels.GroupMessageInfo;
import com.telvanix.gcm.AlertDialogManager;
import com.telvanix.gcm.WakeLocker;
import com.telvanix.network.InformationStorage;
import com.telvanix.network.NetworkInterface;
import com.telvanix.network.NetworkInterfaceImpl;
import com.telvanix.tools.AndroidMultipartEntity;
import com.telvanix.tools.CircleTransform;
import com.telvanix.tools.OnlineFriendController;
import com.telvanix.tools.SessionManager;
import com.telvanix.tools.UploadFileBody;
import com.telvanix.utils.ApplicationContext;
import com.telvanix.utils.Constants;
import com.telvanix.utils.GAnalyticsUtils;
import com.telvanix.utils.Utility;
import com.squareup.picasso.Picasso;
import com.vcareall.emojitextview.EmojiHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;


import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the support ActionBarActivity, so getSupportActionBar() supplies the bar that
 * initActionBar fills with a custom header.
 */
public class GroupMessagingActivity extends  ActionBarActivity {

	/**
	 * Serves as the log tag and also as the screen name passed to GAnalyticsUtils.loadAnalytics.
	 */
	private static final String TAG = GroupMessagingActivity.class.getSimpleName();
	/** Handler to network interface object */
	private static NetworkInterface mApiInterfaceObj = null;
	/**
	 * Sends the text messages one at a time, in the order they were written: they share the
	 * request and result slots of InformationStorage, and the server numbers them as they arrive.
	 */
	private static final ExecutorService mTextSender = Executors.newSingleThreadExecutor();
	/**
	 * Fetched in onCreate from DataBaseInterfaceImpl.getInstance and used both on the UI thread
	 * and from the background threads and tasks below.
	 */
	public DataBaseInterfaceImpl mDBInterfaceObj = null;

	private ActionBar mActionBar;

	/**
	 * Header layout inflated by initActionBar. initUI looks up the back button, option button,
	 * picture and title inside it, so initActionBar has to run first.
	 */
	private View mCustomActionBarView;
	/** UI handler to the compose message EditText */
	private EditText mMessageText;
	/** UI handler to the chatMessage ListView */
	private ListView mMessageListView;
	private ImageButton mBtnSendMessage;
	/**
	 * The group shown here. onCreate replaces this default object with the group held by
	 * OnlineFriendController, and its Group_ID keys every database query, send, upload and exit
	 * request in this class.
	 */
	private GroupFriendInfo mFriend = new GroupFriendInfo();
	/**
	 * Rows shown by the adapter, in display order, each built by appendToMessageHistory. The
	 * receiver and ChatHistoryTask clear this list in place, so the existing adapter follows the
	 * change. setUserMessageList and ChatHistoryFromDBTask assign a new list and therefore build a
	 * new adapter.
	 */
	private ArrayList<GroupMessage> mMessages = new ArrayList<GroupMessage>();
	private ProgressBar mProgressBar;
	private SessionManager mSession;
	private GroupMessagingListAdapter mMessageListAdapter;
	private Intent mIntent;
	private Context mContext;
	private TextView mTvActionBarTitle;
	private ImageView mFriendProfilePic;
	/**
	 * Stored message records that match the rows. After each local change it is passed to
	 * InformationStorage.setmGroupMessageInfoList, which is where setUserMessageList reads the
	 * messages shown when the screen opens. updateMessageList edits its entries in place.
	 */
	private List<GroupMessageInfo> mMessageInfoList = new ArrayList<GroupMessageInfo>();

	/** UI handler for the Action Bar See Previous and Main Menu Button */
	private LinearLayout mImgBtnBack, mImgBtnOption;
	/**UI handler for Select Image IMage Button**/
	private ImageButton mBtnSelectImage;
	/** UI handler for the MEssage Not Found TextView */
	private TextView mMessageNotFound;

	/**
	 * Request parameters for ChatHistoryTask, filled by the options menu just before the task
	 * starts, always asking for page "1".
	 */
	private HashMap<String, String> mChatHistoryParameter;
	/**
	 * Request parameters for ExitHuddleTask, filled when the user confirms the exit dialog.
	 */
	private HashMap<String, String> mExitHuddleParameter;

	/**
	 * Which gallery picker was opened last, set by selectImageOptionDialog to Constants.IMAGE_TYPE
	 * or VIDEO_TYPE. The initial -1 matches neither branch of the GALLERY_FFILE_REQUEST case, so
	 * such a result is ignored.
	 */
	private int gallerySelectType = -1;
	// activity result code
	protected static final int CAMERA_PHOTO_REQUEST = 0, CAMERA_VIDEO_REQUEST = 1,
			GALLERY_FFILE_REQUEST = 2,DOCUMENT_FILE_REQUEST = 3;
	/**
	 * Name of the file being sent. captureImage and recordVideo set it before the camera opens,
	 * onSaveInstanceState and onRestoreInstanceState carry it across recreation, and the gallery
	 * and document branches overwrite it.
	 */
	public static String FileName;
	/**
	 * Output Uri handed to the camera, saved with the instance state so that it survives a
	 * rotation while the camera app is open.
	 */
	private Uri fileUri;
	/**
	 * Path of the file last captured or picked. MediaUploadTask only logs it; the file that is
	 * uploaded comes from the message's type and name.
	 */
	private String MediaFilePath;
	/**
	 * Created with the activity on the main thread, so runnables posted to it run on the UI
	 * thread. Used for the delayed scroll after a tap on the compose box.
	 */
	private Handler handler = new Handler();
	/**
	 * Base media folder on external storage. It ends with a separator, so the share action can
	 * append a subfolder name and a file name directly.
	 */
	private String ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Lang BridgeApp"+File.separator;
	Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messaging);
		// The activity itself serves as the Context for every helper, dialog and task below.
		mContext = this;

		Utility.hideKeyboard(mContext);
		initActionBar();

		// The user is now looking at the chat, so both message notifications posted by
		// GCMIntentService are removed.
		NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(GCMIntentService.messageNotificationId);
		notificationManager.cancel(GCMIntentService.messageGroupNotoficationId);


		mSession = new SessionManager(mContext);
		mSession.checkLogin(this);

		// Any exception while resolving the group or building the UI sends the user to
		// FriendListActivity with CLEAR_TOP and finishes this screen.
		try {
			// Checking for active friend which came from FriendList activity.
			// If it's found than it will be assigned to mFriend object. Then
			// System will proceed to show all active data about that friend
			if (OnlineFriendController.getFriendForActivation() != null) {
				// A group handed over for activation is used once: it becomes the active friend
				// and the handover slot is emptied, so a later open falls back to getActiveFriend.
				mFriend = OnlineFriendController.getFriendForActivation();
				OnlineFriendController.setActiveFriend(mFriend);
				OnlineFriendController.setFriendForActivation(null);
			} else
				mFriend = OnlineFriendController.getActiveFriend();
			// With neither source set there is no group to show, so the method returns before any
			// view is looked up or the list is built.
			if (mFriend == null) {
				startActivity(new Intent(mContext, FriendListActivity.class));
				finish();
				return;
			}
			mApiInterfaceObj = NetworkInterfaceImpl.getInstance(mContext);
			mDBInterfaceObj = DataBaseInterfaceImpl.getInstance(mContext);

			// Must come before the title and the listeners are set, because it finds the views
			// they use.
			initUI();
			mTvActionBarTitle.setText(mFriend.getGroup_Name());
			addOnClickListener();

		} catch (Exception e) {
			e.printStackTrace();
			startActivity(new Intent(mContext, FriendListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
		}

		// onCreate runs on the UI thread, so the runOnUiThread inside sets up the adapter
		// immediately, from the cached InformationStorage list.
		setUserMessageList();
		GAnalyticsUtils.loadAnalytics(this, TAG);

		// this AsynskTask will load pending messages if internet is available
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {

				// Runs on a background thread. It registers the push receiver (onDestroy
				// unregisters it inside a try), posts the avatar load to the UI thread, resets
				// this group's unread counter to 0 and, when online, sends every message the
				// database still lists as pending for this group.
				registerReceiver(mHandleMessageReceiver, new IntentFilter("com.lamgbridgeapp.main.DISPLAY_GROUP_MESSAGE"));
				// Loading friend avatar
				friendPicLoader();
				// Update the Number Of UnReadCounter to 0
				mDBInterfaceObj.updateUnReadMessageCounter(0, mFriend.getGroup_ID(), "1");
				if (Utility.isConnectingToInternet(mContext)) {
					// loading pending messages to display :)
					List<GroupMessageInfo> pendingGrpMessageList = mDBInterfaceObj.getPendingGroupMessageListForSend(mFriend.getGroup_ID());
					// Pending messages are handed over in the order the database returns them;
					// text ones then leave mTextSender in that same order.
					Log.d(TAG, "Pending Messages : " + pendingGrpMessageList.size());
					if (pendingGrpMessageList.size() > 0) {
						for (GroupMessageInfo msgGrpPending : pendingGrpMessageList) {
							executePendingGrpMsgSendTesk(msgGrpPending);
						}
					}
				}

				return null;
			}
		}.execute();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// recreate() builds a new instance, which reapplies layout and locale. The group survives
		// because onDestroy stores mFriend as the friend for activation, and FileName and fileUri
		// survive through the saved instance state.
		recreate();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * This function sets up the messages for the user by attaching appropriate
	 * adapter to the list view.
	 * */
	private void setUserMessageList() {
		// The body touches the list view, so it is posted to the UI thread. Callers running off
		// that thread can use it too.
		runOnUiThread(new Runnable() {

			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				mMessageInfoList = InformationStorage.getInstance().getmGroupMessageInfoList();
				try {
					// When messages are cached, the rows are rebuilt into a new list. When the
					// cache is empty, an empty list replaces it and mMessages keeps its current
					// contents. A non-numeric media type throws NumberFormatException, which the
					// catch absorbs, keeping the rows built so far.
					if (mMessageInfoList.size() != 0) {
						mMessages = new ArrayList<GroupMessage>();
						for (GroupMessageInfo gmInfo : mMessageInfoList)
							appendToMessageHistory(gmInfo.getmUserID(), gmInfo.getmMessageText(), Integer.valueOf(gmInfo.getmMediaType()),
									gmInfo.getmTimeStamp(), gmInfo.getmUserName(), gmInfo.getmReceivedStatus());
					} else
						mMessageInfoList = new ArrayList<GroupMessageInfo>();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The adapter wraps whichever list mMessages refers to at this moment. Any later
				// code that assigns a new list must therefore also create a new adapter.
				mMessageListAdapter = new GroupMessagingListAdapter(mContext, mMessages);
				mMessageListView.setAdapter(mMessageListAdapter);
				mTvActionBarTitle.setText(mFriend.getGroup_Name());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utility.hideKeyboard(mContext);
		GAnalyticsUtils.resumeAnalytics(this);
		// Every resume registers this screen as the application context and reloads the locale
		// from the session's language key.
		ApplicationContext.getInstance().setApplicationContext(mContext);
		Utility.loadLocale(mContext, mSession.getLanguageKey());
		// Marks this group as the one being viewed. It is set to "-1" when GroupInfoActivity opens
		// and in onDestroy.
		mSession.setCurrentChattingGroupId(mFriend.getGroup_ID());
		// A long press starts a contextual action mode with multiple rows checkable. The listener
		// below is installed again on every resume.
		mMessageListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		mMessageListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				// Rerun through mode.invalidate() whenever a row is checked or unchecked. With
				// exactly 1 checked row, share, forward and delete are all visible; with 2 or
				// more, only delete stays visible.
				Log.d(TAG, "Selected Count: " + mMessageListView.getCheckedItemCount());
				if (mMessageListView.getCheckedItemCount() == 1) {
					MenuItem share = menu.findItem(R.id.share);
					MenuItem forward = menu.findItem(R.id.forward);
					MenuItem delete = menu.findItem(R.id.delete);
					share.setVisible(true);
					forward.setVisible(true);
					delete.setVisible(true);
				} else {
					MenuItem share = menu.findItem(R.id.share);
					MenuItem forward = menu.findItem(R.id.forward);
					MenuItem delete = menu.findItem(R.id.delete);
					share.setVisible(false);
					forward.setVisible(false);
					delete.setVisible(true);
				}
				return true;
			}
			@Override
			public void onDestroyActionMode(ActionMode mode) {
				// Ending the action mode for any reason clears the adapter's own selection, which
				// is separate from the ListView's checked state.
				mMessageListAdapter.removeSelection();
			}
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu createmenu) {
				MenuInflater inflater = mode.getMenuInflater();
				inflater.inflate(R.menu.message_selection, createmenu);
				return true;
			}
			@Override
			public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
				switch (item.getItemId()) {
				// After a confirmation, each selected row is removed from the database, the
				// adapter and the cached list, all keyed by the message time stamp.
				case R.id.delete: {
					AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(GroupMessagingActivity.this, AlertDialog.THEME_HOLO_LIGHT);
					myAlertDialog.setMessage(getResources().getString(R.string.delete_confirmation));
					myAlertDialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							SparseBooleanArray selected = mMessageListAdapter.getSelectedIds();
							Log.d(TAG, "Selected Item Size :" + selected.size());
							// Keys of a SparseBooleanArray ascend, so walking them backwards
							// removes higher positions first and keeps the lower ones valid. With
							// positions 2 and 5 selected, row 5 goes first, then row 2, and both
							// still point at the rows the user chose.
							for (int i = (selected.size() - 1); i >= 0; i--) {
								if (selected.valueAt(i)) {
									Log.d(TAG, "Selected Value :" + selected.valueAt(i));
									Log.d(TAG, "Selected Key :" + selected.keyAt(i));
									if (mMessageListAdapter.getCount() > 0) {
										GroupMessage selecteditem = mMessageListAdapter.getItem(selected.keyAt(i));
										Log.d(TAG, "Deleted Message : " + selecteditem.getDateTime());
										// The database row is found by the message's time stamp,
										// not by its message id.
										mDBInterfaceObj.deleteMessageRows("GroupMessageInfo", selecteditem.getDateTime());
										mMessageListAdapter.remove(selecteditem);
										// The cached list is shown first when the huddle opens
										// again, so it drops the message too.
										for (int j = mMessageInfoList.size() - 1; j >= 0; j--) {
											// Walks backwards so a removal does not skip the next
											// entry. Every entry with this time stamp is removed,
											// compared ignoring case.
											if (mMessageInfoList.get(j).getmTimeStamp().equalsIgnoreCase(selecteditem.getDateTime()))
												mMessageInfoList.remove(j);
										}
										InformationStorage.getInstance().setmGroupMessageInfoList(mMessageInfoList);
									}
								}
							}

							// The adapter is notified once, after all removals. Finishing the mode
							// then triggers onDestroyActionMode, which clears the selection.
							mMessageListAdapter.notifyDataSetChanged();
							mode.finish();
						}
					});

					// No keeps every message and just closes the dialog and the action mode.
					myAlertDialog.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
							mode.finish();
						}
					});
					myAlertDialog.show();
					return true;
				}
				case R.id.share: {
					// Share is offered only with one row checked. Text, image and video messages
					// are shared; other types, such as documents, fall through all three branches
					// and nothing is shared.
					SparseBooleanArray selected = mMessageListAdapter.getSelectedIds();
					for (int i = (selected.size() - 1); i >= 0; i--) {
						if (selected.valueAt(i)) {
							GroupMessage selecteditem = mMessageListAdapter.getItem(selected.keyAt(i));
							Log.d(TAG, "Shared Message : " + selecteditem.getDateTime());
							if (selecteditem.getType() == Constants.TEXT_TYPE) {
								Utility.shareText(mContext, selecteditem.getMessage());
							} else if (selecteditem.getType() == Constants.IMAGE_TYPE) {
								Uri selectedURI = null;
								// An image is looked for first in the app's images folder and then
								// in its downloads folder. If neither file exists, selectedURI
								// stays null and is passed to Utility.shareImage as is.
								String targetPath = ExternalStorageDirectoryPath + "Lang BridgeApp Images" + File.separator + selecteditem.getMessage();
								File targetDirector = new File(targetPath);
								if (targetDirector.exists())
									selectedURI = Uri.parse("file://" + targetPath);
								else {
									String excutivePath = ExternalStorageDirectoryPath + "Lang BridgeApp Downloads" + File.separator
											+ selecteditem.getMessage();
									File targetMediaFile = new File(excutivePath);
									if (targetMediaFile.exists())
										selectedURI = Uri.parse("file://" + targetMediaFile);
								}
								Utility.shareImage(mContext, selectedURI);
							} else if (selecteditem.getType() == Constants.VIDEO_TYPE) {
								// Same two-folder lookup as for images, but starting in the app's
								// video folder.
								Uri selectedURI = null;
								String targetPath = ExternalStorageDirectoryPath + "Lang BridgeApp Video" + File.separator + selecteditem.getMessage();
								File targetDirector = new File(targetPath);
								if (targetDirector.exists())
									selectedURI = Uri.parse("file://" + targetPath);
								else {
									String excutivePath = ExternalStorageDirectoryPath + "Lang BridgeApp Downloads" + File.separator
											+ selecteditem.getMessage();
									File targetMediaFile = new File(excutivePath);
									if (targetMediaFile.exists())
										selectedURI = Uri.parse("file://" + targetMediaFile);
								}
								Utility.sharevideo(mContext, selectedURI);
							}
						}
					}
					mode.finish();
					return true;
				}
				case R.id.forward: {
					// Forward is offered only with one row checked. The message, its type and
					// isgroup=true are left in InformationStorage for ShareForwardActivity, the
					// session forward flag is set, and this screen finishes.
					SparseBooleanArray selecteds = mMessageListAdapter.getSelectedIds();
					for (int i = (selecteds.size() - 1); i >= 0; i--) {
						if (selecteds.valueAt(i)) {
							GroupMessage grpMessage = mMessageListAdapter.getItem(selecteds.keyAt(i));
							HashMap<String, Object> forwardMessage = new HashMap<String, Object>();
							forwardMessage.put("message", grpMessage.getMessage());
							forwardMessage.put("type", grpMessage.getType());
							forwardMessage.put("isgroup", true);
							InformationStorage.getInstance().setmForwardMessage(forwardMessage);
							mSession.setForwardActionActive();
							mIntent = new Intent(mContext, ShareForwardActivity.class);
							mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(mIntent);
							finish();
						}
					}
					mode.finish();
					return true;
				}
				default:
					return false;
				}
			}
			@Override
			public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
				// The title shows the ListView's checked count, the adapter toggles its own
				// selection at the same position, and invalidate reruns onPrepareActionMode so the
				// menu follows the count.
				final int checkedCount = mMessageListView.getCheckedItemCount();
				mode.setTitle(checkedCount + " " + getResources().getString(R.string.selected));
				mMessageListAdapter.toggleSelection(position);
				mode.invalidate();
			}
		});
		
		// Scrolls to the last row every time the screen resumes.
		mMessageListView.setSelection(mMessages.size() - 1);
		
		mMessageText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The scroll to the last row is posted 600 ms after a tap on the compose box, so
				// it runs after the tap has been handled and the layout has settled.
				handler.postDelayed(new Runnable() {
					public void run() {
						mMessageListView.setSelection(mMessages.size() - 1);
					}
				}, 600);
			}
		});
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		GAnalyticsUtils.pauseAnalytics(this);
	}

	/** function used for initiating the passed view resource's UI */
	private void initUI() {
		Log.d(TAG, "Inside initUI()");
		mMessageText = (EditText) findViewById(R.id.message);
		mMessageListView = (ListView) findViewById(R.id.list_message);
		mMessageNotFound = (TextView) findViewById(R.id.tv_message_not_found);
		// While the adapter is empty, the list hides itself and shows the "message not found" text
		// instead.
		mMessageListView.setEmptyView(mMessageNotFound);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar_messaging);
		mBtnSendMessage = (ImageButton) findViewById(R.id.sendMessageButton);
		mBtnSelectImage = (ImageButton) findViewById(R.id.selectImages);
		// These four views are found in the custom header, not in the activity layout, which is
		// why initActionBar must have run.
		mImgBtnBack = (LinearLayout) mCustomActionBarView.findViewById(R.id.message_list_header_back);
		mImgBtnOption = (LinearLayout) mCustomActionBarView.findViewById(R.id.message_list_header_option);
		mFriendProfilePic = (ImageView) mCustomActionBarView.findViewById(R.id.message_friend_pic);
		mTvActionBarTitle = (TextView) mCustomActionBarView.findViewById(R.id.message_list_header_title);
		Log.d(TAG, "Exitting initUI()");
	}

	/**
	 * This method responsible for custom design of Contact Information Action
	 * Bar and Hiding all unnecessary Action Bar parts.
	 */
	@SuppressLint("InflateParams")
	private void initActionBar() {
		Log.d(TAG, "Inside initActionBar()");
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		// The header is inflated with a null root (hence the InflateParams suppression) and then
		// stretched to fill the bar, with the home icon and the default title hidden.
		mCustomActionBarView = ((LayoutInflater) getSupportActionBar().getThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.messaging_list_header, null);
		mActionBar.setCustomView(mCustomActionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		mActionBar.setDisplayShowCustomEnabled(true);
		Utility.disableToolbar(mCustomActionBarView);
		Log.d(TAG, "Exitting initActionBar()");
	}

	/**
	 * This function adds appropriate anonymous clicklistener for all the UI
	 * components. Also the function displays toast messages to user in order to
	 * guide him.
	 * */
	private void addOnClickListener() {
		Log.d(TAG, "Inside addOnClickListener()");
		// The header back button and the system back key both return to FriendListActivity.
		mImgBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		mTvActionBarTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current chatting group is reset to "-1" before the group info screen opens,
				// the same value onDestroy writes.
				mSession.setCurrentChattingGroupId("-1");
				mIntent = new Intent(mContext, GroupInfoActivity.class);
				startActivity(mIntent);
				
			}
		});

		// adding the message click listener to the send image button
		mBtnSendMessage.setOnClickListener(new View.OnClickListener() {
			// Holds the HTML-encoded draft, so emoticons are sent and stored in encoded form.
			CharSequence message;

			// Built when the listener is created on the UI thread, so a toast posted to it from
			// the sender thread shows on the UI thread.
			Handler handler = new Handler();

			@Override
			public void onClick(View v) {
				/*
				 * Here modifed the text from EditText to Html primary text to show emoticons while sending*/
				message = EmojiHandler.encodeHtml(mMessageText.getText().toString().trim());
				// Text is trimmed before encoding, so a draft of only spaces counts as empty and
				// simply clears the box.
				if (message.length() > 0) {
					// This one time stamp is shared by the row, the request and the database
					// record. When the send succeeds, it is the key that finds the message again
					// in the database, the cached list and the adapter.
					final String timeStamp = String.valueOf(Utility.fromTimeDateOffSet());
					// updating the message in UI
					appendToMessageHistory(mSession.getLoginUserId(), message.toString(), Constants.TEXT_TYPE, timeStamp, mSession.getUserDetails()
							.getFullname(), "false");
					// The row appears at once with status "false", before any network call.
					mMessageListAdapter.notifyDataSetChanged();
					mMessageListView.setSelection(mMessages.size() - 1);

					final HashMap<String, Object> SendMessageParameter = new HashMap<String, Object>();
					SendMessageParameter.put("userId", mSession.getLoginUserId());
					SendMessageParameter.put("groupId", mFriend.getGroup_ID());
					SendMessageParameter.put("msg", message.toString());
					SendMessageParameter.put("timestamp", timeStamp);

					// Starting Database Entry Part
					GroupMessageInfo message_info = new GroupMessageInfo();
					// The record starts with message id "0". On success,
					// updateReceivedGroupMessageStatus stores the id the server returned.
					message_info.setmMessageID("0");
					message_info.setmGroupID(mFriend.getGroup_ID());
					message_info.setmUserID(mSession.getLoginUserId());
					message_info.setmMessageText(message.toString());
					message_info.setmMediaType(String.valueOf(Constants.TEXT_TYPE));
					message_info.setmTimeStamp(timeStamp);
					message_info.setmUserName(mSession.getUserDetails().getFullname());
					message_info.setmReceivedStatus("false");
					mDBInterfaceObj.insertGroupMessageInfo(message_info);
					// Updates the group's recent-message line as "name: text", capitalized as a
					// whole, with a fresh time rather than the message time stamp.
					mDBInterfaceObj.updateDateTimeRecentMessage(Utility.capitalize(mSession.getUserDetails().getFullname() + ": " + message.toString()),
							String.valueOf(Utility.fromTimeDateOffSet()), mFriend.getGroup_ID(), "1");
					mMessageInfoList.add(message_info);
					InformationStorage.getInstance().setmGroupMessageInfoList(mMessageInfoList);
					// This Thread is never started. The executor calls its run() as a plain
					// Runnable, so sends still go out one at a time in click order.
					Thread thread = new Thread() {
						public void run() {
							// The network call runs on mTextSender, one send at a time. Success is
							// read from the shared InformationStorage result that sendGroupMessage
							// leaves behind, compared case-insensitively.
							if (mApiInterfaceObj.sendGroupMessage(SendMessageParameter)) {
								String result = "Message sent successfully";
								// When sendGroupMessage returns false, nothing is shown and the
								// message stays "false" in the database. Only a finished request
								// with a different result text shows the toast.
								if (InformationStorage.getInstance().getSendMessageResult().equalsIgnoreCase(result)) {
									String msgId = InformationStorage.getInstance().getCurrentMsgId();
									mDBInterfaceObj.updateReceivedGroupMessageStatus(timeStamp, "true", msgId, String.valueOf(Utility.fromTimeDateOffSet()),
											mFriend.getGroup_ID());
									// The cached entry is marked "true" in place, so the next open
									// of the screen shows it as sent.
									updateMessageList(timeStamp, mMessageInfoList);
									mMessageListAdapter.updateGrpMessagingAdapter(mMessageListAdapter, mMessageListView, timeStamp);
								} else {
									handler.post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getApplicationContext(), R.string.message_cannot_be_sent, Toast.LENGTH_LONG).show();
										}
									});

								}
							}
						}
					};
					mTextSender.execute(thread);
					// The box is cleared right after the send is queued, not when the send
					// finishes.
					mMessageText.setText("");
				} else
					mMessageText.setText("");
			}
		});
		// attaching the ClickListener to the Add Image button
		mBtnSelectImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup's titles are matched against string resources ignoring case. A title
				// that matches none of the four does nothing but still counts as handled.
				PopupMenu popup = new PopupMenu(GroupMessagingActivity.this, mBtnSelectImage);
				// Inflating the Popup using xml file
				popup.getMenuInflater().inflate(R.menu.file_selection_menu, popup.getMenu());
				// registering popup with OnMenuItemClickListener
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						Log.d(TAG, "You Clicked : " + item.getTitle());
						String SelectedTitle = (String) item.getTitle();
						// Each choice launches an activity for result, and onActivityResult
						// finishes the send under the matching request code.
						if (SelectedTitle.equalsIgnoreCase(getResources().getString(R.string.take_photo))) {
							Log.d(TAG, "Take Photo");
							captureImage();
						} else if (SelectedTitle.equalsIgnoreCase(getResources().getString(R.string.gallery))) {
							Log.d(TAG, "Gallery");
							selectImageOptionDialog();
						} else if (SelectedTitle.equalsIgnoreCase(getResources().getString(R.string.video))) {
							Log.d(TAG, "Video");
							recordVideo();
						} else if (SelectedTitle.equalsIgnoreCase(getResources().getString(R.string.pdf_document))) {
							Log.d(TAG, "PDF Document");
							selectDocFile();
						}
						return true;
					}
				});

				popup.show(); // showing popup menu
			}
		});

		// attaching the ClickListener to the options button
		mImgBtnOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Creating the instance of PopupMenu
				PopupMenu popup = new PopupMenu(GroupMessagingActivity.this, mImgBtnOption);
				// Inflating the Popup using xml file
				popup.getMenuInflater().inflate(R.menu.group_message_list_menu, popup.getMenu());

				// registering popup with OnMenuItemClickListener
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					// The first two titles open group info or the exit dialog. Any other title
					// loads the chat history.
					public boolean onMenuItemClick(MenuItem item) {
						Log.d(TAG, "You Clicked : " + item.getTitle());
						String SelectedTitle = (String) item.getTitle();
						if (SelectedTitle.equalsIgnoreCase(getResources().getString(R.string.view_group_friend_profile))) {
							Log.d(TAG, "Huddle Info");
							mSession.setCurrentChattingGroupId("-1");
							mIntent = new Intent(mContext, GroupInfoActivity.class);
							startActivity(mIntent);
						} else if (SelectedTitle.equalsIgnoreCase(getResources().getString(R.string.exit_group))) {
							Log.d(TAG, "Delete Friend");
							exitHuddleDialog();
						} else {
							Log.d(TAG, "Chat History");
							// Always asks the server for the first page of history.
							mChatHistoryParameter = new HashMap<String, String>();
							mChatHistoryParameter.put("userId", mSession.getLoginUserId());
							mChatHistoryParameter.put("groupId", mFriend.getGroup_ID());
							mChatHistoryParameter.put("page", "1");

							// this Async Task loads all chat History from
							// server
							new ChatHistoryTask().execute();

						}
						return true;
					}
				});
				// showing popup menu
				popup.show();
			}
		});
		Log.d(TAG, "Exitting addOnClickListener()");
	}

	private void closeActivity() {
		// Returns to the friend list, clearing any activities above it, and finishes this screen.
		mIntent = new Intent(mContext, FriendListActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("result code : " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// FileName and MediaFilePath were set by captureImage before the camera opened. The steps
		// then mirror a text send: row, database record with id "0", recent-message line, cached
		// list. Upload is the last step.
		case CAMERA_PHOTO_REQUEST:
			if (resultCode == RESULT_OK) {
				Log.d(TAG, "Image Name : " + FileName);
				String timeStamp = String.valueOf(Utility.fromTimeDateOffSet());
				appendToMessageHistory(mSession.getLoginUserId(), FileName, Constants.IMAGE_TYPE, timeStamp, mSession.getUserDetails().getFullname(),
						"false");
				mMessageListAdapter.notifyDataSetChanged();
				mMessageListView.setSelection(mMessages.size() - 1);
				// Starting Database Entry Part
				GroupMessageInfo message_info = new GroupMessageInfo();
				message_info.setmMessageID("0");
				message_info.setmUserID(mSession.getLoginUserId());
				message_info.setmGroupID(mFriend.getGroup_ID());
				message_info.setmMessageText(FileName.toString());
				message_info.setmMediaType(String.valueOf(Constants.IMAGE_TYPE));
				message_info.setmTimeStamp(timeStamp);
				message_info.setmReceivedStatus("false");
				message_info.setmUserName(mSession.getUserDetails().getFullname());
				mDBInterfaceObj.insertGroupMessageInfo(message_info);
				// Here only the user's name goes through Utility.capitalize; the other branches
				// capitalize the whole "name: text" string.
				mDBInterfaceObj.updateDateTimeRecentMessage(
						Utility.capitalize(mSession.getUserDetails().getFullname()) + ": " + message_info.getmMessageText(), timeStamp,
						message_info.getmGroupID(), "1");
				mMessageInfoList.add(message_info);
				InformationStorage.getInstance().setmGroupMessageInfoList(mMessageInfoList);
				// The task uploads the file it finds through Utility.mediaFilePath from the
				// record's type and name, so FileName must name the file the camera wrote.
				new MediaUploadTask().execute(message_info);
			} else if (resultCode == RESULT_CANCELED)
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.cancel_capture), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_capture), Toast.LENGTH_SHORT).show();
			break;
		case CAMERA_VIDEO_REQUEST:
			// Same sequence as the photo case, with VIDEO_TYPE and the file recordVideo asked the
			// camera to write.
			if (resultCode == RESULT_OK) {
				Log.d(TAG, "Video Name : " + FileName);
				String timeStamp = String.valueOf(Utility.fromTimeDateOffSet());
				appendToMessageHistory(mSession.getLoginUserId(), FileName, Constants.VIDEO_TYPE, timeStamp, mSession.getUserDetails().getFullname(),
						"false");
				mMessageListAdapter.notifyDataSetChanged();
				mMessageListView.setSelection(mMessages.size() - 1);
				// Starting Database Entry Part
				GroupMessageInfo message_info = new GroupMessageInfo();
				message_info.setmMessageID("0");
				message_info.setmUserID(mSession.getLoginUserId());
				message_info.setmGroupID(mFriend.getGroup_ID());
				message_info.setmMessageText(FileName.toString());
				message_info.setmMediaType(String.valueOf(Constants.VIDEO_TYPE));
				message_info.setmTimeStamp(timeStamp);
				message_info.setmReceivedStatus("false");
				message_info.setmUserName(mSession.getUserDetails().getFullname());
				mDBInterfaceObj.insertGroupMessageInfo(message_info);
				mDBInterfaceObj.updateDateTimeRecentMessage(
						Utility.capitalize(message_info.getmUserName() + ": " + message_info.getmMessageText()), timeStamp, message_info.getmGroupID(), "1");
				mMessageInfoList.add(message_info);
				InformationStorage.getInstance().setmGroupMessageInfoList(mMessageInfoList);
				new MediaUploadTask().execute(message_info);
			} else if (resultCode == RESULT_CANCELED)
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.cancel_recording), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_recording), Toast.LENGTH_SHORT).show();
			break;
		case GALLERY_FFILE_REQUEST:
			if (resultCode == RESULT_OK) {
				// The type comes from the button pressed in selectImageOptionDialog. It decides
				// both which MediaStore column getPath reads and which size limit applies.
				int type = gallerySelectType;
				Log.d(TAG, "Gallery MEdia Type : " + gallerySelectType);
				Uri selectedMedia = data.getData();
				Log.d(TAG, "Gallery MEdia Uri : " + selectedMedia);
				if (type == Constants.VIDEO_TYPE) {
					// The comparison is strict, so a file of exactly VIDEO_SIZE_IN_BYTE is
					// rejected.
					File temp_for_size = new File(getPath(selectedMedia, type));
					// The size is read from the file path that MediaStore reports for the picked
					// item.
					Log.d(TAG, "File Size : " + temp_for_size.length());
					// videos must be smaller than 20 MB
					if (temp_for_size.length() < Constants.VIDEO_SIZE_IN_BYTE) {

						// Utility.getGallerySelectedImagePathFileName returns the path used from
						// here on. A null result skips the send without any message to the user.
						final String selectedMediaPath = Utility.getGallerySelectedImagePathFileName(getPath(selectedMedia, type), mContext, type);
						MediaFilePath = selectedMediaPath;
						Log.d(TAG, "Selected Media Path Uri: " + Uri.parse("file://" + selectedMediaPath));
						if (selectedMediaPath != null) {
							// The name recorded and uploaded is taken from the returned path, not
							// from the picked Uri.
							FileName = Utility.getFileNameFromUri(mContext, Uri.parse("file://" + selectedMediaPath));
							Log.d(TAG, "Gallery Media Name : " + FileName);
							String timeStamp = String.valueOf(Utility.fromTimeDateOffSet());
							appendToMessageHistory(mSession.getLoginUserId(), FileName, type, timeStamp, mSession.getUserDetails().getFullname(), "false");
							mMessageListAdapter.notifyDataSetChanged();
							mMessageListView.setSelection(mMessages.size() - 1);
							// Starting Database Entry Part
							GroupMessageInfo message_info = new GroupMessageInfo();
							message_info.setmMessageID("0");
							message_info.setmUserID(mSession.getLoginUserId());
							message_info.setmGroupID(mFriend.getGroup_ID());
							message_info.setmMessageText(FileName.toString());
							message_info.setmMediaType(String.valueOf(type));
							message_info.setmTimeStamp(timeStamp);
							message_info.setmReceivedStatus("false");
							message_info.setmUserName(mSession.getUserDetails().getFullname());
							mDBInterfaceObj.insertGroupMessageInfo(message_info);
							mDBInterfaceObj.updateDateTimeRecentMessage(
									Utility.capitalize(mSession.getUserDetails().getFullname() + ": " + message_info.getmMessageText()), timeStamp,
									message_info.getmGroupID(), "1");
							mMessageInfoList.add(message_info);
							InformationStorage.getInstance().setmGroupMessageInfoList(mMessageInfoList);
							new MediaUploadTask().execute(message_info);

						}
					} else {
						Utility.showMessage(mContext, getResources().getString(R.string.select_video_less_size));
					}
				} else if (type == Constants.IMAGE_TYPE) {

					// IMAGE_SIZE_IN_BYTE is checked with a strict less-than.
					File temp_for_size = new File(getPath(selectedMedia, type));
					// Same flow as for videos, with the image size limit and the images column in
					// getPath.
					Log.d(TAG, "File Size : " + temp_for_size.length());
					// images must be smaller than 2 MB
					if (temp_for_size.length() < Constants.IMAGE_SIZE_IN_BYTE) {

						final String selectedMediaPath = Utility.getGallerySelectedImagePathFileName(getPath(selectedMedia, type), mContext, type);
						MediaFilePath = selectedMediaPath;
						Log.d(TAG, "Selected Media Path Uri: " + Uri.parse("file://" + selectedMediaPath));
						if (selectedMediaPath != null) {
							FileName = Utility.getFileNameFromUri(mContext, Uri.parse("file://" + selectedMediaPath));
							Log.d(TAG, "Gallery Media Name : " + FileName);
							String timeStamp = String.valueOf(Utility.fromTimeDateOffSet());
							appendToMessageHistory(mSession.getLoginUserId(), FileName, type, timeStamp, mSession.getUserDetails().getFullname(), "false");
							mMessageListAdapter.notifyDataSetChanged();
							mMessageListView.setSelection(mMessages.size() - 1);
							// Starting Database Entry Part
							GroupMessageInfo message_info = new GroupMessageInfo();
							message_info.setmMessageID("0");
							message_info.setmUserID(mSession.getLoginUserId());
							message_info.setmGroupID(mFriend.getGroup_ID());
							message_info.setmMessageText(FileName.toString());
							message_info.setmMediaType(String.valueOf(type));
							message_info.setmTimeStamp(timeStamp);
							message_info.setmReceivedStatus("false");
							message_info.setmUserName(mSession.getUserDetails().getFullname());
							mDBInterfaceObj.insertGroupMessageInfo(message_info);
							mDBInterfaceObj.updateDateTimeRecentMessage(
									Utility.capitalize(mSession.getUserDetails().getFullname() + ": " + message_info.getmMessageText()), timeStamp,
									message_info.getmGroupID(), "1");
							mMessageInfoList.add(message_info);
							InformationStorage.getInstance().setmGroupMessageInfoList(mMessageInfoList);
							new MediaUploadTask().execute(message_info);
						}
					} else {
						Utility.showMessage(mContext, getResources().getString(R.string.select_image_less_size));
					}
				}
			}
			break;
		case DOCUMENT_FILE_REQUEST: {
			if (resultCode == RESULT_OK) {
				// PdfFileListActivity returns a plain file path in the "selected_path" extra.
				String selectedFilePath = data.getStringExtra("selected_path");
				// The Uri built from "content:/" plus the path is used only for the type check and
				// the log; the file itself is opened by its plain path.
				Uri selectedDocFile = Uri.parse("content:/" + selectedFilePath);
				InputStream stream = null;
				int fileSize = 0;
				Log.d(TAG, "Doc File : " + selectedDocFile);

				// The check is case-sensitive on the last path segment. A path ending in
				// report.pdf passes, while report.PDF shows the invalid file type toast.
				if (selectedDocFile.getLastPathSegment().endsWith("pdf")) {
					String pdfPath = selectedDocFile.getPath();
					try {
						stream = new FileInputStream(selectedFilePath);

						Log.i("FirstActivity", "pdfPath is " + pdfPath);

						// available() serves as the file size. If opening the stream throws,
						// fileSize stays 0, so the size check below passes with the stream still
						// null.
						fileSize = stream.available();

						Log.d(TAG, "File Size : " + fileSize);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// documents must be smaller than 10 MB
					if (fileSize < Constants.DOC_SIZE_IN_BYTE) {

						// copies the selected document into the app's own media folder
						File selectedDocFiles = Utility.getSelectedImagePathWithFileName(mContext, Constants.DOC_FILE_TYPE);
						// The document is copied into a new file whose name becomes the message
						// text, so the upload reads this copy rather than the original.
						Utility.copyInputStreamToFile(stream, selectedDocFiles);
						if (selectedDocFiles != null) {

							FileName = selectedDocFiles.getName();
							Log.d(TAG, "Gallery Media Name : " + FileName);
							String timeStamp = String.valueOf(Utility.fromTimeDateOffSet());
							appendToMessageHistory(mSession.getLoginUserId(), FileName, Constants.DOC_FILE_TYPE, timeStamp, mSession.getUserDetails()
									.getFullname(), "false");
							mMessageListAdapter.notifyDataSetChanged();
							mMessageListView.setSelection(mMessages.size() - 1);
							// Starting Database Entry Part
							GroupMessageInfo message_info = new GroupMessageInfo();
							message_info.setmMessageID("0");
							message_info.setmUserID(mSession.getLoginUserId());
							message_info.setmGroupID(mFriend.getGroup_ID());
							message_info.setmMessageText(FileName.toString());
							message_info.setmMediaType(String.valueOf(Constants.DOC_FILE_TYPE));
							message_info.setmTimeStamp(timeStamp);
							message_info.setmReceivedStatus("false");
							message_info.setmUserName(mSession.getUserDetails().getFullname());
							mDBInterfaceObj.insertGroupMessageInfo(message_info);
							mDBInterfaceObj.updateDateTimeRecentMessage(
									Utility.capitalize(mSession.getUserDetails().getFullname() + ": " + message_info.getmMessageText()), timeStamp,
									message_info.getmGroupID(), "1");
							mMessageInfoList.add(message_info);
							InformationStorage.getInstance().setmGroupMessageInfoList(mMessageInfoList);
							new MediaUploadTask().execute(message_info);
						}
					} else {
						Utility.showMessage(mContext, getResources().getString(R.string.select_file_less_size));
					}

				} else
					Toast.makeText(mContext, getResources().getString(R.string.invalid_file_type), Toast.LENGTH_LONG).show();
			} else if (resultCode == RESULT_CANCELED)
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.cancel_file_selection), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_file_selection), Toast.LENGTH_SHORT).show();
			break;
		}

		// Any other request code is ignored.
		default:
			break;
		}
	}

	/* This function converts Bitmap to Uri */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		// The bitmap is written to MediaStore with the title "Title", and the string MediaStore
		// returns is parsed into the Uri that is handed back.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		// The group is stored as the friend for activation, so a recreated instance, such as the
		// one onConfigurationChanged starts, resolves the same group in onCreate.
		OnlineFriendController.setActiveFriend(null);
		OnlineFriendController.setFriendForActivation(mFriend);
		mSession.setCurrentChattingGroupId("-1");

		try {
			// The receiver is registered only by the background task in onCreate, so this call can
			// throw; the error is logged and ignored.
			unregisterReceiver(mHandleMessageReceiver);
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
	}

	@Override
	public void onBackPressed() {
		// Back never returns to the previous screen: it always opens the friend list with
		// CLEAR_TOP and finishes this one.
		mIntent = new Intent(mContext, FriendListActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
		finish();
	}

	/**
	 * function responsible for appending single message to the HashMap which
	 * later will be sent to the ViewAdapter for caching
	 * 
	 * @param userid
	 *            userId who has sent the message
	 * @param message
	 *            the actual message
	 */
	public void appendToMessageHistory(String userid, String message, int message_type, String datetime, String userName, String status) {
		// Entries with a null user id or message are dropped silently. The row counts as the
		// user's own when its user id equals the logged-in id, ignoring case. Only the list
		// changes, so callers must notify the adapter themselves.
		if (userid != null && message != null) {
			if (userid.equalsIgnoreCase(mSession.getLoginUserId()))
				mMessages.add(new GroupMessage(message, true, message_type, datetime, userName, status));
			else
				mMessages.add(new GroupMessage(message, false, message_type, datetime, userName, status));
			Log.d(TAG, "User ID : " + userid + ", Message : " + message);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// save file url in bundle as it will be null on screen orientation
		// changes
		outState.putParcelable("file_uri", fileUri);
		// FileName is static, but it is saved too, so a new process started while the camera app
		// was open gets it back.
		outState.putString("file_name", FileName);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// get the file url
		fileUri = savedInstanceState.getParcelable("file_uri");
		// Restored before onActivityResult delivers the camera result, so the camera branches read
		// the saved name.
		FileName = savedInstanceState.getString("file_name");
	}

	/**
	 * Capturing Camera Image will lauch camera app requrest image capture
	 */
	private void captureImage() {
		// If no output file can be made, fileUri is null and the camera is not launched, with no
		// message to the user.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Here First stored uri directory of image save and then take photo
		fileUri = getOutputMediaFileUri(Constants.IMAGE_TYPE);
		Log.d(TAG, "Image Path Uri: " + fileUri);
		if (fileUri != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			// The name is taken from the output Uri before launch, so onActivityResult records the
			// file the camera writes.
			FileName = Utility.getFileNameFromUri(mContext, fileUri);
			MediaFilePath = fileUri.getPath();
			// start the image capture Intent
			startActivityForResult(intent, CAMERA_PHOTO_REQUEST);
		}
	}

	/**
	 * Recording video
	 */
	private void recordVideo() {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		fileUri = getOutputMediaFileUri(Constants.VIDEO_TYPE); 
		Log.d(TAG, "Video Path Uri: " + fileUri);
		if (fileUri != null) {
			FileName = Utility.getFileNameFromUri(mContext, fileUri);
			MediaFilePath = fileUri.getPath();
			// Quality 1 asks for high quality. The size limit is the one applied to gallery
			// videos.
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			// The size limit passed to the camera app is the same byte limit that gallery videos
			// are checked against.
			intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, Constants.VIDEO_SIZE_IN_BYTE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			startActivityForResult(intent, CAMERA_VIDEO_REQUEST);
		}
	}

	/** this is a method which returns the file Uri */
	public Uri getOutputMediaFileUri(int type) {
		// Returns a file Uri for a new media file of the given type, or null when Utility cannot
		// provide one.
		return Utility.getSelectedImagePathWithFileName(mContext, type) != null ? Uri.fromFile(Utility.getSelectedImagePathWithFileName(mContext, type)) : null;
	}

	/** Image Selection as Dialog box */
	private void selectImageOptionDialog() {
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(GroupMessagingActivity.this, AlertDialog.THEME_HOLO_LIGHT);
		myAlertDialog.setMessage(getResources().getString(R.string.select_media_type));
		// The positive button picks images and the negative one videos. gallerySelectType is set
		// before the picker opens, because onActivityResult has no other way to tell them apart.
		myAlertDialog.setPositiveButton(getResources().getString(R.string.images), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				gallerySelectType = Constants.IMAGE_TYPE;
				Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				pickPhoto.setType("image/*");
				pickPhoto.putExtra("return-data", true);
				startActivityForResult(pickPhoto, GALLERY_FFILE_REQUEST);
			}
		});
		myAlertDialog.setNegativeButton(getResources().getString(R.string.video), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				gallerySelectType = Constants.VIDEO_TYPE;
				Intent pickVideo = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
				pickVideo.setType("video/*");
				pickVideo.putExtra("return-data", true);
				startActivityForResult(pickVideo, GALLERY_FFILE_REQUEST);
			}
		});
		myAlertDialog.show();
	}

	public String getPath(Uri uri, int type) {
		String[] projection;
		Cursor cursor;
		// Any type other than IMAGE_TYPE queries the video column.
		if (type == Constants.IMAGE_TYPE) {
			projection = new String[] { MediaStore.Images.Media.DATA };
			cursor = getContentResolver().query(uri, projection, null, null, null);
		} else {
			projection = new String[] { MediaStore.Video.Media.DATA };
			cursor = getContentResolver().query(uri, projection, null, null, null);
		}
		// The image and video DATA constants name the same MediaStore column, so the image
		// constant finds the column in either projection.
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}

	/** this function loads friend pic */
	private void friendPicLoader() {
		// Called from the background task in onCreate, so the Picasso load into the header view is
		// posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String group_Icon_Path = mFriend.getGroup_Icon_Path();
				// Draws the group icon cropped to a circle, with profile_pic shown while it loads
				// and when it fails.
				Picasso.with(mContext).load("" + group_Icon_Path).transform(new CircleTransform()).fit().placeholder(R.drawable.profile_pic).error(R.drawable.profile_pic)
						.into(mFriendProfilePic);
			}
		});
	}

	/** Asks for confirmation and then leaves the current huddle */
	private void exitHuddleDialog() {
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(GroupMessagingActivity.this, AlertDialog.THEME_HOLO_LIGHT);
		myAlertDialog.setMessage(getResources().getString(R.string.exit_from_huddle_confirmation));
		myAlertDialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg) {
				// Parameters are built only when the user confirms, then ExitHuddleTask runs.
				mExitHuddleParameter = new HashMap<String, String>();
				mExitHuddleParameter.put("userId", mSession.getLoginUserId());
				mExitHuddleParameter.put("groupId", mFriend.getGroup_ID());
				new ExitHuddleTask().execute();
			}
		});
		myAlertDialog.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg) {
				dialog.dismiss();
			}
		});
		myAlertDialog.show();
	}

	/**
	 * This inner class extends and implements AsynkTask for receiving data over
	 * network
	 * */
	class ChatHistoryTask extends AsyncTask<Void, Void, Void> {
		/**
		 * A dialog that cannot be cancelled blocks the screen, and the orientation stays locked
		 * until onPostExecute.
		 */
		ProgressDialog mProgressDialog;
		boolean reqResult = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(GroupMessagingActivity.this, AlertDialog.THEME_HOLO_LIGHT);
			mProgressDialog.setMessage(getResources().getString(R.string.please_wait));
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			Utility.lockScreenOrientation(mContext);
		}

		@Override
		protected Void doInBackground(Void... unused) {
			// The request runs on the background thread. On success, the history list left in
			// InformationStorage replaces both the database rows for this group and the cached
			// list.
			reqResult = mApiInterfaceObj.groupChatHistory(mChatHistoryParameter);
			if (reqResult && InformationStorage.getInstance().getGroupChatHistoryListResult() != null) {
				// this condition deletes existing messages from cursor Database to
				// avoid double messages, once the history has arrived
				if (mMessageInfoList.size() != 0)
					mDBInterfaceObj.deleteGroupRows("GroupMessageInfo", mFriend.getGroup_ID());
				// The cached list is cleared in place and refilled, so entries added by local
				// sends before the reply are dropped.
				mMessageInfoList.clear();
				// onPostExecute shows the messages, on the UI thread.
				for (GroupMessageInfo msg : InformationStorage.getInstance().getGroupChatHistoryListResult()) {
					mDBInterfaceObj.insertGroupMessageInfo(msg);
					mMessageInfoList.add(msg);
					// Stored after every message, so after the last one InformationStorage holds
					// the full history.
					InformationStorage.getInstance().setmGroupMessageInfoList(mMessageInfoList);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mProgressDialog != null)
				mProgressDialog.dismiss();
			// There are three outcomes: a failed request shows problem_text, a success with no
			// list shows the history-failed alert, and otherwise the rows are rebuilt. In every
			// case the adapter is notified and the orientation is unlocked.
			if (reqResult) {
				if (InformationStorage.getInstance().getGroupChatHistoryListResult() == null)
					AlertDialogManager.showAlertDialog(mContext, getResources().getString(R.string.msg_history),
							getResources().getString(R.string.chat_history_failed_text), false);
				else {
					/*
					 * Clear the List of Messages Every Time it will populate the
					 * ListView with new Messages.
					 */
					mMessages.clear();
					// mMessages was cleared in place, so the existing adapter shows the refilled
					// rows once notified.
					for (GroupMessageInfo msg : InformationStorage.getInstance().getGroupChatHistoryListResult())
						appendToMessageHistory(msg.getmUserID(), msg.getmMessageText(), Integer.valueOf(msg.getmMediaType()), msg.getmTimeStamp(),
								msg.getmUserName(), msg.getmReceivedStatus());
					/*
					 * If the Array of Object is added to the Message List View
					 * Adapter then it should be notified so that the ListView
					 * can be updated.
					 */
					mMessageListAdapter.notifyDataSetChanged();
					mMessageListView.setSelection(mMessages.size() - 1);
				}
			} else
				Utility.showMessage(mContext, getResources().getString(R.string.problem_text));
			mMessageListAdapter.notifyDataSetChanged();
			mMessageListView.setSelection(mMessages.size() - 1);
			Utility.unlockScreenOrientation(mContext);
		}
	}

	class ExitHuddleTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog mProgressDialog;
		boolean reqResult = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(GroupMessagingActivity.this, AlertDialog.THEME_HOLO_LIGHT);
			mProgressDialog.setMessage(getResources().getString(R.string.please_wait));
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			// Success means both a true return and the result text "User Successfully Delete",
			// compared ignoring case.
			reqResult = mApiInterfaceObj.exitHuddle(mExitHuddleParameter);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mProgressDialog != null)
				mProgressDialog.dismiss();
			if (reqResult) {
				if (InformationStorage.getInstance().getDeleteFriendResult().equalsIgnoreCase("User Successfully Delete")) {
					// After a successful exit, this group's messages, group record, member rows
					// and list entry are removed locally, and the screen returns to the friend
					// list.
					mDBInterfaceObj.deleteGroupRows("GroupMessageInfo", mFriend.getGroup_ID());
					mDBInterfaceObj.deleteGroupInfo(mFriend.getGroup_ID());
					mDBInterfaceObj.deleteGroupMemberWithGroupInfo(mFriend.getGroup_ID());
					mDBInterfaceObj.deleteFriendGroupInfo(mFriend.getGroup_ID(), "1");
					Utility.showMessage(mContext, getResources().getString(R.string.left_huddle_message));
					closeActivity();
				} else
					Utility.showMessage(mContext, getResources().getString(R.string.problem_text));
			} else
				Utility.showMessage(mContext, getResources().getString(R.string.problem_text));
		}
	}

	/** this is private class for sending media type message */
	class MediaUploadTask extends AsyncTask<GroupMessageInfo, Integer, HashMap<String, String>> {
		/**
		 * The message being uploaded, kept so onPostExecute can pass its group id to the status
		 * update.
		 */
		GroupMessageInfo gmInfor;
		Notification.Builder notificationBuilder;
		String responseText = "";
		/**
		 * Every upload uses notification id 200, so uploads running at the same time share one
		 * progress notification.
		 */
		Integer notificationMediaUploadID = 200;
		/**
		 * Initialized when the task object is created; every use here creates it on the UI thread.
		 */
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		/**
		 * Set from the multipart entity's length before the request runs, and used as the divisor
		 * for progress.
		 */
		long totalSize = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			notificationBuilder = new Notification.Builder(getApplicationContext());
			// An ongoing notification with a 0 to 100 progress bar stays up until onPostExecute
			// cancels it.
			notificationBuilder.setOngoing(true).setContentTitle("Lang BridgeApp").setContentText(getResources().getString(R.string.wait_while_sending))
					.setProgress(100, 0, false).setSmallIcon(R.drawable.app_notification1);

			Notification notification = notificationBuilder.build();

			notificationManager.notify(notificationMediaUploadID, notification);

			Utility.lockScreenOrientation(mContext);

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Receives the percentage published by the entity listener and redraws the same
			// notification.
			notificationBuilder.setProgress(100, values[0], false);
			notificationBuilder.setContentText(getResources().getString(R.string.wait_while_sending) + "(" + values[0] + " %)"
					+ getResources().getString(R.string.completed));
			Notification notification = notificationBuilder.build();
			notificationManager.notify(notificationMediaUploadID, notification);
		}

		@Override
		protected HashMap<String, String> doInBackground(GroupMessageInfo... message) {
			// Returns the response text under "jsonString" and the message time stamp under
			// "timeStamp" for onPostExecute.
			HashMap<String, String> returnValue = new HashMap<String, String>();
			String URL = "https://media-upload.example/app/UploadMediaFile_v.php";
			HttpClient client = new DefaultHttpClient();
			// HTTP/1.1 requests go through a single-connection manager whose https scheme on port
			// 443 uses the default SSL socket factory with the strict host name verifier.
			client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpPost post = new HttpPost(URL);
			post.addHeader("Accept", "application/json");

			X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;

			SchemeRegistry registry = new SchemeRegistry();
			SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier(hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
			DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());
			try {
				Log.d(TAG, "File Path : " + MediaFilePath + "\n Selected Path: "
						+ Utility.mediaFilePath(Integer.valueOf(message[0].getmMediaType()), message[0].getmMessageText()));

				// The file is found from the record's type and name rather than from
				// MediaFilePath, so pending uploads started in onCreate locate their files too.
				File file = new File(Utility.mediaFilePath(Integer.valueOf(message[0].getmMediaType()), message[0].getmMessageText()));

				UploadFileBody fileToSent = new UploadFileBody(file);
				Log.d(TAG, "file path: " + file.getAbsolutePath());
				gmInfor = message[0];
				AndroidMultipartEntity entity = new AndroidMultipartEntity(new AndroidMultipartEntity.ProgressListener() {

					@Override
					public void transferred(long num) {
						Log.d(TAG, "File Upload % : " + (int) (((float) num / (float) totalSize) * 100) + " File Size : " + totalSize);
						// Progress is bytes sent over total size. For example, 500000 of 2000000
						// bytes publishes 25.
						publishProgress((int) (((float) num / (float) totalSize) * 100));
					}

				});
				// Group, user, type and time stamp go as text parts beside the file. The time
				// stamp is the key by which this message is later marked as sent.
				entity.addPart("groupId", new StringBody(message[0].getmGroupID()));
				entity.addPart("userId", new StringBody(message[0].getmUserID()));
				entity.addPart("type", new StringBody(message[0].getmMediaType()));
				entity.addPart("timestamp", new StringBody(message[0].getmTimeStamp()));
				entity.addPart("file", fileToSent);
				// Read only after every part is added, so it covers the whole request body.
				totalSize = entity.getContentLength();
				post.setEntity(entity);
				// The text stays empty, as it starts, unless the server answers 200, so it is
				// empty too when this block throws. onPostExecute then skips all status updates,
				// and the message keeps received status "false".
				responseText = "";
				HttpResponse response = httpClient.execute(post);
				Log.d(TAG, "Response Code:" + response.getStatusLine().getStatusCode());
				switch (response.getStatusLine().getStatusCode()) {
				// Only a 200 response body is kept, read byte by byte with each byte turned into
				// one char. Every other status only logs.
				case HttpStatus.SC_OK:
					// store response
					StringBuilder sb = new StringBuilder();
					InputStream is = response.getEntity().getContent();
					int b;
					while ((b = is.read()) != -1) {
						sb.append((char) b);
					}

					responseText = sb.toString();
					
					Log.d(TAG, "Reading Server Response Content: " + responseText);
					break;
				case HttpStatus.SC_REQUEST_TIMEOUT:
					Log.d(TAG, "Server TimeOut Response!!");
					break;
				case HttpStatus.SC_NOT_FOUND:
					Log.d(TAG, "Server Not Found Response!!");
					break;
				default:
					Log.e(TAG, "Failed Server Response!!");
					Log.e(TAG, "Response Data: " + response.getStatusLine().getReasonPhrase());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			returnValue.put("jsonString", responseText);
			returnValue.put("timeStamp", message[0].getmTimeStamp());
			return returnValue;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> hashMapKeyValue) {
			super.onPostExecute(hashMapKeyValue);
			// The notification is removed whatever the outcome.
			String jsonString = hashMapKeyValue.get("jsonString");
			String timeStamp = hashMapKeyValue.get("timeStamp");
			notificationManager.cancel(notificationMediaUploadID);
			if (!jsonString.isEmpty()) {
				try {
					// A body of exactly "error" is only logged. Any other body must be JSON with a
					// "message" field.
					if (jsonString.equalsIgnoreCase("error"))
						Log.e(TAG, "Error Registration Received: " + jsonString);
					else {
						Log.d(TAG, "Authentication Registration Result Str: " + jsonString);
						JSONObject jsonObj = new JSONObject(jsonString);
						String result = jsonObj.getString("message");
						// The same success text is expected for every media type. On success the
						// server's "msgid" is stored and the message is marked sent by time stamp,
						// as in the text path; any other result leaves it "false".
						if (result.equalsIgnoreCase("Image Upload Successfully")) {
							String msgId = jsonObj.getString("msgid");
							mDBInterfaceObj.updateReceivedGroupMessageStatus(timeStamp, "true", msgId, String.valueOf(Utility.fromTimeDateOffSet()), gmInfor.getmGroupID());
							updateMessageList(timeStamp, mMessageInfoList);
							mMessageListAdapter.updateGrpMessagingAdapter(mMessageListAdapter, mMessageListView, timeStamp);
						}
					}
				} catch (JSONException ex) {
					Log.e(TAG, "MSG: " + ex.getMessage());
					ex.printStackTrace();
				} catch (Exception e) {
					Log.e(TAG, "Data: " + jsonString);
					Log.e(TAG, "Error Parsing Data: " + e.toString());
				}
			}
			// Runs on every outcome, undoing the orientation lock taken in onPreExecute.
			Utility.unlockScreenOrientation(mContext);
		}
	}

	/**
	 * Broadcast receiver reloads the group messages from the database when a
	 * new push message arrives.
	 **/
	@SuppressWarnings("unchecked")
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "Inside onReceive: BroadcastReceiver :Receiving push messages");
			// A wake lock is taken on every push broadcast before the list reloads.
			WakeLocker.acquire(getApplicationContext());
			// The rows are cleared in place, so the adapter already on the list view shows the
			// reloaded rows.
			if (mMessages != null)
				mMessages.clear();
			else
				mMessages = new ArrayList<GroupMessage>();
			// Reloads the first page of this group from the database. Unlike local sends, this
			// result is not passed to InformationStorage here.
			mMessageInfoList = mDBInterfaceObj.getGroupMessageList(mFriend.getGroup_ID(),Constants.mInitlalPage,Constants.mChatLimit);
			for (GroupMessageInfo gmInfo : mMessageInfoList)
				appendToMessageHistory(gmInfo.getmUserID(), gmInfo.getmMessageText(), Integer.valueOf(gmInfo.getmMediaType()),gmInfo.getmTimeStamp(), gmInfo.getmUserName(), gmInfo.getmReceivedStatus());
			// Every reload plays the alert, including for the user's own messages already shown.
			playSound();
			mMessageListAdapter.notifyDataSetChanged();
			mMessageListView.setSelection(mMessages.size() - 1);
			Log.d(TAG, "Exiting onReceive: BroadcastReceiver :Receiving push messages");	
			
			
		}
	};
	
	private void playSound() {

		try {
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// Start immediately, vibrate 200 ms, pause 100 ms, vibrate 200 ms,
			// pause 100 ms

			long[] pattern = { 0, 200, 100, 200, 100 };
			// repeats from the start until cancelled below
			v.vibrate(pattern, 0);

			// The pattern lasts 600 ms per cycle and repeats, so the cancel at 900 ms falls after
			// the third 200 ms buzz (at 0 to 200, 300 to 500 and 600 to 800 ms).
			Handler h = new Handler();
			h.postDelayed(new Runnable() {

				@Override
				public void run() {
					v.cancel();
				}
			}, 900);
			
			// Plays the default notification sound. Any exception, such as a missing vibrator
			// service, is printed and the sound is skipped.
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(mContext, notification);
			r.play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from the background task in onCreate for each pending record. The work is posted to
	 * the UI thread because MediaUploadTask is an AsyncTask and is created and started there.
	 */
	private void executePendingGrpMsgSendTesk(final GroupMessageInfo grpMessageInfo) {
		Log.d(TAG, "Inside executePendingGrpMsgSendTesk");
		if (Utility.isConnectingToInternet(mContext)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// if the mediatype is text message
					if (grpMessageInfo.getmMediaType().equals(String.valueOf(Constants.TEXT_TYPE))) {
						// As in the send button, this Thread only serves as a Runnable on
						// mTextSender, so pending texts are sent one at a time. A failed pending
						// send shows no toast and stays pending.
						Thread thread = new Thread() {
							public void run() {
								HashMap<String, Object> pedingGrpMessageParameter = new HashMap<String, Object>();
								pedingGrpMessageParameter.put("userId", grpMessageInfo.getmUserID());
								pedingGrpMessageParameter.put("groupId", grpMessageInfo.getmGroupID());
								pedingGrpMessageParameter.put("msg", grpMessageInfo.getmMessageText());
								pedingGrpMessageParameter.put("timestamp", grpMessageInfo.getmTimeStamp());
								// Reuses the record's own time stamp, so on success the existing
								// database row and list entry are the ones marked as sent.
								if (mApiInterfaceObj.sendGroupMessage(pedingGrpMessageParameter)) {

									String result = "Message sent successfully";
									if (InformationStorage.getInstance().getSendMessageResult().equalsIgnoreCase(result)) {
										String msgId = InformationStorage.getInstance().getCurrentMsgId();
										mDBInterfaceObj.updateReceivedGroupMessageStatus(grpMessageInfo.getmTimeStamp(), "true", msgId, String.valueOf(Utility.fromTimeDateOffSet()),
												grpMessageInfo.getmGroupID());
										updateMessageList(grpMessageInfo.getmTimeStamp(), mMessageInfoList);
										mMessageListAdapter.updateGrpMessagingAdapter(mMessageListAdapter, mMessageListView, grpMessageInfo.getmTimeStamp());
									}
								}
							}
						};
						// Media whose path Utility cannot resolve are skipped and stay pending.
						mTextSender.execute(thread);
					} else if (Utility.mediaFilePath(Integer.valueOf(grpMessageInfo.getmMediaType()), grpMessageInfo.getmMessageText()) != null) {
						// execute media upload task
						new MediaUploadTask().execute(grpMessageInfo);
					}
				}
			});
		}
		Log.d(TAG, "Exit executePendingGrpMsgSendTesk");
	}

	/**
	 * Marks the messages with the given time stamp as received
	 * 
	 * @param mTimeStamp
	 * @return the updated message list
	 */
	private List<GroupMessageInfo> updateMessageList(String mTimeStamp, List<GroupMessageInfo> messageList) {
		// Marks every entry whose time stamp equals the given one, ignoring case, as "true" in
		// place. For example, two entries both stamped 1700 are both marked. The same list is
		// returned, and an empty list comes back unchanged.
		if (!messageList.isEmpty()) {
			for (int i = 0; i < messageList.size(); i++) {
				if (messageList.get(i).getmTimeStamp().equalsIgnoreCase(mTimeStamp))
					messageList.get(i).setmReceivedStatus("true");
			}
			return messageList;
		} else
			return messageList;
	}
	
	private void selectDocFile() {
		// The chosen path returns under DOCUMENT_FILE_REQUEST as the "selected_path" extra.
		Intent intent = new Intent(mContext, PdfFileListActivity.class);
		startActivityForResult(intent, DOCUMENT_FILE_REQUEST);
	}
	
	/**
	 * Rebuilds the chat from the first database page. A progress bar replaces the list and the
	 * orientation stays locked until the new adapter is in place.
	 */
	class ChatHistoryFromDBTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog mProgressDialog;
		boolean reqResult = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
			mMessageListView.setVisibility(View.GONE);
			mMessageNotFound.setVisibility(View.GONE);
			Utility.lockScreenOrientation(mContext);
		}

		@Override
		protected Void doInBackground(Void... unused) {
			// Reads and builds rows on the background thread into a new list, which is why
			// onPostExecute creates a new adapter instead of notifying the old one.
			mMessageInfoList = mDBInterfaceObj.getGroupMessageList(mFriend.getGroup_ID(),Constants.mInitlalPage,Constants.mChatLimit);
			// An empty database result leaves an empty cached list and keeps mMessages as it was.
			if (mMessageInfoList.size() != 0) {
				mMessages = new ArrayList<GroupMessage>();
				for (GroupMessageInfo gmInfo : mMessageInfoList)
					appendToMessageHistory(gmInfo.getmUserID(), gmInfo.getmMessageText(), Integer.valueOf(gmInfo.getmMediaType()), gmInfo.getmTimeStamp(),
							gmInfo.getmUserName(), gmInfo.getmReceivedStatus());
			} else
				mMessageInfoList = new ArrayList<GroupMessageInfo>();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			mProgressBar.setVisibility(View.GONE);
			mMessageListView.setVisibility(View.VISIBLE);

			// The adapter is recreated because mMessages may now refer to a different list than
			// the one the old adapter holds.
			mMessageListAdapter = new GroupMessagingListAdapter(mContext, mMessages);
			mMessageListView.setAdapter(mMessageListAdapter);
			mTvActionBarTitle.setText(mFriend.getGroup_Name());
			mMessageListAdapter.notifyDataSetChanged();
			mMessageListView.setSelection(mMessages.size() - 1);
			Utility.unlockScreenOrientation(mContext);
		}
	}
}
