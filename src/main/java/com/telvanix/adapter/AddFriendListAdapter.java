/*
 * Shows a list of users who are not yet friends and sends a friend request to one of them. getView
 * binds each FriendInfo to a recycled row with the username, the capitalised full name and a
 * circular avatar loaded by Picasso. friendRequestDialog asks for confirmation, and its send
 * button fills the shared parameter map and starts FriendRequestTask with the row position. The
 * task calls the network interface off the main thread, then reads the server's reply text from
 * InformationStorage to choose a message and, on success, drop the row.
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

public class AddFriendListAdapter extends BaseAdapter {

	private static final String TAG = AddFriendListAdapter.class.getSimpleName();
	private final LayoutInflater mInflater;

	/**
	 * The context is cast to Activity, so the constructor throws ClassCastException unless it is
	 * given an Activity.
	 */
	private final Activity mActivity;
	private final Context mContext;
	private List<FriendInfo> mUserNoFriendList = new ArrayList<FriendInfo>();

	/**
	 * These two are static, so each constructor call replaces the network interface and the
	 * session manager for every instance and for any task still running.
	 */
	private static NetworkInterface mApiInterfaceObj = null;
	private static SessionManager mSesstion;

	/**
	 * The dialog's send button fills this map and FriendRequestTask.doInBackground reads it. Each
	 * send reuses the same map and overwrites both keys before its task starts.
	 */
	private final HashMap<String, String> mAddNewFriendRequestParameter = new HashMap<String, String>();

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	/**
	 * The list is kept by reference, so rows removed here also leave the caller's list.
	 */
	public AddFriendListAdapter(Context context, List<FriendInfo> userNoFriendList) {
		mActivity = (Activity) context;
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mUserNoFriendList = userNoFriendList;

		mApiInterfaceObj = NetworkInterfaceImpl.getInstance(context);

		mSesstion = new SessionManager(mContext);
	}

	@Override
	public int getCount() {
		return mUserNoFriendList.size();
	}

	@Override
	public FriendInfo getItem(int position) {
		return mUserNoFriendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when there is none to recycle; the ViewHolder kept as its tag
		// saves the findViewById lookups when the row is reused.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.user_no_friend_list_item, null);

			holder = new ViewHolder();

			holder.username = (TextView) convertView
					.findViewById(R.id.username_no_friend);
			holder.name = (TextView) convertView
					.findViewById(R.id.name_no_friend);
			holder.addfriend = (ImageView) convertView
					.findViewById(R.id.addfriendBtn);
			holder.pic = (ImageView) convertView
					.findViewById(R.id.userAvtarNoFriend);

			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.no_friend_pic_progress_bar);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.username.setText(mUserNoFriendList.get(position).getfUserame());

		holder.name.setText(Utility.capitalize(mUserNoFriendList.get(position)
				.getfFullName()));

		StringBuilder profNames = new StringBuilder();

		 if(mUserNoFriendList.get(position).getfImage() != null && !mUserNoFriendList.get(position).getfImage().equalsIgnoreCase(""))
		  {
			     profNames.append("https://media.example/app/profile/" + mUserNoFriendList.get(position).getfUserId() + ".png");
		  } 
		 else
		 {
			 profNames.append("https://media.example/app/" + mUserNoFriendList.get(position).getfImage());
			 Log.i(getClass().getSimpleName(), "Inside if: " + profNames.toString());
		 }

		Log.i(getClass().getSimpleName(), "User Name: " + holder.username.getText());
		Log.i(getClass().getSimpleName(), "Name full: " + holder.name.getText());
		Log.i(getClass().getSimpleName(), "Image URL: " + profNames.toString());
		if (mUserNoFriendList.get(position).getfUserId() != null) {
			Log.i(getClass().getSimpleName(), "User id: " + mUserNoFriendList.get(position).getfUserId());
		}

			// The avatar URL is built from the user id with a .jpg suffix and is resized to 100 by
			// 100 pixels and cut to a circle. The default profile picture shows while it loads and
			// when the load fails.
			String imageUrl = "https://media.example/app/profile/"
					+ mUserNoFriendList.get(position).getfUserId() + ".jpg";
			Picasso.with(mContext).load(imageUrl).resize(100, 100).transform(new CircleTransform())
					.placeholder(R.drawable.profile_pic)
					.error(R.drawable.profile_pic).into(holder.pic);

		return convertView;
	}

	public void friendRequestDialog(final int position) {
		AlertDialog alertDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT).create();
		alertDialog.setTitle(mContext.getResources().getString(R.string.friend_request));
		alertDialog.setMessage(mContext.getResources().getString(R.string.friend_request_confirm_msg));
		alertDialog.setIcon(R.drawable.friends);
		alertDialog.setButton(mContext.getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		alertDialog.setButton2(mContext.getResources().getString(R.string.send),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The parameters are written just before the task starts, because the task
						// reads this shared map instead of taking them as arguments.
						mAddNewFriendRequestParameter.put("userId", mSesstion.getLoginUserId());
						mAddNewFriendRequestParameter.put("frnduserid", mUserNoFriendList.get(position).getfUserId());

						new FriendRequestTask().execute(position);
					}
				});
		alertDialog.show();
	}

	/**
	 * reqResult carries the result of the network call from the background thread to
	 * onPostExecute; the Integer passed in and returned is the row position.
	 */
	class FriendRequestTask extends AsyncTask<Integer, Void, Integer> {
		boolean reqResult = false;
		ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(mContext, AlertDialog.THEME_HOLO_LIGHT);
			mProgressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
			// The dialog cannot be dismissed by the user; onPostExecute closes it before anything
			// else.
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Integer doInBackground(Integer... user) {
			// The boolean only says whether the call went through; the server's reply text is left
			// in InformationStorage for onPostExecute.
			reqResult = mApiInterfaceObj.addNewFriendReuest(mAddNewFriendRequestParameter);
			return user[0];
		}

		@Override
		protected void onPostExecute(Integer user) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}

			// A false reqResult means the request itself failed, so the network message is shown.
			// Otherwise the exact reply text, compared ignoring case, picks the message, and any
			// other text gives the generic problem message.
			if (reqResult) {
				if (InformationStorage.getInstance().getAddNewFriendResult().equalsIgnoreCase(
						"Send Your Request Successfully Wail for Approval")) {
					mUserNoFriendList.remove(user);
					Log.d(TAG, "Remove User at : " + user);
					notifyDataSetChanged();
					Utility.showMessage(mContext, mContext.getResources()
							.getString(R.string.friend_request_successfully_sent));
					
					// The FriendInfo at the sent position is looked up and removed as an object,
					// so its row disappears after the redraw.
					FriendInfo fInfo = mUserNoFriendList.get(user);
					mUserNoFriendList.remove(fInfo);
					notifyDataSetChanged();

				} else if (InformationStorage.getInstance().getAddNewFriendResult().equalsIgnoreCase(
						"UserId and FreindId are same")) {
					Utility.showMessage(mContext, mContext.getResources()
							.getString(R.string.can_not_sent_friend_req_himself));
				} else if (InformationStorage.getInstance().getAddNewFriendResult().equalsIgnoreCase(
						"Wrong Friend ID")) {
					Utility.showMessage(mContext, mContext.getResources()
							.getString(R.string.friend_id_wrong));
				} else if (InformationStorage.getInstance().getAddNewFriendResult().equalsIgnoreCase(
						"Freind Request Sent Already")) {
					Utility.showMessage(mContext, mContext.getResources()
							.getString(R.string.friend_request_already_sent));
				} else {
					Utility.showMessage(mContext, mContext.getResources()
							.getString(R.string.problem_sending_fr_request));
				}
			} else {
				Utility.showMessage(mContext, mContext.getResources()
						.getString(R.string.friend_request_sent_by_network));
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Holds the child views that are found once when a row is inflated and reused with that row.
	 */
	class ViewHolder {

		TextView username;
		TextView name;
		ImageView addfriend;
		ImageView pic;
		ProgressBar progress;
	}
}
