/*
 * Shows a group's icon and lets the group's admin replace it with a picture from the gallery or
 * the camera. onCreate takes the current group from the InformationStorage singleton, builds a
 * custom action bar and loads the icon through Picasso. A chosen picture comes back in
 * onActivityResult as a Bitmap and goes to HuddleIconUpdateTask. That task saves the picture as a
 * JPEG, posts it as multipart form data with the user and group ids, and keeps the server's reply
 * in responseText. Back on the UI thread the reply is parsed, the shared group object and the
 * active friend are updated, and the list is reloaded from the server.
 */
package com.telvanix.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvanix.database.DataBaseInterfaceImpl;
import com.telvanix.datamodels.GroupFriendInfo;
import com.telvanix.network.InformationStorage;
import com.telvanix.network.NetworkInterface;
import com.telvanix.network.NetworkInterfaceImpl;
import com.telvanix.tools.OnlineFriendController;
import com.telvanix.tools.SessionManager;
import com.telvanix.utils.ApplicationContext;
import com.telvanix.utils.GAnalyticsUtils;
import com.telvanix.utils.Utility;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class GroupIconChangeActivity extends ActionBarActivity{

    /**
     * Request codes that onActivityResult switches on; the three values must stay distinct so each
     * result reaches its own case.
     */
    protected static final int GALLERY_FFILE_REQUEST = 1;
    protected static final int CAMERA_PHOTO_REQUEST = 0;
    protected static final int CROP_IMAGE_RESULT = 2;

    private static final String TAG = GroupIconChangeActivity.class.getSimpleName();

    /**
     * Base folder on external storage, ending in a separator so a folder name can be appended
     * directly; the upload task builds its image folder from it.
     */
    private String ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"Lang BridgeApp" + File.separator;
    /**
     * Filled from the session in onCreate and compared with the group's admin id to decide whether
     * the edit control is shown.
     */
    String userId = "";
    private SessionManager mSession;
    private Context mContext;
    private GroupFriendInfo mFriend;
    private ImageView mGroupIcon,mGroupIconEditor;
    private TextView mHeaderTitle;
    private LinearLayout mHeaderBackLayout,mGroupIconEditorLayout;
    /**
     * Full icon URL built from a successful server reply; it is stored on the group object only
     * when the reply message confirms the update.
     */
    private String iconPath=null;
    /**
     * Last picked picture, kept so onPostExecute can show it at once after a confirmed upload.
     */
    private Bitmap mIconBitmap=null;
    private ProgressBar mGroupIconProgress;
    /**
     * Written by doInBackground and read by onPostExecute of the same task; AsyncTask runs
     * onPostExecute only after doInBackground has returned.
     */
    private String responseText=null;
    private View mCustomActionBarView;
    private ActionBar mActionBar;

    /**
     * Shared listener for the edit control; the upload task detaches it while an upload runs and
     * attaches it again when the upload ends, so the control cannot open the dialog mid-upload.
     */
    View.OnClickListener choseOptionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectImageOptionDialog();
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_icon_change);

        // The action bar must be built before initUI, because initUI looks up header views inside
        // mCustomActionBarView, which initActionBar inflates.
        initActionBar();
        mContext = this;
        // The session must exist before the login check and before userId is read from it.
        mSession = new SessionManager(mContext);
        mSession.checkLogin(this);
        userId = mSession.getLoginUserId();

        mFriend = new GroupFriendInfo();
        // The group comes from the InformationStorage singleton, not from the intent extras.
        mFriend = InformationStorage.getInstance().getgInfo();

        initUI();
        addListenerOnButtons();

        mHeaderTitle.setText(getResources().getString(R.string.huddle_icon));

        // Case-insensitive match of the login id with the group's admin id; this is the only place
        // that makes the edit control visible.
        if (userId.equalsIgnoreCase(mFriend.getGroup_Admin())) {
            mGroupIconEditor.setImageDrawable(getResources().getDrawable(R.drawable.edit_icon_white));
            mGroupIconEditorLayout.setVisibility(View.VISIBLE);
        }

        setGroupIcon(mFriend.getGroup_Icon_Path());
        GAnalyticsUtils.loadAnalytics(this, GroupIconChangeActivity.class.getSimpleName());
    }
    @Override
    protected void onPause() {
        super.onPause();
        GAnalyticsUtils.pauseAnalytics(this);
    }
    /**
     * Loads the URL through Picasso with the default group image as both placeholder and error
     * image, and shows the default image directly for a blank path; the progress bar is hidden
     * first because a finished upload also ends here.
     */
    private void setGroupIcon(String path){
        StringBuilder sb = new StringBuilder();
        sb.append(path);
        // load group icon image
        mGroupIconProgress.setVisibility(View.INVISIBLE);
        if (mGroupIcon != null) {
            if (sb.toString() != null && sb.toString().trim().length() > 0) {
                Picasso.with(mContext).load(sb.toString()).placeholder(R.drawable.group_profile).error(R.drawable.group_profile).into(mGroupIcon);
            } else {
                mGroupIcon.setImageResource(R.drawable.group_profile);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        recreate();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On every resume the locale is applied again from the language key saved in the session,
        // and the shared application context is pointed at this activity.
        Utility.loadLocale(mContext, mSession.getLanguageKey());
        ApplicationContext.getInstance().setApplicationContext(mContext);
        GAnalyticsUtils.resumeAnalytics(this);
    }

    /**
     * The icon and progress bar come from the content layout; the title, edit icon, back area and
     * edit area come from the custom header view.
     */
    private void initUI() {
        Log.d(TAG,"Inside initUI()");

        mGroupIcon = (ImageView) findViewById(R.id.group_icon);
        mHeaderTitle = (TextView) mCustomActionBarView.findViewById(R.id.friend_list_header_title);
        mGroupIconEditor = (ImageView) mCustomActionBarView.findViewById(R.id.add_friend_header_icons);
        mHeaderBackLayout = (LinearLayout) mCustomActionBarView.findViewById(R.id.group_friend_list_header_back);
        mGroupIconProgress = (ProgressBar) findViewById(R.id.group_icon_progress);
        mGroupIconEditorLayout = (LinearLayout) mCustomActionBarView.findViewById(R.id.add_friend_header_icon);

        Log.d(TAG, "Exitting initUI()");
    }

    /**
     * Hides the default home icon and title, then installs the inflated group header as a custom
     * view that fills the action bar.
     */
    private void initActionBar() {
        Log.d(TAG,"Inside initActionBar()");
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater actionBarLayoutInflater = (LayoutInflater) getSupportActionBar().getThemedContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        mCustomActionBarView = actionBarLayoutInflater.inflate( R.layout.group_info_header, null);
        mActionBar.setCustomView(mCustomActionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        mActionBar.setDisplayShowCustomEnabled(true);
        Utility.disableToolbar(mCustomActionBarView);

        Log.d(TAG,"Exitting initActionBar()");
    }

    /**
     * The back area closes the activity; the edit area opens the gallery or camera choice.
     */
    private void addListenerOnButtons() {

        Log.d(TAG,"Inside addListenerOnButtons()");

        mHeaderBackLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mGroupIconEditorLayout.setOnClickListener(choseOptionListener);

        Log.d(TAG,"Exitting addListenerOnButtons()");
    }

    /**
     * The positive button opens the gallery and the negative button the camera; each starts an
     * activity whose result returns to onActivityResult under its own request code.
     */
    @SuppressWarnings("deprecation")
    private void selectImageOptionDialog() {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(GroupIconChangeActivity.this,AlertDialog.THEME_HOLO_LIGHT);
        myAlertDialog.setMessage(getResources().getString(R.string.image_huddle_via));

        myAlertDialog.setPositiveButton("Gallery",new DialogInterface.OnClickListener()  {
            @Override
            public void onClick(DialogInterface di, int id) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                intent.putExtra("return-data", true);
                startActivityForResult(intent, GALLERY_FFILE_REQUEST);

            }
        });

        myAlertDialog.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int id) {
                Intent intent = new Intent(
                        android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // With no output URI supplied, the camera returns only a small preview bitmap in
                // the "data" extra, which the CAMERA_PHOTO_REQUEST case reads.
                startActivityForResult(intent, CAMERA_PHOTO_REQUEST);

            }
        });

        myAlertDialog.show();

    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any resultCode other than RESULT_OK, such as a cancelled pick, falls through every case
        // without starting an upload.
        switch (requestCode) {
            case CAMERA_PHOTO_REQUEST: {
                if (resultCode == RESULT_OK) {
                    Bitmap thePic = data.getExtras().getParcelable("data");
                    mIconBitmap=thePic;
                    Log.d(TAG, "BitMap : " + thePic);

                    new HuddleIconUpdateTask().execute(thePic);
                    Log.d(TAG, "After Upload BitMap : " + thePic);
                }
                break;
            }
            case GALLERY_FFILE_REQUEST: {
                // we are here because the user selected photo
                if (resultCode == RESULT_OK) {
                    // get the photo's Uri
                    Uri thumbNailUri = data.getData();
                    try {
                        // The gallery case decodes the full picture from its content URI; if
                        // decoding throws, the error is only printed and nothing is uploaded.
                        Bitmap thumbnail = MediaStore.Images.Media.getBitmap(getContentResolver(),thumbNailUri);
                        mIconBitmap=thumbnail;

                        new HuddleIconUpdateTask().execute(mIconBitmap);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case CROP_IMAGE_RESULT: {
                if (resultCode == RESULT_OK) {
                    // A cropped picture arrives in the "data" extra just like a camera picture and
                    // is uploaded the same way.
                    Bitmap thePic = data.getExtras().getParcelable("data");
                    mIconBitmap=thePic;
                    Log.d(TAG, "BitMap : " + thePic);

                    new HuddleIconUpdateTask().execute(thePic);
                    Log.d(TAG, "After Upload BitMap : " + thePic);
                }
                break;
            }
        }
    }
    /**
     * Asks for a square 1:1 crop scaled to 400 by 400 pixels and returned as a bitmap, so the
     * CROP_IMAGE_RESULT case can upload it like a camera picture.
     */
    public void cropCapturedImage(Uri picUri){
        //call the standard crop action intent (the user device may not support it)
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        //indicate image type and Uri
        cropIntent.setDataAndType(picUri, "image/*");
        //set crop properties
        cropIntent.putExtra("crop", "true");
        //indicate aspect of desired crop
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        //indicate output X and Y
        cropIntent.putExtra("outputX", 400);
        cropIntent.putExtra("outputY", 400);
        //retrieve data on return
        cropIntent.putExtra("return-data", true);
        //start the activity - we handle returning in onActivityResult
        startActivityForResult(cropIntent, CROP_IMAGE_RESULT);
    }

    /**
     * Runs one icon upload: onPreExecute and onPostExecute touch the views on the UI thread,
     * doInBackground does the file and network work, and the two sides meet through responseText;
     * only the first Bitmap argument is used.
     */
    class HuddleIconUpdateTask extends AsyncTask<Bitmap, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "ProfilePicUploadTask On Pre");
            // Shows progress and detaches the edit listener until onPostExecute attaches it again.
            mGroupIconProgress.setVisibility(View.VISIBLE);
            mGroupIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mGroupIconEditorLayout.setOnClickListener(null);
        }

        @Override
        protected Void doInBackground(Bitmap... bitmap) {
            // An earlier upload's reply must not be read as this one's.
            responseText = null;
            String URL = "https://app-server.example/service/create_group.php";
            HttpClient client = null;

            client = new DefaultHttpClient();
            client.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);

            HttpPost post = new HttpPost(URL);
            post.addHeader("Accept", "application/json");

            HttpResponse response = null;

            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            // Text parts and file names in the multipart body are encoded as UTF-8.
            builder.setCharset(MIME.UTF8_CHARSET);
            File profileImagefolder = new File(ExternalStorageDirectoryPath+"Lang BridgeApp ProfileImage");

            // If the folder still does not exist after mkdirs, opening the output stream throws
            // and the catch below returns without uploading.
            if (!profileImagefolder.exists()) {
                profileImagefolder.mkdirs();
            }

            // The file is named after the group, so every upload overwrites the previous file for
            // that group. The user's own picture (<user id>.jpg) in this folder is left alone.
            File imagefile = new File(profileImagefolder, "huddle_" + mFriend.getGroup_ID() + ".jpg");

            try (FileOutputStream fOut = new FileOutputStream(imagefile)) {
                // JPEG at quality 85. A failure while writing ends the upload, so no older file
                // at this path is sent.
                if (!bitmap[0].compress(Bitmap.CompressFormat.JPEG, 85, fOut))
                    return null;
                fOut.flush();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            Log.d(TAG, "Profile pic path: " + imagefile.getAbsolutePath());

            // Same path as imagefile, rebuilt from the same parts; the multipart body reads the
            // image bytes from this file.
            File file = new File(ExternalStorageDirectoryPath+"Lang BridgeApp ProfileImage"+ File.separator + "huddle_" + mFriend.getGroup_ID()+".jpg");
            Log.d(TAG, "Profile pic path: " + imagefile.getAbsolutePath() + "\n" + file.getPath());

            Log.e(TAG, "EXIST : " + file.exists());

            // Text fields the server receives with the picture: the login user, the group, and
            // "update" as the operation type.
            builder.addTextBody("userId", mSession.getLoginUserId(), ContentType.create("text/plain", MIME.UTF8_CHARSET));
            builder.addTextBody("groupId", mFriend.getGroup_ID(), ContentType.create("text/plain", MIME.UTF8_CHARSET));
            builder.addTextBody("type","update", ContentType.create("text/plain", MIME.UTF8_CHARSET));
            // The file name becomes the part's file name, e.g. "huddle_42.jpg" for group id 42.
            builder.addBinaryBody("image", file, ContentType.MULTIPART_FORM_DATA, file.getName());

            post.setEntity(builder.build());

            try {
                // Runs on the background thread, so this blocking request does not stall the UI.
                response = client.execute(post);
                Log.d(TAG, "Response Code:" + response.getStatusLine().getStatusCode());

                // Only a 200 response assigns responseText. On other codes or exceptions it stays
                // null.
                switch (response.getStatusLine().getStatusCode()) {
                    case 200: {
                        InputStream is = null;
                        StringBuilder sb = new StringBuilder();
                        int b;
                        is = response.getEntity().getContent();
                        // Reads the body one byte at a time and appends each byte as one char.
                        while ((b = is.read()) != -1) {
                            sb.append((char) b);
                        }

                        responseText = sb.toString();

                        Log.d(TAG, "Reading Server Response Content: " + responseText);


                    }
                        break;
                    // 404 and 408 are only logged; responseText stays null, so onPostExecute shows
                    // the problem message.
                    case 404:
                        Log.d(TAG, "Server Not Found Response!!");
                        break;
                    case 408:
                        Log.d(TAG, "Server TimeOut Response!!");
                        break;
                    default:
                        Log.e(TAG, "Failed Server Response!!");
                        Log.e(TAG, "Response Data: " + response.getStatusLine().getReasonPhrase());
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Progress is hidden first, whatever the outcome.
            mGroupIconProgress.setVisibility(View.INVISIBLE);
            Log.d(TAG, "HuddleIconUpdateTask On POST");
            JSONObject json_result;
            String ResutlProfilePicUpload = null;
            try {
                // If responseText is null or not valid JSON, the exception is caught and the
                // message stays null, which leads to the failure branch below.
                json_result = new JSONObject(responseText);
                // The success flag is compared as a string, e.g. "1"; with group_icon "42.jpg" the
                // icon URL becomes the uploads base followed by "42.jpg", and that URL is loaded
                // at once.
                if ("1".equalsIgnoreCase(json_result.getString("success"))) {
                    ResutlProfilePicUpload = json_result.getString("message");
                    String paths=json_result.getString("group_icon");
                    iconPath="https://app-server.example/service/uploads/" + paths;
                    setGroupIcon(iconPath);
                } else {
                    ResutlProfilePicUpload = json_result.getString("message");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only a message equal to "Group Image Update", ignoring case, counts as a confirmed
            // change; a success flag with any other message takes the failure branch.
            if ("Group Image Update".equalsIgnoreCase(ResutlProfilePicUpload)) {
                mFriend.setGroup_Icon_Path(iconPath);
                // Shows the uploaded bitmap straight away.
                mGroupIcon.setImageBitmap(mIconBitmap);
                // Both branches set the shared group object as the active friend; only this branch
                // has stored the new icon path on it first.
                OnlineFriendController.setActiveFriend(mFriend);
                Utility.showMessage(mContext, getResources().getString(R.string.huddle_pic_change));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reloads the latest list from the server using the database and network
                        // singletons.
                        DataBaseInterfaceImpl db = DataBaseInterfaceImpl.getInstance(mContext);
                        NetworkInterface mApiInterfaceObj = NetworkInterfaceImpl.getInstance(mContext);
                        Utility.latestListfromServer(db,mApiInterfaceObj,mContext,mSession);
                    }
                });
            }
            else{
                OnlineFriendController.setActiveFriend(mFriend);
                Utility.showMessage(mContext,getResources().getString(R.string.problem_text));
            }
             // The edit listener is attached again in every outcome, so another upload can be
             // started.
             mGroupIconEditorLayout.setOnClickListener(choseOptionListener);

        }
    }
}
