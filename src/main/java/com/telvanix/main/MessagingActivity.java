/*
 * Runs a one-to-one chat screen for the friend taken from FriendController, showing rows from the
 * InformationStorage cache or the local database and sending new text and media messages. Each new
 * outgoing message is shown and stored first with status "false" and message id "0", then sent in
 * the background. On server success its status becomes "true" in the database, the cache and the
 * adapter, all matched by its timestamp string. mMessages backs the adapter, while
 * mMessageInfoList mirrors stored rows and is handed back to the cache after each change. Pending
 * rows are resent at start-up when online, and a push broadcast reloads the first database page.
 */
package com.telvanix.main;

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
import android.util.Base64;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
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

import com.telvanix.adapter.MessagingListAdapter;
import com.telvanix.database.DataBaseInterfaceImpl;
import com.telvanix.datamodels.FriendInfo;
import com.telvanix.datamodels.Message;
import com.telvanix.datamodels.MessageInfo;
import com.telvanix.gcm.AlertDialogManager;
import com.telvanix.gcm.WakeLocker;
import com.telvanix.network.InformationStorage;
import com.telvanix.network.NetworkInterface;
import com.telvanix.network.NetworkInterfaceImpl;
import com.telvanix.tools.AndroidMultipartEntity;
import com.telvanix.tools.CircleTransform;
import com.telvanix.tools.FriendController;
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
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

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

public class MessagingActivity extends ActionBarActivity {

    private static final String TAG = MessagingActivity.class.getSimpleName();
    /**
     * Adapter over mMessages. setUserMessageList and ChatHistoryFromDBTask each replace it with a
     * new one, and the send paths ask it to refresh the row whose timestamp the server confirmed.
     */
    private MessagingListAdapter mMessageListAdapter;
    /**
     * Database singleton taken in onCreate. Every insert, status update and delete on this screen
     * goes through it, keyed by friend id, login id or message timestamp.
     */
    public DataBaseInterfaceImpl mDBInterfaceObj = null;
    private Context mContext;
    private Intent mIntent;
    private ProgressBar mProgressBar;
    private EditText mMessageText;
    private ListView mMessageListView;
    private TextView mMessageNotFound;
    private ImageButton mBtnSendMessage;
    private ImageButton mBtnSelectImage;
    private LinearLayout mImgBtnBack;
    private LinearLayout mImgBtnOption;
    private ImageView mFriendProfilePic;
    private TextView mTvActionBarTitle;
    /**
     * Replaced in onCreate by the friend waiting for activation or by the active friend. If that
     * is null, the activity ends before any view is built. onDestroy hands it back to
     * FriendController for the next open.
     */
    private FriendInfo mFriend = new FriendInfo();
    /**
     * Stored rows of this conversation, each a MessageInfo whose timestamp string serves as its
     * key for status updates and deletes. After each change it is passed back to
     * InformationStorage, so setUserMessageList can show it on the next open without a database
     * read.
     */
    private List<MessageInfo> mMessageInfoList = new ArrayList<MessageInfo>();
    private SessionManager mSession;
    /**
     * Rows shown on screen, built by appendToMessageHistory from mMessageInfoList, the database or
     * the server history. The adapter is built over this list object, and the receiver and
     * ChatHistoryTask clear and refill that same object before notifying the adapter.
     */
    private ArrayList<Message> mMessages;
    /**
     * Filled by the options menu just before ChatHistoryTask starts, which reads it on its
     * background thread. The only page it asks for is "1".
     */
    private HashMap<String, String> mChatHistoryParameter;
    /**
     * Static, so every instance of this screen shares it, and each onCreate sets it again. The
     * text sender threads, ChatHistoryTask and DeleteFriendTask read it off the UI thread.
     */
    private static NetworkInterface mApiInterfaceObj = null;
    /**
     * Sends the text messages one at a time, in the order they were written: they share the
     * request and result slots of InformationStorage, and the server numbers them as they arrive.
     */
    private static final ExecutorService mTextSender = Executors.newSingleThreadExecutor();
    private View mCustomActionBarView;
    private ActionBar mActionBar;
    /**
     * These request codes route results in onActivityResult.
     */
    protected static final int CAMERA_PHOTO_REQUEST = 0;
    protected static final int CAMERA_VIDEO_REQUEST = 1;
    protected static final int GALLERY_FFILE_REQUEST = 2;
    protected static final int DOCUMENT_FILE_REQUEST = 3;
    /**
     * Name of the media file being sent. captureImage and recordVideo set it before the camera
     * starts, and onActivityResult reads it when the result comes back; the gallery and document
     * results overwrite it. onSaveInstanceState saves it so a recreated screen still knows the
     * camera file.
     */
    public static String FileName;
    private String MediaFilePath;
    /**
     * Output URI handed to the camera app. It is saved and restored with the instance state.
     */
    private Uri fileUri;
    /**
     * Media kind chosen in the gallery dialog and read by the gallery result branch. While it is
     * -1, a gallery result matches neither the image branch nor the video branch, and nothing is
     * sent.
     */
    private int gallerySelectType = -1;
    /**
     * Filled when the friend delete is confirmed and read by DeleteFriendTask in the background.
     */
    private HashMap<String, String> mDeleteFriendParameter;
    /**
     * Created with the activity on the main thread, so runnables posted to it run on the UI
     * thread. onResume uses it to delay the scroll to the newest row.
     */
    private Handler handler = new Handler();
    /**
     * Base folder ending in a separator. The share action looks for a media file first in a
     * type-specific subfolder of it and then in its downloads subfolder.
     */
    private String ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Lang BridgeApp" + File.separator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messaging);
        mContext = MessagingActivity.this;
        initActionBar();
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(GCMIntentService.messageNotificationId);
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(GCMIntentService.messageGroupNotoficationId);
        // The session supplies the login id. It is used to tell own messages from the friend's and
        // to select this conversation's rows.
        mSession = new SessionManager(mContext);
        mSession.checkLogin(MessagingActivity.this);
        // A friend waiting for activation wins over the active one. It becomes active and the slot
        // is cleared, so it is used only once. onDestroy puts mFriend back into that slot, so a
        // recreated screen, for example after recreate() on a configuration change, reopens the
        // same chat.
        if (FriendController.getFriendForActivation() != null) {
            mFriend = FriendController.getFriendForActivation();
            FriendController.setActiveFriend(mFriend);
            FriendController.setFriendForActivation(null);
        } else {
            mFriend = FriendController.getActiveFriend();
        }
        mApiInterfaceObj = NetworkInterfaceImpl.getInstance(mContext);
        mDBInterfaceObj = DataBaseInterfaceImpl.getInstance(mContext);
        // Checked after the singletons are fetched but before initUI. With no friend, the screen
        // goes to the friend list without touching any view.
        if (mFriend == null) {
            startActivity(new Intent(mContext, FriendListActivity.class));
            finish();
            return;
        }
        // Order matters here. initUI needs mCustomActionBarView from initActionBar, the listeners
        // need the views from initUI, and setUserMessageList needs the list view, the progress bar
        // and the header title.
        initUI();
        addOnClickListener();
        setUserMessageList();
        GAnalyticsUtils.loadAnalytics(MessagingActivity.this, TAG);
        // Start-up work done off the UI thread. Registering the push receiver, resetting this
        // friend's unread counter and posting the profile picture load come first. Only after
        // that, and only when online, does each pending row from the database go to
        // executePendingMsgSendTesk. An exception while loading or dispatching pending rows is
        // printed and ends that loop.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... Void) {
                registerReceiver(mHandleMessageReceiver, new IntentFilter("com.lamgbridgeapp.main.DISPLAY_MESSAGE"));
                mDBInterfaceObj.updateUnReadMessageCounter(0, mFriend.getfUserId(), "0");
                friendPicLoader();
                boolean connectingToInternet = Utility.isConnectingToInternet(mContext);
                try {
                    if (connectingToInternet) {
                        // Rows still waiting to be sent for this pair of users. For each row,
                        // executePendingMsgSendTesk checks the connection again and moves back to
                        // the UI thread before sending.
                        List<MessageInfo> pendingMessageList = mDBInterfaceObj.getPendingMessageListForSend(mFriend.getfUserId(), mSession.getLoginUserId());
                        Log.d(TAG, "Pending Messages : " + pendingMessageList.size());
                        if (pendingMessageList.size() > 0) {
                            for (MessageInfo msgPending : pendingMessageList) {
                                executePendingMsgSendTesk(msgPending);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

        }.execute();
    }

    /**
     * Any configuration change delivered here rebuilds the whole screen. The chat survives because
     * onDestroy stores mFriend for activation and the message cache lives in InformationStorage.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        recreate();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Called from onCreate on the UI thread, so runOnUiThread runs the block at once and mMessages
     * exists before onResume reads its size. A null cache loads the first database page
     * (Constants.mInitlalPage, Constants.mChatLimit), and an empty cache starts both lists empty;
     * otherwise the cache itself is shown. Media type strings are parsed with Integer.valueOf, so
     * stored rows need a numeric type.
     */
    private void setUserMessageList() {
        mProgressBar.setVisibility(View.VISIBLE);
        mMessageListView.setVisibility(View.GONE);
        runOnUiThread(new Runnable() {
            public void run() {
                mMessageInfoList = InformationStorage.getInstance().getmMessageInfoList();
                Log.e(TAG, "" + String.valueOf(mMessageInfoList));
                if (mMessageInfoList == null || mMessageInfoList.size() == 0) {
                    if (mMessageInfoList == null) {
                        mMessageInfoList = mDBInterfaceObj.getMessageList(mFriend.getfUserId(), mSession.getLoginUserId(), Constants.mInitlalPage, Constants.mChatLimit);
                        mMessages = new ArrayList<Message>();
                        if (mMessageInfoList != null) {
                            for (MessageInfo mInfo : mMessageInfoList) {
                                appendToMessageHistory(mInfo.getmSenderID(), mInfo.getmMessageText(), Integer.valueOf(mInfo.getmMediaType()), mInfo.getmTimeStamp(), mInfo.getmReceivedStatus());
                            }
                        }
                    } else {
                        mMessageInfoList = new ArrayList<MessageInfo>();
                        mMessages = new ArrayList<Message>();
                    }
                } else {
                    mMessages = new ArrayList<Message>();

                    for (MessageInfo mInfo : mMessageInfoList) {
                        appendToMessageHistory(mInfo.getmSenderID(), mInfo.getmMessageText(), Integer.valueOf(mInfo.getmMediaType()), mInfo.getmTimeStamp(), mInfo.getmReceivedStatus());
                    }
                }
                // A new adapter is built on each call, over the freshly created mMessages.
                mMessageListAdapter = new MessagingListAdapter(mContext, mMessages);
                mMessageListView.setAdapter(mMessageListAdapter);
                mTvActionBarTitle.setText(mFriend.getfFullName());
                mProgressBar.setVisibility(View.GONE);
                mMessageListView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        Utility.hideKeyboard(mContext);
        Utility.loadLocale(mContext, mSession.getLanguageKey());
        GAnalyticsUtils.resumeAnalytics(MessagingActivity.this);
        ApplicationContext.getInstance().setApplicationContext(mContext);
        // Marks this friend as the one being chatted with. onDestroy and the profile menu item set
        // it back to "-1".
        mSession.setCurrentChattingFriendId(mFriend.getfUserId());

        // A long press starts a contextual action bar offering share, forward and delete for the
        // checked rows.
        mMessageListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        mMessageListView.setMultiChoiceModeListener(
                new AbsListView.MultiChoiceModeListener() {

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        Log.d(TAG, "Selected Count: " + mMessageListView.getCheckedItemCount());
                        // Share and forward need exactly one checked row, while delete works on
                        // any number; for example, two checked rows leave only delete visible.
                        // onItemCheckedStateChanged invalidates the mode after every check, so
                        // this runs again each time the count changes.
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
                        // Clears the adapter's own selection set, which toggleSelection filled
                        // while rows were being checked.
                        mMessageListAdapter.removeSelection();
                    }

                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        mode.getMenuInflater().inflate(R.menu.message_selection, menu);
                        return true;
                    }

                    @Override
                    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.share:
                                SparseBooleanArray selected = mMessageListAdapter.getSelectedIds();
                                // Walks the adapter's selection from the last entry to the first
                                // and shares each checked row. Under the visibility rule above,
                                // only one row is checked when share is offered.
                                for (int i = (selected.size() - 1); i >= 0; i--) {
                                    if (selected.valueAt(i)) {
                                        Message selecteditem = mMessageListAdapter.getItem(selected.keyAt(i));
                                        Log.d(TAG, "Shared Message : " + selecteditem.getDateTime());
                                        if (selecteditem.getType() == Constants.TEXT_TYPE) {
                                            Utility.shareText(mContext, selecteditem.getMessage());
                                        } else if (selecteditem.getType() == Constants.IMAGE_TYPE) {
                                            Uri selectedURI = null;
                                            // The image is looked for by the file name stored as
                                            // the message text, first under the images subfolder
                                            // and then under the downloads subfolder.
                                            String targetPath = ExternalStorageDirectoryPath + "Lang BridgeApp Images" + File.separator + selecteditem.getMessage();
                                            File targetDirector = new File(targetPath);
                                            if (targetDirector.exists()) {
                                                selectedURI = Uri.parse("file://" + targetPath);
                                            } else {
                                                String excutivePath = ExternalStorageDirectoryPath + "Lang BridgeApp Downloads" + File.separator + selecteditem.getMessage();
                                                File targetMediaFile = new File(excutivePath);
                                                if (targetMediaFile.exists()) {
                                                    // File.toString gives the file's path, so this URI
                                                    // is the file scheme followed by excutivePath.
                                                    selectedURI = Uri.parse("file://" + targetMediaFile);
                                                }
                                            }
                                            Utility.shareImage(mContext, selectedURI);
                                        } else if (selecteditem.getType() == Constants.VIDEO_TYPE) {
                                            Uri selectedURI = null;
                                            String targetPath = ExternalStorageDirectoryPath + "Lang BridgeApp Video" + File.separator + selecteditem.getMessage();
                                            File targetDirector = new File(targetPath);
                                            if (targetDirector.exists()) {
                                                selectedURI = Uri.parse("file://" + targetPath);
                                            } else {
                                                String excutivePath = ExternalStorageDirectoryPath + "Lang BridgeApp Downloads" + File.separator + selecteditem.getMessage();
                                                File targetMediaFile = new File(excutivePath);
                                                if (targetMediaFile.exists()) {
                                                    selectedURI = Uri.parse("file://" + targetMediaFile);
                                                }
                                            }
                                            Utility.sharevideo(mContext, selectedURI);
                                        } else {
                                            // Rows of any type other than text, image and video
                                            // are not shared; a message is shown instead.
                                            Utility.showMessage(mContext, getResources().getString(R.string.share_media_file));
                                        }
                                    }
                                }
                                // Action picked, so close the CAB
                                mode.finish();
                                return true;
                            case R.id.forward:
                                SparseBooleanArray selecteds = mMessageListAdapter.getSelectedIds();
                                for (int i = (selecteds.size() - 1); i >= 0; i--) {
                                    if (selecteds.valueAt(i)) {
                                        // The forward payload travels through InformationStorage
                                        // and the session flag rather than through the intent,
                                        // with isgroup set to false. This screen finishes right
                                        // after starting ShareForwardActivity.
                                        HashMap<String, Object> forwardMessage = new HashMap<String, Object>();
                                        Message message = mMessageListAdapter.getItem(selecteds.keyAt(i));
                                        forwardMessage.put("message", message.getMessage());
                                        forwardMessage.put("type", message.getType());
                                        forwardMessage.put("isgroup", false);
                                        InformationStorage.getInstance().setmForwardMessage(forwardMessage);
                                        mSession.setForwardActionActive();
                                        mIntent = new Intent(mContext, ShareForwardActivity.class);
                                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(mIntent);
                                        finish();
                                    }
                                }
                                // Action picked, so close the CAB
                                mode.finish();
                                return true;
                            case R.id.delete:
                                // Deletion is confirmed first. Only the yes button removes rows,
                                // and both buttons close the action mode.
                                AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(MessagingActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
                                myAlertDialog.setMessage(getResources().getString(R.string.delete_confirmation));
                                myAlertDialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int arg) {
                                        SparseBooleanArray selected = mMessageListAdapter.getSelectedIds();
                                        // Goes from the highest checked position down, because
                                        // SparseBooleanArray keeps its keys in ascending order.
                                        // With positions 2 and 5 checked, removing 5 first leaves
                                        // position 2 pointing at the same row. For each row, the
                                        // database row, the adapter row and every cache entry with
                                        // the same timestamp are removed.
                                        for (int i = (selected.size() - 1); i >= 0; i--) {
                                            if (selected.valueAt(i)) {
                                                Message selecteditem = mMessageListAdapter.getItem(selected.keyAt(i));
                                                Log.d(TAG, "Deleted Message : " + selecteditem.getDateTime());
                                                // The message's timestamp identifies the database
                                                // row to delete.
                                                mDBInterfaceObj.deleteMessageRows("MessageInfo", selecteditem.getDateTime());
                                                mMessageListAdapter.remove(selecteditem);
                                                // The cached list is shown first when the chat
                                                // opens again, so it drops the message too.
                                                for (int j = mMessageInfoList.size() - 1; j >= 0; j--) {
                                                    if (mMessageInfoList.get(j).getmTimeStamp().equalsIgnoreCase(selecteditem.getDateTime())) {
                                                        mMessageInfoList.remove(j);
                                                    }
                                                }
                                                InformationStorage.getInstance().setmMessageInfoList(mMessageInfoList);
                                            }
                                        }
                                        mMessageListAdapter.notifyDataSetChanged();
                                        mode.finish();
                                    }
                                });

                                myAlertDialog.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int arg) {
                                        dialog.dismiss();
                                        // Action picked, so close the CAB
                                        mode.finish();
                                    }
                                });
                                myAlertDialog.show();
                                return true;

                            default:
                                return false;
                        }
                    }

                    @Override
                    public void onItemCheckedStateChanged(ActionMode mode,
                                                          int position, long id, boolean checked) {
                        // The title uses the list view's count of checked rows. invalidate then
                        // re-runs onPrepareActionMode so the visible actions follow that count.
                        int checkedCount = mMessageListView.getCheckedItemCount();
                        mode.setTitle(checkedCount + " Selected");
                        mMessageListAdapter.toggleSelection(position);
                        mode.invalidate();
                    }
                });

        // Jumps to the newest row each time the screen resumes.
        mMessageListView.setSelection(mMessages.size() - 1);

        mMessageText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // The size is read when the delayed runnable runs, 600 ms after the tap, so rows
                // added in the meantime are included.
                handler.postDelayed(new Runnable() {
                    @Override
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
        Log.d(TAG, "onPause");
    }

    private void initUI() {
        Log.d(TAG, "Inside initUI()");
        mMessageText = (EditText) findViewById(R.id.message);
        mMessageListView = (ListView) findViewById(R.id.list_message);
        mMessageNotFound = (TextView) findViewById(R.id.tv_message_not_found);
        // When the adapter has no rows, the list shows the not-found text instead.
        mMessageListView.setEmptyView(mMessageNotFound);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar_messaging);
        mBtnSendMessage = (ImageButton) findViewById(R.id.sendMessageButton);
        mBtnSelectImage = (ImageButton) findViewById(R.id.selectImages);
        // These four views live in the custom header rather than the content layout, so
        // initActionBar must already have inflated it.
        mImgBtnBack = (LinearLayout) mCustomActionBarView.findViewById(R.id.message_list_header_back);
        mImgBtnOption = (LinearLayout) mCustomActionBarView.findViewById(R.id.message_list_header_option);
        mFriendProfilePic = (ImageView) mCustomActionBarView.findViewById(R.id.message_friend_pic);
        mTvActionBarTitle = (TextView) mCustomActionBarView.findViewById(R.id.message_list_header_title);
        Log.d(TAG, "Exitting initUI()");
    }

    private void initActionBar() {
        Log.d(TAG, "Inside initActionBar()");
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        // The header is inflated with the action bar's themed context and no parent, then set to
        // fill the bar.
        LayoutInflater mInflater = (LayoutInflater) getSupportActionBar().getThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCustomActionBarView = mInflater.inflate(R.layout.messaging_list_header, null);
        mActionBar.setCustomView(mCustomActionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        mActionBar.setDisplayShowCustomEnabled(true);
        Utility.disableToolbar(mCustomActionBarView);
        Log.d(TAG, "Exitting initActionBar()");
    }

    private void addOnClickListener() {
        Log.d(TAG, "Inside addOnClickListener()");
        // The header's back control behaves like the system back key: both go to the friend list
        // through closeActivity.
        mImgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                closeActivity();
            }
        });

        mBtnSendMessage.setOnClickListener(new View.OnClickListener() {
            // Listener fields. message holds the last encoded text. handler is created with the
            // listener on the UI thread and carries the failure toast back from the sender thread.
            CharSequence message;
            Handler handler = new Handler();

            @Override
            public void onClick(final View v) {
                // The input is trimmed first, so text made only of spaces counts as empty. The
                // encodeHtml result is the text that is stored, shown and sent.
                message = EmojiHandler.encodeHtml(mMessageText.getText().toString().trim()); // get the text message on Send button click
                if (message.length() > 0) {
                    // This timestamp string is the message's key. The database row, the cache
                    // entry, the adapter row and the later status update are all matched by it.
                    final String timeStamp = String.valueOf(Utility.fromTimeDateOffSet());
                    // Shown at once as the user's own message with status "false". The row changes
                    // only when the server confirms.
                    appendToMessageHistory(mSession.getLoginUserId(), message.toString(), Constants.TEXT_TYPE, timeStamp, "false");
                    mMessageListAdapter.notifyDataSetChanged();
                    mMessageListView.setSelection(mMessages.size() - 1);
                    final HashMap<String, Object> SendMessageParameter = new HashMap<String, Object>();
                    SendMessageParameter.put("userId", mSession.getLoginUserId());
                    SendMessageParameter.put("frnduserid", mFriend.getfUserId());
                    SendMessageParameter.put("msg", message.toString());
                    SendMessageParameter.put("timestamp", timeStamp);
                    final MessageInfo message_info = new MessageInfo();
                    // Message id "0" and status "false" mark the row as unconfirmed. A later
                    // success stores the server's message id and "true".
                    message_info.setmMessageID("0");
                    message_info.setmSenderID(mSession.getLoginUserId());
                    message_info.setmReceiverID(mFriend.getfUserId());
                    message_info.setmMessageText(message.toString());
                    message_info.setmMediaType(String.valueOf(Constants.TEXT_TYPE));
                    message_info.setmTimeStamp(timeStamp);
                    message_info.setmReceivedStatus("false");
                    mDBInterfaceObj.insertMessageInfo(message_info);
                    mDBInterfaceObj.updateDateTimeRecentMessage(message.toString(), timeStamp, mFriend.getfUserId(), "0");
                    mMessageInfoList.add(message_info);
                    InformationStorage.getInstance().setmMessageInfoList(mMessageInfoList);
                    // The Thread object serves only as a Runnable. mTextSender calls its run() on
                    // its single worker thread, so sends go out one after another, and each send
                    // reads the shared result slots right after its own request.
                    final Thread thread = new Thread() {
                        @Override
                        public void run() {
                            // Success needs both a true return and the expected result text (case
                            // ignored) in InformationStorage. Then the server's message id is
                            // stored with status "true" and a new time, and the cache entry and
                            // adapter row with this timestamp are marked. If sendMessage returns
                            // false, nothing is shown and the row keeps status "false".
                            if (mApiInterfaceObj.sendMessage(SendMessageParameter) == true) {
                                final String result = "Message sent successfully";
                                if (InformationStorage.getInstance().getSendMessageResult().equalsIgnoreCase(result)) {
                                    final String msgId = InformationStorage.getInstance().getCurrentMsgId();
                                    mDBInterfaceObj.updateReceivedMessageStatus(timeStamp, "true", msgId, String.valueOf(Utility.fromTimeDateOffSet()), mSession.getLoginUserId());
                                    updateMessageList(timeStamp, mMessageInfoList);
                                    mMessageListAdapter.updateMessagingAdapter(mMessageListAdapter, mMessageListView, timeStamp);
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
                    }; // Thread
                    mTextSender.execute(thread);
                    // Clear the message text
                    mMessageText.setText("");
                } else {
                    // Input that is empty after trimming is cleared, and nothing is sent.
                    mMessageText.setText("");
                }
            }
        });

        mBtnSelectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(MessagingActivity.this, mBtnSelectImage);
                // Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.file_selection_menu, popup.getMenu());
                // registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.d(TAG, "You Clicked : " + item.getTitle());
                        String SelectedTitle = (String) item.getTitle();
                        // Items are matched by title text against string resources, ignoring case.
                        // A title with no matching resource does nothing.
                        if (SelectedTitle.equalsIgnoreCase(getResources().getString(R.string.take_photo))) {
                            Log.d(TAG, "Take Photo");
                            captureImage();
                        } else if (SelectedTitle.equalsIgnoreCase(getResources().getString(R.string.gallery))) {
                            Log.d(TAG, "Gallery");
                            // The gallery option first asks whether to pick images or videos, and
                            // that choice sets gallerySelectType.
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

        mImgBtnOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(MessagingActivity.this, mImgBtnOption);
                // Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.message_list_menu, popup.getMenu());

                // registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.d(TAG, "You Clicked : " + item.getTitle());
                        String SelectedTitle = (String) item.getTitle();
                        if (SelectedTitle.equalsIgnoreCase(getResources().getString(R.string.view_friend_profile))) {
                            Log.d(TAG, "View Profile");
                            // The profile screen opens over this one, so the current chatting
                            // friend is reset to "-1" while it is shown. onResume sets it again on
                            // return.
                            mSession.setCurrentChattingFriendId("-1");
                            mIntent = new Intent(mContext, ViewFriendProfileActivity.class);
                            startActivity(mIntent);
                        } else if (SelectedTitle.equalsIgnoreCase(getResources().getString(R.string.delete_friend))) {
                            Log.d(TAG, "Delete Friend");
                            deleteFriendDialog();

                        } else {
                            // Any title other than profile and delete friend falls through to
                            // fetching the chat history from the server.
                            Log.d(TAG, "Chat History");
                            mChatHistoryParameter = new HashMap<String, String>();
                            mChatHistoryParameter.put("userId", mSession.getLoginUserId());
                            mChatHistoryParameter.put("frnduserid", mFriend.getfUserId());
                            mChatHistoryParameter.put("page", "1");
                            new ChatHistoryTask().execute();
                        }
                        return true;
                    }
                });

                popup.show(); // showing popup menu
            }
        });
        Log.d(TAG, "Exitting addOnClickListener()");
    }

    //This is the handler that will manager to process the broadcast intent
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the display action reloads the first page of this conversation
            // from the database and replaces the shown rows in place. It then plays the alert and
            // scrolls to the end.
            Log.d(TAG, "Inside onReceive: BroadcastReceiver :Receiving push messages");
            WakeLocker.acquire(getApplicationContext());
            if (mMessages != null) {
                mMessages.clear();
            } else {
                mMessages = new ArrayList<Message>();
            }

            // The field is replaced by the first database page (Constants.mInitlalPage,
            // Constants.mChatLimit), the same page setUserMessageList loads when the cache is
            // null.
            mMessageInfoList = mDBInterfaceObj.getMessageList(mFriend.getfUserId(), mSession.getLoginUserId(), Constants.mInitlalPage, Constants.mChatLimit);
            for (MessageInfo mInfo : mMessageInfoList) {
                appendToMessageHistory(mInfo.getmSenderID(), mInfo.getmMessageText(), Integer.valueOf(mInfo.getmMediaType()), mInfo.getmTimeStamp(), mInfo.getmReceivedStatus());
            }
            playSound();
            mMessageListAdapter.notifyDataSetChanged();
            mMessageListView.setSelection(mMessages.size() - 1);
            Log.d(TAG, "Exiting onReceive: BroadcastReceiver :Receiving push messages");
        }
    };

    // Vibrates briefly and plays the default notification sound for a received message
    private void playSound() {
        try {
            final Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Pattern with repeat index 0: wait 0, buzz 200, pause 100, buzz 200, pause 100, then
            // start again. The cancel at 900 ms lands in the second cycle's pause, so the phone
            // buzzes three times, at 0-200, 300-500 and 600-800 ms.
            vibrator.vibrate(new long[]{0, 200, 100, 200, 100}, 0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    vibrator.cancel();
                }
            }, 900);
            Uri notify = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(mContext, notify);
            // Exceptions from the vibrator or the ringtone are printed and ignored, so the message
            // display still finishes.
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        System.out.println("result code : " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // Every accepted result follows the same steps. The row is shown as the user's own with
        // status "false", inserted in the database, written to the recent entry and added to the
        // cache, and then MediaUploadTask starts. Only the source of FileName and the media type
        // differ.
        switch (requestCode) {
            case CAMERA_PHOTO_REQUEST:
                if (resultCode == RESULT_OK) {
                    // captureImage set FileName before the camera started. If the screen was
                    // recreated meanwhile, it was restored from the instance state.
                    Log.d(TAG, "Image Name : " + FileName);
                    final String timeStamp = String.valueOf(Utility.fromTimeDateOffSet());
                    appendToMessageHistory(mSession.getLoginUserId(), FileName, Constants.IMAGE_TYPE, timeStamp, "false");
                    mMessageListAdapter.notifyDataSetChanged();
                    mMessageListView.setSelection(mMessages.size() - 1);
                    final MessageInfo message_info = new MessageInfo();
                    message_info.setmMediaType(String.valueOf(Constants.IMAGE_TYPE));
                    message_info.setmMessageID("0");
                    message_info.setmSenderID(mSession.getLoginUserId());
                    message_info.setmReceiverID(mFriend.getfUserId());
                    message_info.setmMessageText(FileName.toString());
                    message_info.setmReceivedStatus("false");
                    message_info.setmTimeStamp(timeStamp);
                    mDBInterfaceObj.insertMessageInfo(message_info);
                    mDBInterfaceObj.updateDateTimeRecentMessage(FileName.toString(), timeStamp, mFriend.getfUserId(), "0");
                    mMessageInfoList.add(message_info);
                    InformationStorage.getInstance().setmMessageInfoList(mMessageInfoList);
                    new MediaUploadTask().execute(message_info);
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.cancel_capture), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_capture), Toast.LENGTH_SHORT).show();
                }
                break;
            case CAMERA_VIDEO_REQUEST:
                if (resultCode == RESULT_OK) {
                    Log.d(TAG, "Video Name : " + FileName);
                    final String timeStamp = String.valueOf(Utility.fromTimeDateOffSet());
                    appendToMessageHistory(mSession.getLoginUserId(), FileName, Constants.VIDEO_TYPE, timeStamp, "false");
                    mMessageListAdapter.notifyDataSetChanged();
                    mMessageListView.setSelection(mMessages.size() - 1);
                    final MessageInfo message_info = new MessageInfo();
                    message_info.setmMediaType(String.valueOf(Constants.VIDEO_TYPE));
                    message_info.setmMessageID("0");
                    message_info.setmSenderID(mSession.getLoginUserId());
                    message_info.setmReceiverID(mFriend.getfUserId());
                    message_info.setmMessageText(FileName.toString());
                    message_info.setmReceivedStatus("false");
                    message_info.setmTimeStamp(timeStamp);
                    mDBInterfaceObj.insertMessageInfo(message_info);
                    mDBInterfaceObj.updateDateTimeRecentMessage(FileName.toString(), timeStamp, mFriend.getfUserId(), "0");
                    mMessageInfoList.add(message_info);
                    InformationStorage.getInstance().setmMessageInfoList(mMessageInfoList);
                    new MediaUploadTask().execute(message_info);
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.cancel_recording), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_recording), Toast.LENGTH_SHORT).show();
                }
                break;
            case GALLERY_FFILE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // The media kind comes from the dialog choice, not from the returned data.
                    int type = gallerySelectType;
                    Log.d(TAG, "Gallery MEdia Type : " + gallerySelectType);
                    Uri selectedMedia = data.getData();
                    Log.d(TAG, "Gallery MEdia Uri : " + selectedMedia);
                    if (type == Constants.VIDEO_TYPE) {
                        // getPath reads the chosen file's path from MediaStore, and the size limit
                        // is checked against that file.
                        final File temp_for_size = new File(getPath(selectedMedia, type));
                        Log.d(TAG, "File Size : " + temp_for_size.length());
                        // The test is strictly less-than, so a file of exactly 20 MiB is rejected.
                        if (temp_for_size.length() < Constants.VIDEO_SIZE_IN_BYTE) {
                            // Utility turns the chosen path into the path that is recorded, and
                            // FileName is taken from it. A null path sends nothing.
                            final String selectedMediaPath = Utility.getGallerySelectedImagePathFileName(getPath(selectedMedia, type), mContext, type);
                            MediaFilePath = selectedMediaPath;
                            Log.d(TAG, "Selected Media Path Uri: " + Uri.parse("file://" + selectedMediaPath));
                            if (selectedMediaPath != null) {
                                FileName = Utility.getFileNameFromUri(mContext, Uri.parse("file://" + selectedMediaPath));
                                Log.d(TAG, "Gallery Media Name : " + FileName);
                                final String timeStamp = String.valueOf(Utility.fromTimeDateOffSet());
                                appendToMessageHistory(mSession.getLoginUserId(), FileName, type, timeStamp, "false");
                                mMessageListAdapter.notifyDataSetChanged();
                                mMessageListView.setSelection(mMessages.size() - 1);
                                final MessageInfo message_info = new MessageInfo();
                                message_info.setmMessageID("0");
                                message_info.setmSenderID(mSession.getLoginUserId());
                                message_info.setmReceiverID(mFriend.getfUserId());
                                message_info.setmMessageText(FileName.toString());
                                message_info.setmMediaType(String.valueOf(type));
                                message_info.setmReceivedStatus("false");
                                message_info.setmTimeStamp(timeStamp);
                                mDBInterfaceObj.insertMessageInfo(message_info);
                                mDBInterfaceObj.updateDateTimeRecentMessage(FileName.toString(), timeStamp, mFriend.getfUserId(), "0");
                                mMessageInfoList.add(message_info);
                                InformationStorage.getInstance().setmMessageInfoList(mMessageInfoList);
                                new MediaUploadTask().execute(message_info);
                            }
                        } else {
                            Utility.showMessage(mContext, getResources().getString(R.string.select_video_less_size));
                        }
                    } else if (type == Constants.IMAGE_TYPE) {
                        // Same steps as the video branch, with the image size limit.
                        final File temp_for_size = new File(getPath(selectedMedia, type));
                        Log.d(TAG, "File Size : " + temp_for_size.length());
                        // A 2 MiB limit for gallery images. A file of exactly 2 MiB is rejected.
                        if (temp_for_size.length() < Constants.IMAGE_SIZE_IN_BYTE) {
                            final String selectedMediaPath = Utility.getGallerySelectedImagePathFileName(getPath(selectedMedia, type), mContext, type);
                            MediaFilePath = selectedMediaPath;
                            Log.d(TAG, "Selected Media Path Uri: " + Uri.parse("file://" + selectedMediaPath));
                            if (selectedMediaPath != null) {
                                FileName = Utility.getFileNameFromUri(mContext, Uri.parse("file://" + selectedMediaPath));
                                Log.d(TAG, "Gallery Media Name : " + FileName);
                                final String timeStamp = String.valueOf(Utility.fromTimeDateOffSet());
                                appendToMessageHistory(mSession.getLoginUserId(), FileName, type, timeStamp, "false");
                                mMessageListAdapter.notifyDataSetChanged();
                                mMessageListView.setSelection(mMessages.size() - 1);
                                final MessageInfo message_info = new MessageInfo();
                                message_info.setmMessageID("0");
                                message_info.setmSenderID(mSession.getLoginUserId());
                                message_info.setmReceiverID(mFriend.getfUserId());
                                message_info.setmMessageText(FileName.toString());
                                message_info.setmMediaType(String.valueOf(type));
                                message_info.setmReceivedStatus("false");
                                message_info.setmTimeStamp(timeStamp);
                                mDBInterfaceObj.insertMessageInfo(message_info);
                                mDBInterfaceObj.updateDateTimeRecentMessage(FileName.toString(), timeStamp, mFriend.getfUserId(), "0");
                                mMessageInfoList.add(message_info);
                                InformationStorage.getInstance().setmMessageInfoList(mMessageInfoList);
                                new MediaUploadTask().execute(message_info);
                            }
                        } else {
                            Utility.showMessage(mContext, getResources().getString(R.string.select_image_less_size));
                        }
                    }
                }
                break;
            case DOCUMENT_FILE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // The path comes back from PdfFileListActivity in the "selected_path" extra.
                    String selectedFilePath = data.getStringExtra("selected_path");
                    Uri selectedDocFile = Uri.parse("content:/" + selectedFilePath);
                    int fileSize = 0;
                    Log.d(TAG, "Doc File : " + selectedDocFile);
                    InputStream stream = null;
                    if (selectedDocFile.getLastPathSegment().endsWith("pdf")) {
                        String pdfPath = selectedDocFile.getPath();
                        try {
                            // The stream is opened from the plain path and kept open for the copy
                            // below. available() gives the byte count compared with the size
                            // limit.
                            stream = new FileInputStream(selectedFilePath);
                            Log.i("FirstActivity", "pdfPath is " + pdfPath);
                            fileSize = stream.available();
                            Log.d(TAG, "File Size : " + fileSize);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A 10 MiB limit for PDF documents.
                        if (fileSize < Constants.DOC_SIZE_IN_BYTE) {
                            // Utility supplies a new document file and the stream is copied into
                            // it. That copy's name becomes FileName and the message text.
                            final File docFile = Utility.getSelectedImagePathWithFileName(mContext, Constants.DOC_FILE_TYPE);
                            Utility.copyInputStreamToFile(stream, docFile);
                            if (docFile != null) {
                                FileName = docFile.getName();
                                Log.d(TAG, "Gallery Media Name : " + FileName);
                                final String timeStamp = String.valueOf(Utility.fromTimeDateOffSet());
                                appendToMessageHistory(mSession.getLoginUserId(), FileName, Constants.DOC_FILE_TYPE, timeStamp, "false");
                                mMessageListAdapter.notifyDataSetChanged();
                                mMessageListView.setSelection(mMessages.size() - 1);
                                final MessageInfo message_info = new MessageInfo();
                                message_info.setmMediaType(String.valueOf(Constants.DOC_FILE_TYPE));
                                message_info.setmMessageID("0");
                                message_info.setmSenderID(mSession.getLoginUserId());
                                message_info.setmReceiverID(mFriend.getfUserId());
                                message_info.setmMessageText(FileName.toString());
                                message_info.setmReceivedStatus("false");
                                message_info.setmTimeStamp(timeStamp);
                                mDBInterfaceObj.insertMessageInfo(message_info);
                                mDBInterfaceObj.updateDateTimeRecentMessage(FileName.toString(), timeStamp, mFriend.getfUserId(), "0");
                                mMessageInfoList.add(message_info);
                                InformationStorage.getInstance().setmMessageInfoList(mMessageInfoList);
                                new MediaUploadTask().execute(message_info);
                            }
                        } else {
                            Utility.showMessage(mContext, getResources().getString(R.string.select_file_less_size));
                        }
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.invalid_file_type), Toast.LENGTH_LONG).show();
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.cancel_file_selection), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_file_selection), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Compresses the bitmap as PNG into memory, then stores the bitmap in the MediaStore image
     * collection with the title "Title". It returns the URI parsed from the string that
     * insertImage gave back.
     */
    public Uri getImageUri(final Context inContext, final Bitmap inImage) {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        final String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        try {
            // Undoes onCreate's set-up. The receiver from the start-up task is removed and the
            // active friend is cleared. mFriend is kept for activation so the next open or a
            // recreation returns to this chat, and the chatting friend id goes back to "-1".
            unregisterReceiver(mHandleMessageReceiver);
            FriendController.setActiveFriend(null);
            FriendController.setFriendForActivation(mFriend);
            mSession.setCurrentChattingFriendId("-1");
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * Goes to the friend list with CLEAR_TOP, so if it is already in the back stack the activities
     * above it are removed, then finishes this screen.
     */
    private void closeActivity() {
        mIntent = new Intent(mContext, FriendListActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mIntent);
        finish();
    }

    // Appends a message to the displayed message list, marking whether it was sent by the logged-in user
    public void appendToMessageHistory(final String userid, final String message, final int message_type, final String datetime, final String status) {
        // Rows with a null sender or null text are skipped. Ownership is decided by comparing the
        // sender with the login id, ignoring case; for example, sender "42" with login "42"
        // becomes an own message.
        if (userid != null && message != null) {
            if (userid.equalsIgnoreCase(mSession.getLoginUserId())) {
                mMessages.add(new Message(message, true, message_type, datetime, status));
            } else {
                mMessages.add(new Message(message, false, message_type, datetime, status));
            }
            Log.d(TAG, "User ID : " + userid + ", Message : " + message);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output URI and file name across recreation while the camera app is in
        // front.
        outState.putParcelable("file_uri", fileUri);
        outState.putString("file_name", FileName);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera URI and file name written by onSaveInstanceState, so a camera result
        // that arrives after recreation can still be recorded.
        fileUri = savedInstanceState.getParcelable("file_uri");
        FileName = savedInstanceState.getString("file_name");
    }

    private void captureImage() {
        // A null URI means Utility could not supply a file, and the camera is not started.
        // Otherwise FileName and MediaFilePath are set before launch so the result branch can use
        // them.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = getOutputMediaFileUri(Constants.IMAGE_TYPE);
        Log.d(TAG, "Image Path Uri: " + fileUri);
        if (fileUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            FileName = Utility.getFileNameFromUri(mContext, fileUri);
            MediaFilePath = fileUri.getPath();
            startActivityForResult(intent, CAMERA_PHOTO_REQUEST);
        }
    }

    private void selectDocFile() {
        Intent intent = new Intent(mContext, PdfFileListActivity.class);
        startActivityForResult(intent, DOCUMENT_FILE_REQUEST);
    }

    private void recordVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        fileUri = getOutputMediaFileUri(Constants.VIDEO_TYPE);
        Log.d(TAG, "Video Path Uri: " + fileUri);
        if (fileUri != null) {
            FileName = Utility.getFileNameFromUri(mContext, fileUri);
            MediaFilePath = fileUri.getPath();
            // Quality 1 asks for high quality. The size limit is the same
            // Constants.VIDEO_SIZE_IN_BYTE used for gallery videos.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, Constants.VIDEO_SIZE_IN_BYTE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent, CAMERA_VIDEO_REQUEST);
        }
    }

    /**
     * Returning image / video
     */
    public Uri getOutputMediaFileUri(final int type) {
        // Utility is asked twice. The URI comes from the second call's file, and null is returned
        // when the first call gives no file.
        return (Utility.getSelectedImagePathWithFileName(mContext, type) != null) ? Uri.fromFile(Utility.getSelectedImagePathWithFileName(mContext, type)) : null;
    }

    private void selectImageOptionDialog() {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this, ProgressDialog.THEME_HOLO_LIGHT);
        myAlertDialog.setMessage(getResources().getString(R.string.select_media_type));
        myAlertDialog.setPositiveButton(getResources().getString(R.string.images), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The kind is stored before the picker starts because the result carries only the
                // URI. The positive button picks images and the negative button picks videos.
                gallerySelectType = Constants.IMAGE_TYPE;
                final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                intent.putExtra("return-data", true);
                startActivityForResult(intent, GALLERY_FFILE_REQUEST);
            }
        });

        myAlertDialog.setNegativeButton(getResources().getString(R.string.video), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                gallerySelectType = Constants.VIDEO_TYPE;
                final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.setType("video/*");
                intent.putExtra("return-data", true);
                startActivityForResult(intent, GALLERY_FFILE_REQUEST);
            }
        });
        myAlertDialog.show();
    }

    /**
     * Looks up the DATA column for the given content URI and returns its value in the first row.
     * The column index is read with the Images DATA name in every case; that is the same
     * MediaColumns.DATA name the video projection uses. The cursor's lifetime is left to the
     * activity through startManagingCursor.
     */
    public String getPath(final Uri uri, final int type) {
        final Cursor cursor;
        if (type == Constants.IMAGE_TYPE) {
            String[] projection = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(uri, projection, null, null, null);
        } else if (type == Constants.VIDEO_TYPE) {
            String[] projection = {MediaStore.Video.Media.DATA};
            cursor = getContentResolver().query(uri, projection, null, null, null);
        } else {
            cursor = getContentResolver().query(uri, null, null, null, null);
        }
        Log.e(TAG, "Cursor : " + cursor);
        startManagingCursor(cursor);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Posted to the UI thread because the start-up task calls it from a background thread. Picasso
     * loads the friend's image named by getfImage from the server folder, cuts it to a circle and
     * fits it to the view, showing profile_pic while loading and on error.
     */
    private void friendPicLoader() {
        runOnUiThread(new Runnable() {
            public void run() {
                final String friendPicUrl = "https://chat.example/app/" + mFriend.getfImage();
                Picasso.with(mContext)
                        .load(friendPicUrl)
                        .transform(new CircleTransform())
                        .fit().placeholder(R.drawable.profile_pic)
                        .error(R.drawable.profile_pic).into(mFriendProfilePic);
            }
        });
    }

    private void deleteFriendDialog() {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this, ProgressDialog.THEME_HOLO_LIGHT);
        myAlertDialog.setMessage(getResources().getString(R.string.remove_friend_message));
        myAlertDialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg) {
                mDeleteFriendParameter = new HashMap<String, String>();
                mDeleteFriendParameter.put("userId", mSession.getLoginUserId());
                mDeleteFriendParameter.put("frnduserid", mFriend.getfUserId());
                new DeleteFriendTask().execute();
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
     * Encodes the UTF-8 bytes, and Base64.DEFAULT ends the output with a line break, so "hi" gives
     * "aGk=" followed by a newline. If UTF-8 were unsupported, the text would be returned
     * unchanged.
     */
    public String base64Encode(final String text) {
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (final UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Only called while connected. Text messages (type "0") are resent through mTextSender. Media is
     * resent only when Utility.mediaFilePath can still resolve a local path; otherwise nothing is
     * sent this time.
     */
    private void executePendingMsgSendTesk(final MessageInfo messaheInfo) {
        Log.d(TAG, "Inside executePendingMsgSendTesk");
        // With no connection, nothing is sent and the row keeps its status.
        if (Utility.isConnectingToInternet(mContext)) {
            // The work moves to the UI thread because the caller is a background thread and
            // MediaUploadTask must be started from the UI thread. Text is still sent on
            // mTextSender.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (messaheInfo.getmMediaType().equals(String.valueOf(Constants.TEXT_TYPE))) {
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                final HashMap<String, Object> pedingMessageParameter = new HashMap<String, Object>();
                                pedingMessageParameter.put("userId", messaheInfo.getmSenderID());
                                pedingMessageParameter.put("frnduserid", messaheInfo.getmReceiverID());
                                pedingMessageParameter.put("msg", messaheInfo.getmMessageText());
                                pedingMessageParameter.put("timestamp", messaheInfo.getmTimeStamp());
                                // Same success rule as the send button: a true return plus the
                                // expected result text. A failure here shows nothing, and the row
                                // keeps its status.
                                if (mApiInterfaceObj.sendMessage(pedingMessageParameter)) {
                                    final String result = "Message sent successfully";
                                    if (InformationStorage.getInstance().getSendMessageResult().equalsIgnoreCase(result)) {
                                        final String msgId = InformationStorage.getInstance().getCurrentMsgId();
                                        mDBInterfaceObj.updateReceivedMessageStatus(messaheInfo.getmTimeStamp(), "true", msgId, String.valueOf(Utility.fromTimeDateOffSet()), mSession.getLoginUserId());
                                        updateMessageList(messaheInfo.getmTimeStamp(), mMessageInfoList);
                                        mMessageListAdapter.updateMessagingAdapter(mMessageListAdapter, mMessageListView, messaheInfo.getmTimeStamp());
                                    }
                                }
                            }
                        }; // Thread
                        mTextSender.execute(thread);
                    } else if (Utility.mediaFilePath(Integer.valueOf(messaheInfo.getmMediaType()), messaheInfo.getmMessageText()) != null) {
                        new MediaUploadTask().execute(messaheInfo);
                    }
                }
            });
        }
        Log.d(TAG, "Exit executePendingMsgSendTesk");
    }

    /**
     * Marks as received every entry whose timestamp equals the given one, ignoring case, so
     * duplicates are all marked; for example, timestamp "12345" marks each entry stamped "12345".
     * The same list is returned, and it is left unchanged when it is empty or has no match.
     */
    private List<MessageInfo> updateMessageList(final String timeStamp, final List<MessageInfo> messageList) {
        if (!messageList.isEmpty()) {
            for (int i = 0; i < messageList.size(); i++) {
                if (messageList.get(i).getmTimeStamp().equalsIgnoreCase(timeStamp)) {
                    messageList.get(i).setmReceivedStatus("true");
                }
            }
            return messageList;
        } else {
            return messageList;
        }
    }

    class ChatHistoryTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog mProgressDialog;
        boolean reqResult = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(MessagingActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setMessage(getResources().getString(R.string.please_wait));
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            Utility.lockScreenOrientation(mContext);
        }

        @Override
        protected Void doInBackground(Void... unused) {
            reqResult = mApiInterfaceObj.chatHistory(mChatHistoryParameter);
            if (reqResult == true) {
                if (InformationStorage.getInstance().getChatHistoryListResult() != null) {
                    // Local rows for both directions are replaced only once the history has
                    // arrived, so a failed request leaves the conversation as it was.
                    if (mMessageInfoList.size() != 0) {
                        mDBInterfaceObj.deleteRows("MessageInfo", mFriend.getfUserId(), mSession.getLoginUserId());
                        mDBInterfaceObj.deleteRows("MessageInfo", mSession.getLoginUserId(), mFriend.getfUserId());
                    }
                    mMessageInfoList.clear();
                    // Each history entry is stored in the database and added to the cached list;
                    // onPostExecute shows them. The cache is set to the same list reference on
                    // each pass.
                    for (final MessageInfo msg : InformationStorage.getInstance().getChatHistoryListResult()) {
                        mDBInterfaceObj.insertMessageInfo(msg);
                        mMessageInfoList.add(msg);
                        InformationStorage.getInstance().setmMessageInfoList(mMessageInfoList);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            // A successful call with no history list shows a failure alert. With a list, the shown
            // rows are rebuilt from the same history the background step stored. The refresh,
            // scroll and unlock below run in every case.
            if (reqResult == true) {
                if (InformationStorage.getInstance().getChatHistoryListResult() == null) {
                    AlertDialogManager.showAlertDialog(mContext, getResources().getString(R.string.msg_history),
                            getResources().getString(R.string.chat_history_failed_text), false);
                } else {
                    // The adapter's list is changed here, on the UI thread.
                    mMessages.clear();
                    for (final MessageInfo msg : InformationStorage.getInstance().getChatHistoryListResult()) {
                        appendToMessageHistory(msg.getmSenderID(), msg.getmMessageText(), Integer.valueOf(msg.getmMediaType()), msg.getmTimeStamp(), msg.getmReceivedStatus());
                    }
                    mMessageListAdapter.notifyDataSetChanged();
                    mMessageListView.setSelection(mMessages.size() - 1);
                }
            } else {
                Utility.showMessage(mContext, getResources().getString(R.string.problem_text));
            }
            mMessageListAdapter.notifyDataSetChanged();
            mMessageListView.setSelection(mMessages.size() - 1);
            Utility.unlockScreenOrientation(mContext);
        }
    }

    /**
     * Rebuilds the shown rows from the InformationStorage cache in the background and posts the
     * new adapter to the list on the UI thread. onPostExecute then reveals the list, scrolls to
     * the end and unlocks the orientation.
     */
    class ChatHistoryFromDBTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
            mMessageListView.setVisibility(View.GONE);
            Utility.lockScreenOrientation(mContext);
        }

        @Override
        protected Void doInBackground(Void... unused) {
            mMessageInfoList = InformationStorage.getInstance().getmMessageInfoList();
            if (mMessageInfoList.size() != 0) {
                mMessages = new ArrayList<Message>();
                for (MessageInfo mInfo : mMessageInfoList) {
                    appendToMessageHistory(mInfo.getmSenderID(), mInfo.getmMessageText(), Integer.valueOf(mInfo.getmMediaType()), mInfo.getmTimeStamp(), mInfo.getmReceivedStatus());
                }
            } else {
                mMessageInfoList = new ArrayList<MessageInfo>();
                mMessages = new ArrayList<Message>();
            }
            mMessageListAdapter = new MessagingListAdapter(mContext, mMessages);
            runOnUiThread(new Runnable() {
                public void run() {
                    mMessageListView.setAdapter(mMessageListAdapter);
                    mTvActionBarTitle.setText(mFriend.getfFullName());
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mProgressBar.setVisibility(View.GONE);
            mMessageListView.setVisibility(View.VISIBLE);
            mMessageListAdapter.notifyDataSetChanged();
            mMessageListView.setSelection(mMessages.size() - 1);
            Utility.unlockScreenOrientation(mContext);
        }
    }

    /**
     * Removes the friend on the server, then locally. Only the expected result text (case ignored)
     * counts as success. On success the cached friend list is set to null, messages in both
     * directions, the friend row and the group row are deleted, and a success alert is shown.
     */
    class DeleteFriendTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog mProgressDialog;
        boolean reqResult = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(MessagingActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setMessage(getResources().getString(R.string.please_wait));
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            reqResult = mApiInterfaceObj.deleteFriend(mDeleteFriendParameter);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (reqResult == true) {
                if (InformationStorage.getInstance().getDeleteFriendResult().equalsIgnoreCase("UserId and FreindId are Now Not Freind")) {
                    InformationStorage.getInstance().setFriendList(null);
                    mDBInterfaceObj.deleteRows("MessageInfo", mFriend.getfUserId(), mSession.getLoginUserId());
                    mDBInterfaceObj.deleteRows("MessageInfo", mSession.getLoginUserId(), mFriend.getfUserId());
                    mDBInterfaceObj.deleteFriendInfo(mFriend.getfUserId());
                    mDBInterfaceObj.deleteFriendGroupInfo(mFriend.getfUserId(), "0");
                    AlertDialogManager.showAlertDialog(mContext, getResources().getString(R.string.delete_friend),
                            getResources().getString(R.string.delete_friend_success_text), true);
                } else {
                    AlertDialogManager.showAlertDialog(mContext, getResources().getString(R.string.delete_friend),
                            getResources().getString(R.string.delete_friend_failed_text), false);
                }
            } else {
                Utility.showMessage(mContext, getResources().getString(R.string.problem_text));
            }
        }
    }

    /**
     * Uploads one media message as a multipart POST while a notification shows the percentage
     * sent. onPostExecute marks the message received when the server reports success. Every
     * instance uses notification id 100, so uploads running at the same time share one
     * notification.
     */
    class MediaUploadTask extends AsyncTask<MessageInfo, Integer, HashMap<String, String>> {
        String responseText = "";
        MessageInfo mInfo;
        Integer notificationMediaUploadID = 100;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder notificationBuilder;
        /**
         * Set from the entity's length before the request runs; the progress listener divides by
         * it.
         */
        long totalSize = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            notificationBuilder = new Notification.Builder(getApplicationContext());
            notificationBuilder.setOngoing(true)
                    .setContentTitle("Lang BridgeApp")
                    .setContentText(getResources().getString(R.string.wait_while_sending))
                    .setProgress(100, 0, false)
                    .setSmallIcon(R.drawable.app_notification1);
            final Notification notification = notificationBuilder.build();
            notificationManager.notify(notificationMediaUploadID, notification);
            Utility.lockScreenOrientation(mContext);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            notificationBuilder.setProgress(100, values[0], false);
            // The percent is formatted with two digits, so 5 appears as "05".
            notificationBuilder.setContentText(getResources().getString(R.string.wait_while_sending) + "(" + String.format("%02d", values[0]) + " % " + getResources().getString(R.string.completed) + ")");
            final Notification notification = notificationBuilder.build();
            notificationManager.notify(notificationMediaUploadID, notification);
        }

        @Override
        protected HashMap<String, String> doInBackground(MessageInfo... message) {
            HashMap<String, String> returnValue = new HashMap<String, String>();
            final String URL = "https://chat.example/app/UploadMediaFile.php";
            HttpPost post;
            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            post = new HttpPost(URL);
            post.addHeader("Accept", "application/json");
            // The HTTPS scheme on port 443 uses the default socket factory with the
            // browser-compatible hostname verifier. The same verifier is also set as the
            // process-wide default for HttpsURLConnection.
            final HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            SchemeRegistry registry = new SchemeRegistry();
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
            registry.register(new Scheme("https", socketFactory, 443));
            SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());
            // Set verifier
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
            try {
                mInfo = message[0];
                // Utility.mediaFilePath finds the file from the media type and the file name
                // stored as the message text.
                Log.d(TAG, "File Path : " + MediaFilePath + "\n Selected Path: " + Utility.mediaFilePath(Integer.valueOf(message[0].getmMediaType()), message[0].getmMessageText()));
                File file = new File(Utility.mediaFilePath(Integer.valueOf(message[0].getmMediaType()), message[0].getmMessageText()));
                UploadFileBody fileToSent = new UploadFileBody(file);
                Log.d(TAG, "file path: " + file.getAbsolutePath());
                // Progress is bytes sent divided by the total length, times 100: 512000 of 2048000
                // bytes gives 25.
                AndroidMultipartEntity entity = new AndroidMultipartEntity(new AndroidMultipartEntity.ProgressListener() {
                    @Override
                    public void transferred(final long num) {
                        Log.d(TAG, "File Upload % : " + (int) (((float) num / (float) totalSize) * 100) + " File Size : " + totalSize);
                        publishProgress((int) ((num / (float) totalSize) * 100));
                    }
                });
                // Form fields: sender, receiver, media type and the message timestamp, which comes
                // back to onPostExecute to find the row. The file part is added last.
                entity.addPart("userId", new StringBody(message[0].getmSenderID()));
                entity.addPart("frnduserid", new StringBody(message[0].getmReceiverID()));
                entity.addPart("type", new StringBody(message[0].getmMediaType()));
                entity.addPart("timestamp", new StringBody(message[0].getmTimeStamp()));
                entity.addPart("file", fileToSent);
                totalSize = entity.getContentLength();
                post.setEntity(entity);
                // Making server call
                responseText = "";
                HttpResponse response = httpClient.execute(post);
                Log.d(TAG, "Response Code:" + response.getStatusLine().getStatusCode());

                // Only a 200 response has its body read. Other codes are logged and leave
                // responseText empty, as does any exception, so onPostExecute then changes no row.
                switch (response.getStatusLine().getStatusCode()) {
                    case HttpStatus.SC_OK:
                        StringBuilder sb = new StringBuilder();
                        InputStream is = response.getEntity().getContent();
                        int b;
                        // Each byte read is appended as one char.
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
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Return JSON String
            returnValue.put("jsonString", responseText);
            returnValue.put("timeStamp", message[0].getmTimeStamp());
            return returnValue;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> hashMapKeyValue) {
            final String jsonString = hashMapKeyValue.get("jsonString"); // Get the Server response
            final String timeStamp = hashMapKeyValue.get("timeStamp");
            notificationManager.cancel(notificationMediaUploadID);
            // Empty text means no usable response, so only the notification is removed and the
            // orientation unlocked.
            if (!jsonString.isEmpty()) {
                try {
                    // A body of exactly "error" is only logged. Anything else must be JSON whose
                    // "message" equals the upload success text. Its "msgid" is then stored with
                    // status "true", and the cache entry and adapter row with this timestamp are
                    // marked.
                    if (jsonString.equalsIgnoreCase("error")) {
                        Log.e(TAG, "Error Registration Received: " + jsonString);
                    } else {
                        Log.d(TAG, "Authentication Registration Result Str: " + jsonString);
                        JSONObject jsonObj = new JSONObject(jsonString);
                        String result = jsonObj.getString("message");
                        if (result.equalsIgnoreCase("Image Upload Successfully")) {
                            Log.d(TAG, "Resutl Success" + result);
                            final String msgId = jsonObj.getString("msgid");
                            mDBInterfaceObj.updateReceivedMessageStatus(timeStamp, "true", msgId, String.valueOf(Utility.fromTimeDateOffSet()), mSession.getLoginUserId());
                            updateMessageList(timeStamp, mMessageInfoList);
                            mMessageListAdapter.updateMessagingAdapter(mMessageListAdapter, mMessageListView, timeStamp);
                        }
                    }
                } catch (final JSONException ex) {
                    Log.e(TAG, "MSG: " + ex.getMessage());
                    ex.printStackTrace();
                } catch (final Exception e) {
                    Log.e(TAG, "Data: " + jsonString);
                    Log.e(TAG, "Error Parsing Data: " + e.toString());
                }
            }
            Utility.unlockScreenOrientation(mContext);
            super.onPostExecute(hashMapKeyValue);
        }
    }
}
