package com.telvanix.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvanix.database.DataBaseInterfaceImpl;
import com.telvanix.datamodels.FriendInfo;
import com.telvanix.main.R;
import com.telvanix.network.InformationStorage;
import com.telvanix.network.NetworkInterface;
import com.telvanix.network.NetworkInterfaceImpl;
import com.telvanix.tools.CircleTransform;
import com.telvanix.tools.SessionManager;
import com.telvanix.utils.Constants;
import com.telvanix.utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for the list of friend requests received by the logged-in user. Each row has an accept
 * and a reject control; both answer the request on the server and remove the row when the server
 * accepts the answer.
 */
public class PendingFriendRequestListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<FriendInfo> mPendingFriendRequestList = new ArrayList<FriendInfo>();
	private HashMap<String,String> mFriendRequestResponseParameter = new HashMap<String, String>();
	private Context mContext;
	private SessionManager mSesstion;
	private static NetworkInterface mApiInterfaceObj = null;
	private static final String TAG = PendingFriendRequestListAdapter.class.getSimpleName();

	public PendingFriendRequestListAdapter(Context context,List<FriendInfo> pendingFriendInfo) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		// Keeps the caller's list itself, so answered rows also leave the caller's list.
		mPendingFriendRequestList = pendingFriendInfo;
		mApiInterfaceObj = NetworkInterfaceImpl.getInstance(context);
		mSesstion = new SessionManager(mContext);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {

		return mPendingFriendRequestList.size();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public FriendInfo getItem(int position) {

		return mPendingFriendRequestList.get(position);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {

		return position;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pending_friend_request_list_item, null);
			holder = new ViewHolder();
			holder.username = (TextView) convertView.findViewById(R.id.text);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.accept = (ImageView) convertView.findViewById(R.id.accept_request);
			holder.reject = (ImageView) convertView.findViewById(R.id.reject_request);
			holder.pic = (ImageView)convertView.findViewById(R.id.userAvtar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.username.setText(mPendingFriendRequestList.get(position).getfUserame());
		holder.name.setText(Utility.capitalize(mPendingFriendRequestList.get(position).getfFullName()));
		// The listeners are attached on every bind so that a recycled row acts on its current
		// position.
		holder.accept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				answerFriendRequest(position, FriendInfo.F_REQUEST_ACCEPT);
			}
		});
		holder.reject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				answerFriendRequest(position, FriendInfo.F_REQUEST_REJECT);
			}
		});
		StringBuilder builder = new StringBuilder();
		builder.append("https://app-host.example/app/"+mPendingFriendRequestList.get(position).getfImage());
		Log.i(TAG, "Image URL: "+builder.toString());
		Picasso.with(mContext).load(builder.toString()).transform(new CircleTransform()).fit().placeholder(R.drawable.profile_pic).error(R.drawable.profile_pic).into(holder.pic);

		return convertView;
	}

	/**
	 * The logged-in user is the receiver of the request (userId) and the row's user its sender
	 * (frnduserid). approve_or_deny is FriendInfo.F_REQUEST_ACCEPT or F_REQUEST_REJECT.
	 */
	private void answerFriendRequest(int position, String approveOrDeny) {
		mFriendRequestResponseParameter.put("userId", mSesstion.getLoginUserId());
		mFriendRequestResponseParameter.put("frnduserid", mPendingFriendRequestList.get(position).getfUserId());
		mFriendRequestResponseParameter.put("approve_or_deny", approveOrDeny);
		Log.d(TAG, "Parameters: "+mFriendRequestResponseParameter);
		new FriendRequestResponseTask().execute(position);
	}

	/**
	 * @description: ViewHolder<code>class</code> maintain the view state of parent list item.
	 *
	 */
	class ViewHolder {
		TextView username, name;
		ImageView accept, reject;
		ImageView pic;
	}

	/**
	 * @description: FriendRequestResponseTask<code>class</code> sends the accept or reject answer
	 * of a received friend request. Returns the position of the list item.
	 *
	 */
	class FriendRequestResponseTask extends AsyncTask<Integer, Void, Integer> {
		ProgressDialog  mProgressDialog;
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
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Integer doInBackground(Integer... id) {
			reqResult  = mApiInterfaceObj.friendRequestResponse(mFriendRequestResponseParameter);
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
			String responseText = InformationStorage.getInstance().getResponseFriendRequestResult();
			if (reqResult && responseText.equalsIgnoreCase(Constants.RESULT_ACCEPT_FRIEND_REQUEST)) {
				mPendingFriendRequestList.remove(mPendingFriendRequestList.get(result));
				Utility.showMessage(mContext, mContext.getResources().getString(R.string.friend_request_accepted));
				// The new friend comes with the next friend list, which is fetched, saved and
				// broadcast to the friend list screen.
				Utility.latestListfromServer(DataBaseInterfaceImpl.getInstance(mContext), mApiInterfaceObj, mContext, mSesstion);
			} else if (reqResult && responseText.equalsIgnoreCase(Constants.RESULT_REJECT_FRIEND_REQUEST)) {
				mPendingFriendRequestList.remove(mPendingFriendRequestList.get(result));
				Utility.showMessage(mContext, mContext.getResources().getString(R.string.friend_request_rejected));
			} else {
				Utility.showMessage(mContext, mContext.getResources().getString(R.string.problem_text));
			}
			notifyDataSetChanged();
		}
	}
}
