/*
 * Shows the signed-in user's profile, read from the session, and lets the user edit the full name,
 * mobile number and preferred language and replace the profile picture. onCreate must build the
 * action bar before initUI, because initUI looks up views inside the inflated header. It must also
 * build the language list before any edit, because editMode and the save click read the arrays and
 * the map that list fills. One button switches between read-only and edit mode; a second press
 * validates the fields and hands a UserInfo to UpdateProfileTask, whose result is written back to
 * the session and shown again. In edit mode a tap on the picture picks a gallery image or takes a
 * camera photo, sends it through the device's crop screen, and passes the cropped bitmap to
 * ProfilePicUploadTask, which saves it as a local JPEG, posts it and stores the returned path in
 * the session.
 */
package com.telvanix.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.telvanix.appcontroller.AppController;
import com.telvanix.database.DataBaseInterfaceImpl;
import com.telvanix.datamodels.UserInfo;
import com.telvanix.gcm.AlertDialogManager;
import com.telvanix.network.InformationStorage;
import com.telvanix.network.NetworkInterface;
import com.telvanix.network.NetworkInterfaceImpl;
import com.telvanix.tools.CircleTransform;
import com.telvanix.tools.SessionManager;
import com.telvanix.utils.ApplicationContext;
import com.telvanix.utils.GAnalyticsUtils;
import com.telvanix.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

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
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends ActionBarActivity implements View.OnClickListener {

    private static final String TAG = ProfileActivity.class.getSimpleName();

    private Spinner mSpinnerLanguage;
    private String[] mLangKey;
    private TextView mUsernameText;
    private EditText mFullNameEdit;
    private EditText mMobileNumberEdit;
    private EditText mEmailIdEdit;
    private EditText mLanguage;
    private TextView mEditProfile;
    private ActionBar mActionBar;
    private LinearLayout mImgBtnBack;
    private LinearLayout mImgBtnOption;
    private View mCustomActionBarView;
    private TextView mTvActionBarTitle;
    private Context mContext;
    /**
     * Static, so every instance of the activity shares it; onCreate sets it and UpdateProfileTask
     * reads it on its background thread.
     */
    private static NetworkInterface mApiInterfaceObj = null;
    private SessionManager mSession;
    private ImageLoader imageLoader;

    private ImageView mProfileImage;
    private ProgressBar mProfilePicProgressBar;

    /**
     * The folder sits on shared external storage, and its name contains a space. onCreate and the
     * upload task build paths from it.
     */
    private final String ExternalStorageDirectoryPath = Environment
            .getExternalStorageDirectory().getAbsolutePath() + File.separator + "Lang BridgeApp" + File.separator;

    public DataBaseInterfaceImpl mDBInterfaceObj = null;
    /**
     * Values read from the form at save time. mPreferedLangKey is looked up in mLangKeyValue by
     * the chosen display name, so it is null when that name has no entry.
     */
    private String mFullName = "", mMobileNumber = "", mEmailId = "", mPreferedLanguage = "", mPreferedLangKey = "";
    /**
     * The latest user details read from the session, refreshed in onResume and
     * doneEditingeditMode. The save click takes the user id from it, and editMode takes the stored
     * language from it.
     */
    private UserInfo mUserInfo = new UserInfo();
    /**
     * True while the screen is read-only and the button offers editing; false while editing, when
     * the next press saves. UpdateProfileTask sets it back to true whatever the outcome.
     */
    private boolean mEditStaus = true;
    /**
     * Maps each display name in the preferred-language array to the key at the same index in the
     * key array; getLanguageSpinner fills it before the names are sorted.
     */
    private HashMap<String,String> mLangKeyValue;
    /**
     * Built on the UI thread by the save click just before UpdateProfileTask starts, then read by
     * that task's background step.
     */
    private UserInfo updateUserInfo;
    /**
     * Reply body of the latest picture upload. ProfilePicUploadTask writes it on the background
     * thread and parses it in onPostExecute. It stays null when the request throws or the status
     * is not 200.
     */
    private String responseText = null;

    /**
     * Request codes that onActivityResult switches on. Gallery and camera results are both passed
     * on to the crop screen, and the crop result comes back as PIC_CROP.
     */
    protected static final int CAMERA_PHOTO_REQUEST = 0;
    protected static final int GALLERY_FFILE_REQUEST = 1;
    protected static final int CROP_IMAGE_RESULT = 2;
    protected static final int REQUEST_CROP_ICON = 3;
    private static final int PIC_CROP = 4;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);
        // Must run before initUI, which finds the back button, option button and title inside the
        // header view inflated here.
        initActionBar();
        // Logs a size bucket of 250, 200, 150 or 100 based on the screen's smaller side.
        Log.d(TAG, "size window:  " + getProfileLayoutSize());

        imageLoader = AppController.getInstance().getImageLoader();

        mContext = this;
        mSession = new SessionManager(mContext);
        // Runs before the network and database singletons are fetched and the form is built.
        mSession.checkLogin(this);

        mApiInterfaceObj = NetworkInterfaceImpl.getInstance(mContext);
        mDBInterfaceObj = DataBaseInterfaceImpl.getInstance(mContext);
        initUI();
        // Must come before any edit: it fills langArray and mLangKeyValue, which editMode and the
        // save click read.
        getLanguageSpinner();
        addListenerOnButtons();
        // The screen starts read-only, with the fields filled from the session.
        doneEditingeditMode();

        StringBuilder sb = new StringBuilder();
        // With no stored picture path, the server image is looked up by the user id under a .png
        // name; otherwise the stored relative path is appended to the server base.
        if (mSession.getProfileImagePath().equalsIgnoreCase(""))
            sb.append("https://media.example/app/profile/"+ mSession.getLoginUserId() + ".png");
        else
            sb.append("https://media.example/app/" + mSession.getProfileImagePath());

        imageURL = sb.toString();

        // The JPEG that ProfilePicUploadTask saves under the user id. When it exists it is shown
        // at once, and the server is not asked.
        File file = new File(ExternalStorageDirectoryPath
                + "Lang BridgeApp ProfileImage" +File.separator+ mSession.getLoginUserId()+".jpg");
        Log.i(TAG,"Image Path : " +imageURL+ " and , Saved : " +mSession.getProfileImagePath());

        if (file.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            CircleTransform circleTransform = new CircleTransform();
            Bitmap roundedBitmap = circleTransform.transform(myBitmap);
            mProfileImage.setImageBitmap(roundedBitmap);
        }
        else {                                                      // Image not saved on the sd card: load it from the server
            // Glide loads imageURL off the main thread, shows profile_pic while loading and on
            // error, and applies the circular crop below before setting the image.
            Glide.with(mContext).load(imageURL)
                    .transform(new BitmapTransformation(mContext) {
                        // Glide uses this id as the cache key of the transformation, so results of
                        // this crop are cached apart from untransformed images.
                        @Override public String getId() {
                            return "circle";
                        }

                        @Override
                        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
                            // Takes the centred square of the source: for a 400x300 px image, size
                            // is 300, x is 50 and y is 0, so 50 px are cut from each side.
                            int size = Math.min(source.getWidth(), source.getHeight());

                            int x = (source.getWidth() - size) / 2;
                            int y = (source.getHeight() - size) / 2;

                            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
                            // createBitmap can hand back the source itself when the square covers
                            // the whole image; recycling it then would destroy the pixels still
                            // needed for drawing.
                            if (squaredBitmap != source) {
                                source.recycle();
                            }

                            // The output starts unpainted; only the circle drawn below gets
                            // pixels, so the corners outside it stay empty.
                            Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());

                            Canvas canvas = new Canvas(bitmap);
                            Paint paint = new Paint();
                            // The shader maps the square's pixels onto the canvas one to one, so
                            // drawing a circle of radius size/2 keeps only the inscribed disc. For
                            // size 300 the circle is centred at (150, 150) with radius 150.
                            BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                            paint.setShader(shader);
                            paint.setAntiAlias(true);

                            float r = size / 2f;
                            canvas.drawCircle(r, r, r, paint);

                            // The square is no longer needed once it has been drawn into the
                            // output bitmap.
                            squaredBitmap.recycle();
                            return bitmap;
                        }

                    })
                    .placeholder(R.drawable.profile_pic)
                    .error(R.drawable.profile_pic)
                    .into(mProfileImage);

            onRestart();
            onResume();
        }

        GAnalyticsUtils.loadAnalytics(this, TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the cache of the Volley request queue held by AppController, which every user of
        // that shared queue relies on, not only this screen.
        AppController.getInstance().getRequestQueue().getCache().clear();
    }

    /**
     * Sorts the smaller screen side, in density-independent pixels, into one of four buckets. A
     * 1080x1920 px screen at density 3.0 is 360x640 dp, so the smaller side is 360 and the result
     * is 100. An 800x1280 px screen at density 1.0 has a smaller side of 800, which is over 720
     * and gives 250.
     */
    private int getProfileLayoutSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        int layout = 0;

        float wi = width / displayMetrics.density;
        float hi = height / displayMetrics.density;
        float minDensity = Math.min(wi, hi);
        // The thresholds are strict: a smaller side of exactly 720 dp gives 200, and exactly 600
        // gives 150.
        if (minDensity > 720) {
            layout = 250;
        } else if (minDensity > 600) {
            layout = 200;
        } else if (minDensity > 480) {
            layout = 150;
        } else {
            layout = 100;
        }

        return layout;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // recreate() rebuilds the activity, so onCreate runs again and reloads the views, locale
        // and picture for the new configuration.
        recreate();
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Applies the language stored in the session before the fields are refilled. This also
        // runs after each return from the picker, camera or crop screen, so the field text is
        // reset from the session at those points.
        Utility.loadLocale(mContext, mSession.getLanguageKey());
        GAnalyticsUtils.resumeAnalytics(this);
        ApplicationContext.getInstance().setApplicationContext(mContext);

        // Reloads the user from the session each time the screen comes to the front.
        mUserInfo = mSession.getUserDetails();
        mUsernameText.setText("Username: " + mUserInfo.getUsername());
        mFullNameEdit.setText(mUserInfo.getFullname());
        mMobileNumberEdit.setText(mUserInfo.getMobileNumber());
        mEmailIdEdit.setText(mUserInfo.getEmailId());
        mLanguage.setText(mUserInfo.getLanguage());
    }

    @Override
    protected void onPause() {
        super.onPause();
        GAnalyticsUtils.pauseAnalytics(this);
    }


    /**
     * Looks up the form views and the header's buttons; mCustomActionBarView must already exist.
     * It also loads mLangKey, which getLanguageSpinner pairs with the display names.
     */
    private void initUI() {
        Log.d(TAG, "Inside initUI()");
        mFullNameEdit = (EditText) findViewById(R.id.full_name_profile);
        mUsernameText = (TextView) findViewById(R.id.userName_profile);
        mEmailIdEdit = (EditText) findViewById(R.id.email_profile);
        mMobileNumberEdit = (EditText) findViewById(R.id.mobile_no_profile);
        mLanguage = (EditText) findViewById(R.id.language_profile);
        mEditProfile = (TextView) findViewById(R.id.btn_edit_profile);
        mSpinnerLanguage = (Spinner) findViewById(R.id.spinner_language_profile);
        mLangKey = getResources().getStringArray(R.array.lang_key);
        mProfileImage = (ImageView) findViewById(R.id.profile_pic);              // Profile Image
        mProfilePicProgressBar = (ProgressBar) findViewById(R.id.profile_progress_bar);

        mImgBtnBack = (LinearLayout) mCustomActionBarView.findViewById(R.id.action_bar_let_btn);
        mImgBtnOption = (LinearLayout) mCustomActionBarView.findViewById(R.id.action_bar_right_btn);
        ((ImageView) mCustomActionBarView.findViewById(R.id.action_bar_let_img))
                .setImageResource(R.drawable.back_ico);
        ((ImageView) mCustomActionBarView.findViewById(R.id.action_bar_right_img))
                .setImageResource(R.drawable.list_ico);
        mTvActionBarTitle = (TextView) mCustomActionBarView.findViewById(R.id.action_bar_title);
        mTvActionBarTitle.setText(getResources().getString(R.string.my_profile));

        mImgBtnBack.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the right button's space in the header layout, unlike GONE, so the rest
        // of the header does not shift.
        mImgBtnOption.setVisibility(View.INVISIBLE);
        Log.d(TAG, "Exitting initUI()");
    }


    /**
     * Replaces the default action bar content with the inflated header, stretched to fill the bar.
     * The home icon and title are turned off so that only the custom view shows.
     */
    private void initActionBar() {
        Log.d(TAG, "Inside initActionBar()");
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = (LayoutInflater) getSupportActionBar()
                .getThemedContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        mCustomActionBarView = mInflater.inflate(R.layout.layout_appheader, null);
        mActionBar.setCustomView(mCustomActionBarView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        mActionBar.setDisplayShowCustomEnabled(true);
        Utility.disableToolbar(mCustomActionBarView);
        Log.d(TAG, "Exitting initActionBar()");
    }


    private void addListenerOnButtons() {
        Log.d(TAG, "Inside addListenerOnButtons()");
        mImgBtnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The back button closes the screen without saving anything typed in edit mode.
                finish();
            }
        });

        mEditProfile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both entering edit mode and saving need a connection; a press while offline only
                // shows a message.
                if (Utility.isConnectingToInternet(mContext)) {
                    // The first press switches to edit mode and relabels the button as update; the
                    // second press validates and saves.
                    if (mEditStaus) {
                        mEditProfile.setText(getResources().getString(R.string.update_profile));
                        mEditStaus = false;
                        editMode();
                    } else {
                        Log.d(TAG, "Start Update Profile");
                        if (checkValidation()) {
                            mFullName = mFullNameEdit.getText().toString().trim();
                            mMobileNumber = mMobileNumberEdit.getText().toString().trim();
                            mEmailId = mEmailIdEdit.getText().toString().trim();
                            // The spinner holds display names; the key sent to the server is
                            // looked up in mLangKeyValue by that name.
                            mPreferedLanguage = mSpinnerLanguage.getSelectedItem().toString();
                            mPreferedLangKey = mLangKeyValue.get(mPreferedLanguage);
                            updateUserInfo = new UserInfo();
                            // The user id comes from the session copy in mUserInfo and the version
                            // from the session, so only the name, email, mobile number and
                            // language come from the form.
                            updateUserInfo.setUserId(mUserInfo.getUserId());
                            updateUserInfo.setFullname(mFullName);
                            updateUserInfo.setEmailId(mEmailId);
                            updateUserInfo.setMobileNumber(mMobileNumber);
                            updateUserInfo.setLanguage(mPreferedLanguage);
                            updateUserInfo.setLanguageKey(mPreferedLangKey);
                            updateUserInfo.setVersion(mSession.getUserVersion());
                            // The task reads updateUserInfo on its background thread and, when it
                            // finishes, restores view mode and the button label.
                            new UpdateProfileTask().execute();
                        }
                    }
                } else {
                    Utility.showMessage(mContext, getResources().getString(R.string.no_internet_connection));
                }
            }
        });

        // Clicks only arrive while the image is enabled: editMode enables it and
        // doneEditingeditMode disables it.
        mProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImageOptionDialog();
            }
        });
        Log.d(TAG, "Exitting addListenerOnButtons()");
    }

    /**
     * Returns the screen to read-only view mode and refills it from the session. Edits the server
     * did not accept are discarded. An empty or null mobile number leaves the field empty, so it
     * shows its hint. Email is never editable.
     */
    private void doneEditingeditMode() {
        mFullNameEdit.setEnabled(false);
        mMobileNumberEdit.setEnabled(false);
        mEmailIdEdit.setEnabled(false);
        mLanguage.setEnabled(false);
        mProfileImage.setEnabled(false);     // Profile Pic


        // Shows the stored language as plain text in place of the spinner; editMode swaps them
        // back.
        mLanguage.setVisibility(View.VISIBLE);
        mSpinnerLanguage.setVisibility(View.GONE);

        mUserInfo = mSession.getUserDetails();
        mUsernameText.setText(getResources().getString(R.string.username) + ": " + mUserInfo.getUsername());
        mFullNameEdit.setText(mUserInfo.getFullname());
        mMobileNumberEdit.setText(
                mUserInfo.getMobileNumber() != null && !(mUserInfo.getMobileNumber().equalsIgnoreCase("")) ? mUserInfo.getMobileNumber() : "");
        mEmailIdEdit.setText(mUserInfo.getEmailId());
        mLanguage.setText(mUserInfo.getLanguage());
    }


    /**
     * Enables the name, mobile number and picture, keeps email disabled, and shows the spinner set
     * to the stored language.
     */
    private void editMode() {
        mFullNameEdit.setEnabled(true);
        mMobileNumberEdit.setEnabled(true);
        mProfileImage.setEnabled(true);    // Profile Picture
        mEmailIdEdit.setEnabled(false);
        mLanguage.setVisibility(View.GONE);
        mSpinnerLanguage.setVisibility(View.VISIBLE);
        // langArray is the sorted list that was added to the adapter in the same order, so an
        // index in it is also the spinner position. indexOf returns -1 when the stored language is
        // not in the list.
        List<String> languageNames = Arrays.asList(langArray);
        int index = languageNames.indexOf(mUserInfo.getLanguage());
        mSpinnerLanguage.setSelection(index);
    }


    /**
     * Runs the three field checks joined by short-circuit &&, so only the first failing field gets
     * an error. For example, an invalid name leaves the mobile and email fields unchecked. If all
     * three pass, the spinner must not still be on its hint entry.
     */
    private boolean checkValidation() {
        boolean ret = false;
        if (IS_VALID_PERSON_NAME(mFullNameEdit) && IS_VALID_MOBILE_NUMBER(mMobileNumberEdit) && IS_VALID_EAMIL_ID(mEmailIdEdit)) {
            // The hint text is the adapter's last item, so a match means no language was chosen.
            if (mSpinnerLanguage.getSelectedItem().toString().equalsIgnoreCase(getResources().getString(R.string.prefered_language))) {
                Utility.showMessage(mContext, getResources().getString(R.string.select_preferred_lang));
            } else {
                ret = true;
            }
        }
        return ret;
    }


    /**
     * Needs a trimmed name of only the letters a to z, A to Z and spaces, at least 4 characters
     * long. "Abc" fails on length, "Abcd Ef" passes, and a name containing a digit or an accented
     * letter fails the pattern. matches() tests the whole string, so the ^ anchor changes nothing.
     */
    private boolean IS_VALID_PERSON_NAME(EditText edt) {
        boolean ret = false;
        String pattern = "^[a-zA-Z ]*";
        if (edt.getText().toString().trim().isEmpty()) {
            edt.setError(getResources().getString(R.string.err_fullname_empty));
        } else if (!edt.getText().toString().trim().matches(pattern)) {
            edt.setError(getResources().getString(R.string.err_alphabates_only));
        } else if (edt.getText().toString().trim().length() < 4) {
            edt.setError(getResources().getString(R.string.err_fullname_length_limit));
        } else
            ret = true;
        return ret;
    }

    /**
     * The mobile number is optional, and empty text passes. Non-empty text must match Android's
     * Patterns.PHONE and be at least 8 characters after trimming, so "1234567" fails and
     * "12345678" passes.
     */
    private boolean IS_VALID_MOBILE_NUMBER(EditText edt) {
        boolean ret = true;

        if (!edt.getText().toString().trim().isEmpty()) {
            if (!Patterns.PHONE.matcher(edt.getText().toString().trim()).matches()) {
                edt.setError(getResources().getString(R.string.err_mobile_number_invalid));
                ret = false;
            } else if (edt.getText().toString().trim().length() < 8) {
                edt.setError(getResources().getString(R.string.err_mobile_number_invalid));
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Email is required and must match Patterns.EMAIL_ADDRESS; on failure the field shows the
     * matching error and false is returned.
     */
    private boolean IS_VALID_EAMIL_ID(EditText edt) {
        boolean ret = false;
        if (edt.getText().toString().trim().isEmpty()) {
            edt.setError(getResources().getString(R.string.err_email_id_empty));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(edt.getText().toString().trim()).matches()) {
            edt.setError(getResources().getString(R.string.err_email_id_invalid));
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Preferred-language display names, sorted by getLanguageSpinner; editMode searches it to find
     * the spinner position.
     */
    private String[] langArray;

    /**
     * Fills the language spinner with the sorted names plus a hint item at the end, and builds the
     * name-to-key map.
     */
    private void getLanguageSpinner() {

        mLangKeyValue=new HashMap<String, String>();
        // The adapter reports one item fewer than it holds, so the last item, the hint text added
        // below, never appears in the dropdown. getView at position getCount(), which is the
        // hint's index, shows empty text with the hint set as the view's hint.
        ArrayAdapter<String> preferedLanguageAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (position == getCount()) {
                    ((TextView) v.findViewById(android.R.id.text1)).setText("");
                    ((TextView) v.findViewById(android.R.id.text1)).setHint(getItem(getCount())); //"Hint to be displayed"
                }
                return v;
            }

            @Override
            public int getCount() {
                return super.getCount() - 1; // you dont display last item. It is used as hint.
            }

        };
        preferedLanguageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        langArray = getResources().getStringArray(R.array.prefered_language);

        // Names and keys are paired by index before sorting, so both resource arrays must list the
        // languages in the same order, and the key array must not be longer than the name array.
        for(int i = 0; i < mLangKey.length; i++)
        {
            mLangKeyValue.put(langArray[i], mLangKey[i]);
        }

        // Sorting after the map is filled keeps each name with its key; only the displayed order
        // changes.
        Arrays.sort(langArray);
        for (int i = 0; i < getResources().getStringArray(R.array.prefered_language).length; i++) {
            preferedLanguageAdapter.add(langArray[i]);
        }
        // With 5 languages the adapter holds 6 items and getCount returns 5, so selecting position
        // 5 shows the hint and means no language is chosen.
        preferedLanguageAdapter.add(getResources().getString(R.string.prefered_language));
        mSpinnerLanguage.setAdapter(preferedLanguageAdapter);
        mSpinnerLanguage.setSelection(preferedLanguageAdapter.getCount());
    }



    // Select image from either Gallery or Camera
    private void selectImageOptionDialog() {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

        myAlertDialog.setMessage(getResources().getString(R.string.select_profile_image_via));

        // Gallery picks an image from shared storage; onActivityResult hands the chosen URI to the
        // crop screen.
        myAlertDialog.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface di, int id) {

                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                intent.putExtra("return-data", true);
                startActivityForResult(intent, GALLERY_FFILE_REQUEST);
            }
        });

        myAlertDialog.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface di, int id) {

                // resolveActivity returns null when no app handles image capture, and then the
                // toast is shown instead of starting the intent.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(getPackageManager()) != null ) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        Toast.makeText(mContext, "Can't save image", Toast.LENGTH_LONG).show();
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // FileProvider turns the file into a content URI that the camera app can
                        // write to; the authority must match a provider declared for this app.
                        Uri photoURI = FileProvider.getUriForFile(mContext,
                                "com.example.android.fileprovider",
                                photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        // The camera writes the photo to EXTRA_OUTPUT and returns no URI, so the
                        // URI is kept here for the CAMERA_PHOTO_REQUEST result.
                        mCameraPhotoUri = photoURI;
                        startActivityForResult(takePictureIntent, CAMERA_PHOTO_REQUEST);
                    }
                } else {
                    Toast.makeText(mContext, "No Camera found", Toast.LENGTH_LONG).show();
                }

            }
        });
        myAlertDialog.show();
    }

    /**
     * Creates an empty JPEG file in the app's own external files folder. createTempFile puts a
     * generated number between the prefix and the suffix, so each capture gets a new name instead
     * of overwriting the last one.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "JPEG_langBridge";
        // getExternalFilesDir creates the nested folder when it is missing.
        File storageDir = getExternalFilesDir("Lang BridgeApp" + File.separator + "Lang BridgeApp ProfileImage");
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        return image;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap thePic;
        Uri imageUri = null;
        switch (requestCode) {
            case GALLERY_FFILE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // The picked image's URI goes straight to the crop screen, whose result
                    // returns as PIC_CROP.
                    cropCapturedImage(data.getData());
                }
                break;

            case CAMERA_PHOTO_REQUEST:
                if (resultCode == RESULT_OK) {
                    // The camera wrote the photo to the EXTRA_OUTPUT file and returns no data.
                    try {
                        // mCameraPhotoUri was set when the capture started.
                        cropCapturedImage(mCameraPhotoUri);
                    } catch (ActivityNotFoundException aNFE) {
                        String errorMessage = "Sorry - your device doesn't support the crop action!";
                        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            // Looks for the picture in several places in turn: the "dataImg" extra, the result's
            // data URI, the "data" extra, then a file path from a MediaStore query. Each attempt
            // has its own catch, so a missing extra or null data just leaves Path null for the
            // next attempt.
            case CROP_IMAGE_RESULT:
                if (resultCode == RESULT_OK) {
                    String Path = null;
                    try {
                        Path = data.getExtras().getString("dataImg");
                    } catch (Exception e){
                    }

                    try {
                        if (Path == null) {
                            try {
                                Path = data.getData().toString();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        if (Path == null) {
                            try {
                                Path = data.getExtras().getString("data");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        if (Path == null) {
                            try {
                                Uri newPhotoUri = data.getData();
                                String[] projection = { MediaStore.Images.Media.DATA };
                                CursorLoader loader = new CursorLoader(ProfileActivity.this, newPhotoUri, projection, null, null, null);
                                Cursor cursor = loader.loadInBackground();
                                int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                cursor.moveToFirst();
                                Path = cursor.getString(column_index_data);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        // Reached only when every lookup gave nothing. It uses the data URI, or,
                        // if that is null, inserts the "data" bitmap into MediaStore to get one.
                        if (Path == null) {
                            try {
                                imageUri = data.getData();
                                if (imageUri == null) {
                                    Bitmap bmp = (Bitmap) data.getExtras().get("data");
                                    imageUri = getImageUri(ProfileActivity.this, bmp);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }


                        // Above API 22 the bitmap is decoded from the MediaStore file path of
                        // imageUri; on API 22 and below it is taken from the "data" extra.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            Log.d(TAG, "Build Version: "+Build.VERSION.SDK_INT);
                            thePic = BitmapFactory.decodeFile(getPath(imageUri));
                        } else {
                            Log.d(TAG, "Build Version: "+Build.VERSION.SDK_INT);
                            Bundle extras = data.getExtras();
                            thePic = extras.getParcelable("data");
                        }
                        mProfileImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        mProfileImage.setImageBitmap(thePic);
                        Log.d(TAG, "BitMap : " + Utility.getCircleBitmap(thePic));

                        // The upload starts only when online; the picture is already on screen
                        // either way.
                        if (Utility.isConnectingToInternet(mContext))
                        {
                            new ProfilePicUploadTask().execute(thePic);
                            Log.d(TAG, "After Upload BitMap : " + Utility.getCircleBitmap(thePic));
                        }
                        else
                            Utility.showMessage(mContext, getResources().getString(R.string.no_internet_connection));
                    }
                    catch (Exception e) {
                        // Any failure in this branch, such as a missing extra, ends the handling
                        // with no upload.
                        e.printStackTrace();
                    }
                }
                break;

            case PIC_CROP:
                // The crop screen was asked for return-data, so the cropped 256x256 square arrives
                // as the "data" bitmap extra. The view shows a circular version of it, but the
                // square bitmap itself is what gets uploaded.
                if (data != null) {
                    //get the returned data
                    Bundle extras = data.getExtras();
                    //get the cropped bitmap
                    Bitmap selectedBitmap = extras.getParcelable("data");
                    //display the returned cropped image
                    mProfileImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mProfileImage.setImageBitmap(Utility.getCircleBitmap(selectedBitmap));
                    Log.d(TAG, "BitMap : " + Utility.getCircleBitmap(selectedBitmap));
                    if (Utility.isConnectingToInternet(mContext))
                    {
                        new ProfilePicUploadTask().execute(selectedBitmap);
                        Log.d(TAG, "After Upload BitMap : " + Utility.getCircleBitmap(selectedBitmap));
                    }
                    else
                        Utility.showMessage(mContext, getResources().getString(R.string.no_internet_connection));
                } else {
                    Toast.makeText(mContext, "Image too big", Toast.LENGTH_LONG).show();
                }
                break;
        }//switch
    }//onActivityResult()

    /**
     * Inserts the bitmap into the device's MediaStore image collection as a new image titled
     * "Title", and returns the URI string from that insert as a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 85, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Turns a content URI into a file path by reading the MediaStore DATA column of the first row.
     * When the query gives no cursor, it falls back to the URI's own path; a null URI gives null.
     * managedQuery ties the cursor to the activity's lifecycle.
     */
    public String getPath(Uri uri) {
        if( uri == null ) {
            return null;
        }
        // try to retrieve the image path from the media store first
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if( cursor != null ){
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        // this is our fallback here
        return uri.getPath();
    }


    /**
     * Starts the device's crop activity on the image with a 1:1 aspect ratio and 256x256 output,
     * and asks for the result as a bitmap extra under PIC_CROP. When no activity handles the crop
     * action, a short toast is shown and nothing else happens.
     */
    public void cropCapturedImage(Uri picUri) {
        try {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");     /** Use Crop App installed in Device */
            cropIntent.setDataAndType(picUri, "image/*");
            cropIntent.putExtra("crop", "true");               /** set crop properties */
            cropIntent.putExtra("aspectX", 1);               /** indicate aspect of desired crop */
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 256);               /** indicate output X and Y */
            cropIntent.putExtra("outputY", 256);
            cropIntent.putExtra("return-data", true);               /** retrieve data on return */
            startActivityForResult(cropIntent, PIC_CROP);               /** start the activity - we handle returning in onActivityResult */
        }

        catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            String errorMessage = "Image too big!";
            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * The server URL chosen in onCreate and passed to Glide; after that it is only logged.
     */
    private String imageURL;
    /** The file the camera is asked to write the photo to. */
    private Uri mCameraPhotoUri;

    /**
     * Handles clicks from views that use the activity itself as their listener; only the footer id
     * is acted on, and any other id is ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footer:
                Utility.viewClicked(mContext, v);
                break;
        }
    }


    /**
     * Sends updateUserInfo to the server in the background behind a modal dialog, then applies the
     * result on the UI thread.
     */
    class UpdateProfileTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog mProgressDialog;
        /**
         * Written by doInBackground and read in onPostExecute; false means the request itself did
         * not succeed.
         */
        boolean reqResult = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setMessage(getResources().getString(R.string.please_wait));
            mProgressDialog.setCanceledOnTouchOutside(false);
            // The user cannot dismiss the dialog, so the form stays blocked until onPostExecute
            // dismisses it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            reqResult = mApiInterfaceObj.updateProfile(updateUserInfo);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Whatever the outcome, the button goes back to its edit label and the next press
            // enters edit mode again.
            mEditProfile.setText(getResources().getString(R.string.edit_profile));
            mEditStaus = true;
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (reqResult) {
                // Success needs both a completed request and the exact reply text held by
                // InformationStorage, compared ignoring case. Only then is the session overwritten
                // with the returned user and the locale reloaded from the new language key.
                if (InformationStorage.getInstance().getProfileUpadteResult().equalsIgnoreCase("Profile Update Successfully")) {
                    mSession.updateUserSession(InformationStorage.getInstance().getProfileUpdateUser());
                    Utility.loadLocale(mContext, mSession.getLanguageKey());
                    AlertDialogManager.showAlertDialog(mContext, getResources().getString(R.string.update_profile),
                            getResources().getString(R.string.update_profile_text), true);
                } else {
                    AlertDialogManager.showAlertDialog(mContext, getResources().getString(R.string.update_profile_failed),
                            getResources().getString(R.string.update_profile_failed_text), false);
                }
            } else {
                Utility.showMessage(mContext, getResources().getString(R.string.problem_text));
            }
            // Refills the form from the session, so after a success it shows the saved values.
            doneEditingeditMode();
        }
    }








    // Upload profile picture
    class ProfilePicUploadTask extends AsyncTask<Bitmap, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Shows the progress bar, which onPostExecute hides again.
            super.onPreExecute();
            Log.d(TAG, "ProfilePicUploadTask On Pre");
            mProfilePicProgressBar.setVisibility(View.VISIBLE);                     // Show progress bar
        }

        @Override
        protected Void doInBackground(Bitmap... bitmap) {
            // An earlier upload's reply must not be read as this one's.
            responseText = null;
            String URL = "https://media.example/app/profilepicUpload.php";
            // This first client only supplies the HTTP/1.1 parameters; the request is sent by the
            // second client built below on a single-connection manager.
            HttpClient httpclient = new DefaultHttpClient();
            httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpPost httppost = new HttpPost(URL);
            httppost.addHeader("Accept", "application/json");

            HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            // setting up socket factory
            SchemeRegistry registry = new SchemeRegistry();
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
            // Registers only the https scheme, on port 443, for the client that sends the request.
            registry.register(new Scheme("https", socketFactory, 443));
            // creating connection manager using socket factory
            SingleClientConnManager mgr = new SingleClientConnManager(httpclient.getParams(), registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(mgr,httpclient.getParams());
            // Setting Hostname Verifier
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);


            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            // The multipart body encodes its text parts as UTF-8.
            builder.setCharset(MIME.UTF8_CHARSET);

            //Store Bitmap to Image
            File Profile_pic_folder = new File(ExternalStorageDirectoryPath
                    + "Lang BridgeApp ProfileImage");
            if (!Profile_pic_folder.exists()) {
                // mkdirs creates the shared folder and any missing parent folders the first time.
                Profile_pic_folder.mkdirs();
            }

            // Named by the user id, so each upload replaces the previous copy; onCreate later
            // shows this file instead of downloading the picture.
            File ProfilePicPath = new File(Profile_pic_folder, mSession.getLoginUserId() + ".jpg");    // the File to save to

            try (FileOutputStream fOut = new FileOutputStream(ProfilePicPath)) {
                // JPEG quality is 85 of 100. A failed write ends the upload, so no older file at
                // that path is sent.
                if (!bitmap[0].compress(Bitmap.CompressFormat.JPEG, 85, fOut))
                    return null;
                fOut.flush();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            Log.d(TAG, "Profile pic path: " + ProfilePicPath.getAbsolutePath());
            // The same path as ProfilePicPath, built again; this is the file whose bytes are
            // attached.
            File file = new File(ExternalStorageDirectoryPath + "Lang BridgeApp ProfileImage" + File.separator + mSession.getLoginUserId() + ".jpg");
            Log.d(TAG, "Profile pic path: " + ProfilePicPath.getAbsolutePath() + "\n" + file.getPath());
            Log.e(TAG, "EXIST : " + file.exists());


            // Two parts are sent: userId as UTF-8 text, and the JPEG under the field "image" with
            // the file name <userId>.jpg.
            builder.addTextBody("userId", mSession.getLoginUserId(), ContentType.create("text/plain", MIME.UTF8_CHARSET));
            builder.addBinaryBody("image", file, ContentType.MULTIPART_FORM_DATA, file.getName());

            httppost.setEntity(builder.build());

            //Execute the request
            HttpResponse response;
            try {
                // A thrown exception, a 404, a 408 or any other status but 200 leaves responseText
                // null.
                response = httpClient.execute(httppost);
                Log.d(TAG, "Response Code:" + response.getStatusLine().getStatusCode());

                //Read the server response
                // Check for HTTP response code: 200 = success
                switch (response.getStatusLine().getStatusCode()) {
                    case HttpStatus.SC_OK:
                        StringBuilder sb = new StringBuilder();
                        InputStream is = response.getEntity().getContent();
                        int b;
                        // Reads the body one byte at a time until read returns -1 at the end of
                        // the stream.
                        while((b = is.read()) != -1){
                            sb.append((char)b);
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
                }// end switch
            } catch (Exception e) {
                e.printStackTrace();
            } // end try/catch

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Hides the progress bar before the reply is checked, whatever the outcome.
            mProfilePicProgressBar.setVisibility(View.INVISIBLE);               // Hide progress bar
            Log.d(TAG, "ProfilePicUploadTask On POST");

            String ResutlProfilePicUpload = null, newProfilePicPath = null;

            try {
                if (responseText != null) {
                    // "message" is required, and getString throws JSONException when it is
                    // missing, which leaves the result null. "image" uses optString, which gives
                    // an empty string when it is absent.
                    JSONObject json_result = new JSONObject(responseText);
                    ResutlProfilePicUpload = json_result.getString("message");
                    newProfilePicPath = json_result.optString("image");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            try{
                // Success is the exact message text, ignoring case. The returned image path is
                // then stored in the session for the next onCreate, and the locally saved JPEG is
                // shown as a circle.
                if (ResutlProfilePicUpload.equalsIgnoreCase("Image Upload Successfully"))
                {
                    /** if profile photo uploaded successfully */
                    Utility.showMessage(mContext, getResources().getString(R.string.profile_pic_change));
                    mSession.setProfileImagePath(newProfilePicPath);
                    String url = "https://media.example/app/" + mSession.getProfileImagePath();
                    System.out.println(url);

                    File file = new File(ExternalStorageDirectoryPath
                            + "Lang BridgeApp ProfileImage" + File.separator + mSession.getLoginUserId() + ".jpg");

                    Log.i(TAG,"Image Path : " + imageURL + " and , Saved : " + mSession.getProfileImagePath());

                    Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                    CircleTransform circleTransform = new CircleTransform();
                    Bitmap roundedBitmap = circleTransform.transform(myBitmap);
                    mProfileImage.setImageBitmap(roundedBitmap);

                    Log.d(TAG, "Image Loaded");

                    // onPostExecute already runs on the UI thread, so runOnUiThread runs this at
                    // once. It passes new database and network instances and the session to
                    // Utility.latestListfromServer.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            DataBaseInterfaceImpl mDBInterfaceObj = DataBaseInterfaceImpl.getInstance(mContext);
                            NetworkInterface mApiInterfaceObj = NetworkInterfaceImpl.getInstance(mContext);
                            Utility.latestListfromServer(mDBInterfaceObj, mApiInterfaceObj, mContext, mSession);
                        }
                    });
                } else {
                    Log.d(TAG, "Image can't be loaded");
                }
            }
            catch (Exception e )
            {
                e.printStackTrace();
            }

        }
    }
}//class
