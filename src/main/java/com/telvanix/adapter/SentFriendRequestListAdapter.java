/*
 * Shows the friend requests the logged-in user has sent, one row per FriendInfo, and lets the user
 * withdraw one. Each row's cancel icon opens a yes/no dialog. On yes, the shared parameter map is
 * filled with the row's user id, the session's login user id and the reject code.
 * PendingFriendRequestTask then posts the map through NetworkInterface off the UI thread. It reads
 * the server's reply text from InformationStorage and, when it matches, drops that row and
 * refreshes the list. The constructor expects an Activity as its context.
 */
package com.telvanix.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvanix.datamodels.FriendInfo;
import com.telvanix.main.R;
import com.telvanix.network.InformationStorage;
import com.telvanix.network.NetworkInterface;
import com.telvanix.network.NetworkInterfaceImpl;
import com.telvanix.tools.CircleTransform;
import com.telvanix.tools.SessionManager;
import com.telvanix.utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SentFriendRequestListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
    /**
     * The constructor replaces this initial list with the caller's list by reference, so rows
     * removed after a successful cancel also disappear from the caller's list.
     */
    private List<FriendInfo> mSentFriendRequestList = new ArrayList<FriendInfo>();
    /**
     * One map is reused by every cancel; each confirm overwrites the same three keys just before
     * starting the task that reads it in the background.
     */
    private HashMap<String,String> mSentFriendRequestParameter = new HashMap<String, String>();
    private Activity mActivity;
    private Context mContext;
    private SessionManager mSesstion;
    /**
     * This field is static, so every instance of this adapter shares it, and each new adapter
     * replaces it with the instance for its own context.
     */
    private static NetworkInterface mApiInterfaceObj = null;
    private static final String TAG = SentFriendRequestListAdapter.class.getSimpleName();

    public SentFriendRequestListAdapter(Context context,List<FriendInfo> pendingFriendInfo) {
        // The cast throws ClassCastException unless the context is an Activity.
        this.mActivity=(Activity)context;
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mSentFriendRequestList = pendingFriendInfo;
        mApiInterfaceObj = NetworkInterfaceImpl.getInstance(context);
        mSesstion = new SessionManager(mContext);
    }
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		
		return mSentFriendRequestList.size();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public FriendInfo getItem(int position) {
		
		return mSentFriendRequestList.get(position);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		
		// Ids are plain positions, so they shift when a row is removed.
		return position;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are inflated and cached only for a fresh row; a recycled row brings its
		// ViewHolder back through the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sent_friend_request_list_item, null);
			holder = new ViewHolder();
			holder.username = (TextView) convertView.findViewById(R.id.username_sent_request);
			holder.name = (TextView) convertView.findViewById(R.id.name_sent_request);
			holder.cancel = (ImageView) convertView.findViewById(R.id.reject_sent_request);
			holder.pic = (ImageView)convertView.findViewById(R.id.userAvtarSentRequest);
			holder.progress = (ProgressBar)convertView.findViewById(R.id.sent_request_pic_progress_bar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.username.setText(mSentFriendRequestList.get(position).getfUserame());
		holder.name.setText(Utility.capitalize(mSentFriendRequestList.get(position).getfFullName())); 
		// A new listener is set on every bind so the closure holds the current position rather
		// than the one the recycled row last showed.
		holder.cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog alertDialog = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT).create();
				alertDialog.setTitle(mContext.getResources().getString(R.string.cancel_friend_request));
				alertDialog.setMessage(mContext.getResources().getString(R.string.cancel_friend_request_confirm_msg));
				alertDialog.setIcon(R.drawable.reject);
				// setButton fills the dialog's positive slot and setButton2 its negative one, so
				// "no" only closes the dialog and "yes" starts the cancel.
				alertDialog.setButton(mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener(){
					/*
					 * (non-Javadoc)
					 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
					 */
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

				alertDialog.setButton2(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener(){
					/*
					 * (non-Javadoc)
					 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
					 */
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The row's user id goes in as userId and the logged-in user's id as
						// frnduserid.
						mSentFriendRequestParameter.put("userId", mSentFriendRequestList.get(position).getfUserId());
						Log.d(TAG, "Parameters \nuserId: "+mSentFriendRequestList.get(position).getfUserId());
						mSentFriendRequestParameter.put("frnduserid", mSesstion.getLoginUserId());
						Log.d(TAG, "Parameters \nfrnduserid: "+mSesstion.getLoginUserId());
						// FriendInfo.F_REQUEST_REJECT is sent as approve_or_deny for every cancel
						// from this list.
						mSentFriendRequestParameter.put("approve_or_deny", FriendInfo.F_REQUEST_REJECT);
						Log.d(TAG, "Parameters \napprove_or_deny: 2");
						// The row position is passed through doInBackground to onPostExecute so
						// that index can be removed when the server confirms.
						new PendingFriendRequestTask().execute(position);
					}
				});
				alertDialog.show();
			}
		});
		StringBuilder builder = new StringBuilder();
		// The image field is appended to the fixed host path; Picasso shows profile_pic while
		// loading and again if the load fails.
		builder.append("https://app-host.example/app/"+mSentFriendRequestList.get(position).getfImage());
		Log.i(getClass().getSimpleName(), "Image URL: "+builder.toString());
		if (holder.pic != null) {
			Picasso.with(mContext).load(builder.toString()).transform(new CircleTransform()).fit().placeholder(R.drawable.profile_pic).error(R.drawable.profile_pic).into(holder.pic);
		}
		
		return convertView;
	}
	
	/**
	 * @description: ViewHolder<code>class</code> maintain the view state of parent list item.
	 *
	 */
	class ViewHolder {
		TextView username, name;
		ImageView cancel;
		ImageView pic;
		ProgressBar progress;
	}
	
	/**
	 * @description: PendingFriendRequestTask<code>class</code> send the server request
	 * to send friend request reject/delete request. Returns the position of the list item.
	 *
	 */
	class PendingFriendRequestTask extends AsyncTask<Integer, Void, Integer> {
		ProgressDialog  mProgressDialog;
		/**
		 * Written by doInBackground and read by onPostExecute, which AsyncTask runs on the UI
		 * thread only after doInBackground has returned.
		 */
		boolean reqResult=false;
		
		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(mContext,AlertDialog.THEME_HOLO_LIGHT);
			mProgressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
			mProgressDialog.setCanceledOnTouchOutside(false);
			// Neither a touch outside nor back can close this dialog, so the user must wait for
			// the reply before tapping again.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Integer doInBackground(Integer... id) {
			reqResult  = mApiInterfaceObj.friendRequestResponse(mSentFriendRequestParameter);
			return id[0];
		}
		
		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Integer result) {
			if (null != mProgressDialog)
				mProgressDialog.dismiss();
			if(reqResult){
				// Success needs both a true call result and stored reply text equal to "Deny
				// Successfully", ignoring case; a true result with any other text shows the
				// cancel-problem message, and a false result shows the general problem message.
				if(InformationStorage.getInstance().getResponseFriendRequestResult().equalsIgnoreCase("Deny Successfully")){
					// The row is found by the index saved at click time, and that object is then
					// removed.
					FriendInfo fInfo = mSentFriendRequestList.get(result);
					mSentFriendRequestList.remove(fInfo);
					notifyDataSetChanged();
					Utility.showMessage(mContext, mContext.getResources().getString(R.string.friend_request_cancelled));
				}else{
					Utility.showMessage(mContext, mContext.getResources().getString(R.string.problem_in_cancel_friend_requt));
				}
			}else{
				Utility.showMessage(mContext, mContext.getResources().getString(R.string.problem_text));
			}
			notifyDataSetChanged();
		}
	}
}
