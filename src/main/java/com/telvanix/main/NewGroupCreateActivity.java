/*
 * Collects a group name and an icon file before member selection starts. onCreate builds the
 * custom action bar first and then the views and listeners that use it. Tapping the icon opens the
 * gallery, and onActivityResult saves the chosen image as a JPEG and records its path. The Next
 * button checks the name first and then the icon. Only when both are present does it store them in
 * InformationStorage and open GroupMemberAddActivity.
 */
package com.telvanix.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvanix.datamodels.GroupFriendInfo;
import com.telvanix.network.InformationStorage;
import com.telvanix.tools.SessionManager;
import com.telvanix.utils.GAnalyticsUtils;
import com.telvanix.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;

/**
 * First step of creating a group: the user enters its name and picks its icon from the gallery.
 * Both are stored in InformationStorage, and GroupMemberAddActivity then lets the user choose the
 * members and sends the create request.
 */
public class NewGroupCreateActivity extends ActionBarActivity {

    /**
     * Request code for the gallery pick; onActivityResult acts only on results that carry this
     * code.
     */
    protected static final int GALLERY_FFILE_REQUEST = 1;

    private static final String TAG = NewGroupCreateActivity.class.getSimpleName();

    /**
     * Base folder on external storage. The picked icon is saved as a JPEG in a subfolder of it.
     */
    private String ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"Lang BridgeApp" + File.separator;
    private SessionManager mSession;
    private Context mContext;
    private ImageView mGroupIcon;
    private EditText mGroupName;
    private Button mNextBt;
    private LinearLayout mImgBtnBack, mActionRefresh;
    /**
     * Local file of the picked icon. The create request uploads this file, so it is required.
     */
    private String iconPath = null;
    private View mCustomActionBarView;
    private ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_group_create);
        mContext = this;
        mSession = new SessionManager(mContext);
        mSession.checkLogin(this);
        // Must run before initUI, because initUI looks up the back, title and right buttons inside
        // mCustomActionBarView, which stays null until initActionBar inflates it.
        initActionBar();
        initUI();
        // Runs after initUI because the listeners are attached to the views that initUI assigns.
        addListenerOnButtons();
        GAnalyticsUtils.loadAnalytics(this, NewGroupCreateActivity.class.getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        GAnalyticsUtils.pauseAnalytics(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utility.loadLocale(mContext, mSession.getLanguageKey());
        GAnalyticsUtils.resumeAnalytics(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // recreate builds a new instance that runs onCreate again, so anything kept only in
        // fields, such as iconPath and the shown icon, starts over.
        recreate();
        super.onConfigurationChanged(newConfig);
    }

    private void initUI() {
        Log.d(TAG, "Inside initUI()");

        mGroupIcon = (ImageView) findViewById(R.id.group_icon);
        mGroupName = (EditText) findViewById(R.id.group_name);
        mNextBt = (Button) findViewById(R.id.ok);
        mImgBtnBack = (LinearLayout) mCustomActionBarView.findViewById(R.id.action_bar_let_btn);
        ((ImageView) mCustomActionBarView.findViewById(R.id.action_bar_let_img)).setImageResource(R.drawable.back_ico);
        ((TextView) mCustomActionBarView.findViewById(R.id.action_bar_title)).setText(getResources().getString(R.string.new_group));
        mActionRefresh = (LinearLayout) mCustomActionBarView.findViewById(R.id.action_bar_right_btn);
        // The shared header's right button has no use on this screen; INVISIBLE hides it but keeps
        // its space in the header layout.
        mActionRefresh.setVisibility(View.INVISIBLE);

        Log.d(TAG, "Exitting initUI()");
    }

    private void initActionBar() {
        Log.d(TAG, "Inside initActionBar()");
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = (LayoutInflater) getSupportActionBar().getThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCustomActionBarView = mInflater.inflate(R.layout.layout_appheader, null);
        // MATCH_PARENT in both directions makes the inflated header fill the whole action bar.
        mActionBar.setCustomView(mCustomActionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        mActionBar.setDisplayShowCustomEnabled(true);
        Utility.disableToolbar(mCustomActionBarView);
        Log.d(TAG, "Exitting initActionBar()");
    }

    private void addListenerOnButtons() {
        Log.d(TAG, "Inside addListenerOnButtons()");

        mImgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mGroupIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, GALLERY_FFILE_REQUEST);
            }
        });

        mNextBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is checked before the icon, so an invalid name shows only its field
                // error and the icon message waits until the name passes.
                if (IS_VALID_GROUP_NAME(mGroupName)) {
                    if (iconPath == null) {
                        Utility.showMessage(mContext, getResources().getString(R.string.err_huddle_icon_empty));
                    } else {
                        // GroupMemberAddActivity reads the name and the icon path from here. This
                        // screen stays below it, so Back there comes here again.
                        GroupFriendInfo gInfo = new GroupFriendInfo();
                        // The stored name is trimmed, so it is the same text that
                        // IS_VALID_GROUP_NAME checked.
                        gInfo.setGroup_Name(mGroupName.getText().toString().trim());
                        gInfo.setGroup_Icon_Path(iconPath);
                        InformationStorage.getInstance().setgInfo(gInfo);
                        startActivity(new Intent(mContext, GroupMemberAddActivity.class));
                    }
                }
            }
        });

        Log.d(TAG, "Exitting addListenerOnButtons()");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns RESULT_CANCELED, which skips this block and leaves iconPath and
        // the shown icon as they were.
        if (requestCode == GALLERY_FFILE_REQUEST && resultCode == RESULT_OK) {
            try {
                // Decodes the picked image at its full size from the content URI the gallery
                // returned.
                Bitmap thumbnail = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                File iconFolder = new File(ExternalStorageDirectoryPath + "Lang BridgeApp ProfileImage");
                if (!iconFolder.exists()) {
                    // mkdirs creates the app folder and this subfolder together when neither
                    // exists.
                    iconFolder.mkdirs();
                }
                // The server keeps the uploaded file under its own name, so every icon gets a new
                // name.
                File iconFile = new File(iconFolder, "huddle_" + Utility.fromTimeDateOffSet() + ".jpg");
                FileOutputStream fOut = new FileOutputStream(iconFile);
                // Writes the JPEG at quality 85 out of 100.
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
                fOut.flush();
                fOut.close();
                // iconPath is set only after the file has been written and closed, so an exception
                // in any earlier step leaves it unchanged.
                iconPath = iconFile.getAbsolutePath();
                mGroupIcon.setImageBitmap(thumbnail);
            } catch (Exception e) {
                // A failed read or write leaves the previous icon, if any.
                e.printStackTrace();
            }
        }
    }

    /**
     * Same rule as the rename screen: trimmed, starting with a letter, then letters, digits,
     * underscores or spaces.
     */
    private boolean IS_VALID_GROUP_NAME(EditText edt) {
        boolean isValid = false;
        // matches() must cover the whole trimmed text. For example, "Team 7" passes, "7Team" fails
        // on its first character, and "Team-7" fails on the hyphen.
        String pattern = "^[a-zA-Z]+[a-zA-Z0-9_ ]*";
        // Trimming first makes a name of only spaces count as empty, so it gets the empty-name
        // error rather than the pattern error.
        if (edt.getText().toString().trim().isEmpty()) {
            edt.setError(getResources().getString(R.string.err_msg_huddle_name_empty));
        } else if (!edt.getText().toString().trim().matches(pattern)) {
            edt.setError(getResources().getString(R.string.err_msg_special_not_allowed));
        } else {
            isValid = true;
        }
        return isValid;
    }
}
