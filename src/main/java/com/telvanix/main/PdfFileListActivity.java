/*
 * Lists the PDF files found under the external storage root and hands the path of the tapped one
 * back to the activity that started this one. onCreate scans storage first, then checks the login,
 * builds the custom action bar, builds the views and binds a PdfFileAdapter over the scanned list.
 * initActionBar must run before initUI, because initUI finds its buttons inside the inflated
 * action bar view. A tap returns the file path in the "selected_path" extra with RESULT_OK. The
 * back button finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.telvanix.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvanix.tools.SessionManager;
import com.telvanix.utils.Utility;

import java.io.File;
import java.util.List;

/**
 * Activity to render List of pdf files found on external storage.
 */
public class PdfFileListActivity extends ActionBarActivity {

    private static final String TAG = PdfFileListActivity.class.getSimpleName();
    /**
     * The adapter and the item click listener share this one list, so a clicked row position
     * indexes the same File the row shows.
     */
    private List<File> mPdfFileList;
    private PdfFileAdapter mPdfFileAdapter;
    private ListView mPdfFileListView;
    private TextView mPdfFileListNotFound;
    private Context mContext;
    private ActionBar mActionBar;

    private LinearLayout mImgBtnBack;
    private LinearLayout mImgBtnRefresh;
    private TextView mTvActionBarTitle;
    private View mCustomActionBarView;
    private SessionManager mSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_file_list);

        // Get pdf file list from sdcard.
        mPdfFileList = Utility.getPDFListFiles(new File(Environment.getExternalStorageDirectory().getAbsolutePath()), PdfFileListActivity.this);
        // initializing activity context
        mContext = PdfFileListActivity.this;
        // Built only after mContext is assigned, since it is given that context.
        mSession = new SessionManager(mContext);
        mSession.checkLogin(this);

        // initializing action bar
        initActionBar();
        // initializing ui components
        initUI();

        // initializing pdf file adapter
        mPdfFileAdapter = new PdfFileAdapter(mContext, mPdfFileList);
        // The adapter keeps the list reference, not a copy made here, so rows follow mPdfFileList
        // exactly as scanned in this onCreate.
        mPdfFileListView.setAdapter(mPdfFileAdapter);
        // When the scan finds no files, the adapter count is 0 and the ListView shows the
        // not-found text in its place.
        mPdfFileListView.setEmptyView(mPdfFileListNotFound);

        mPdfFileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extra is named "selected_path", and callers must read it under that exact
                // key.
                Intent resultIntent = new Intent();

                // return selected pdf file path to calling activity
                resultIntent.putExtra("selected_path", mPdfFileList.get(position).getPath());
                // The result is set before finish(), so the calling activity receives RESULT_OK
                // together with the path.
                setResult(Activity.RESULT_OK,resultIntent);
                finish();

            }
        });


        // finish() is called without setResult, so the caller gets RESULT_CANCELED and no path.
        mImgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the session's language on every return to the foreground, so strings follow a
        // language changed elsewhere.
        Utility.loadLocale(mContext, mSession.getLanguageKey());
    }

    private void initUI() {
        Log.d(TAG, "Inside initUI()");

        mPdfFileListView = (ListView) findViewById(R.id.list_all_pdf_files);
        mPdfFileListNotFound = (TextView) findViewById(R.id.tv_pdf_files_not_found);
        // These lookups search mCustomActionBarView, which only initActionBar creates, so
        // reordering the two init calls would fail here with a null view.
        mImgBtnBack = (LinearLayout) mCustomActionBarView.findViewById(R.id.action_bar_let_btn);
        mImgBtnRefresh = (LinearLayout) mCustomActionBarView.findViewById(R.id.action_bar_right_btn);
        ((ImageView) mCustomActionBarView.findViewById(R.id.action_bar_let_img)).setImageResource(R.drawable.back_ico);
        ((ImageView) mCustomActionBarView.findViewById(R.id.action_bar_right_img)).setImageResource(R.drawable.refresh_ico);
        mTvActionBarTitle = (TextView) mCustomActionBarView.findViewById(R.id.action_bar_title);
        mTvActionBarTitle.setText(getResources().getString(R.string.pdf_document));
        mImgBtnBack.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the refresh button's space in the header but hides it, and no click
        // listener is set on it in this activity.
        mImgBtnRefresh.setVisibility(View.INVISIBLE);

        Log.d(TAG, "Exitting initUI()");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // recreate() rebuilds the whole activity, so onCreate runs again, rescans storage and
        // re-inflates the action bar for the new configuration.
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
        // Inflated with no parent, and the ActionBar.LayoutParams passed to setCustomView size it
        // to fill the bar.
        mCustomActionBarView = inflator.inflate(R.layout.layout_appheader, null);
        mActionBar.setCustomView(mCustomActionBarView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        mActionBar.setDisplayShowCustomEnabled(true);

        Utility.disableToolbar(mCustomActionBarView);

        Log.d(TAG, "Exitting initActionBar()");
    }

    /**
     * Pdf file adapter class for List view.
     */
    class PdfFileAdapter extends BaseAdapter {
        List<File> fileList;
        Context ctx;
        private LayoutInflater mInflater;

        public PdfFileAdapter(Context c, List<File> list){
            fileList = list;
            ctx = c;
            mInflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public File getItem(int position) {
            return fileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just the positions, since a File has no stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder;

            // A new row is inflated only when no recycled view is offered, and the Holder is
            // cached in the view's tag so a reused row skips findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.pdf_file_list_item, null);
                holder = new Holder();
                holder.fileName = ((TextView) convertView.findViewById(R.id.tv_name_file));
                holder.filePath = ((TextView) convertView.findViewById(R.id.tv_path_file));
                convertView.setTag(holder);
            }
            else {
                holder = (Holder) convertView.getTag();
            }
            // Both texts are rewritten on every call, so a recycled row never keeps another file's
            // name or path.
            holder.fileName.setText(fileList.get(position).getName());
            holder.filePath.setText(fileList.get(position).getPath());

            return convertView;
        }

        class Holder {
            TextView fileName;
            TextView filePath;
        }
    }

}
