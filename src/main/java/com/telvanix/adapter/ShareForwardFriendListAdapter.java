/*
 * Fills a checkable list of friends and groups for choosing who to share or forward to. Each
 * FriendGroupMainListModel becomes one row showing a name, the latest message (with media file
 * names replaced by a label), an unread badge, a time or date, a group or friend icon and a round
 * avatar loaded by Picasso. Ticking a row's check box records its position in mSparseBooleanArray
 * through the shared listener. The three getters read that array back to give the chosen group
 * ids, friend ids or models. Selection is keyed by position, so it belongs to list indexes rather
 * than to items.
 */
package com.telvanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvanix.datamodels.FriendGroupMainListModel;
import com.telvanix.datamodels.FriendInfo;
import com.telvanix.datamodels.GroupFriendInfo;
import com.telvanix.datamodels.STATUS;
import com.telvanix.main.R;
import com.telvanix.tools.CircleTransform;
import com.telvanix.utils.Utility;
import com.squareup.picasso.Picasso;
import com.vcareall.emojitextview.EmojiHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Use this adapter to populate list-item of group and friend list 
 *
 */
public class ShareForwardFriendListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<FriendGroupMainListModel> mFriendList = new ArrayList<FriendGroupMainListModel>();
	/**
	 * Both icons are decoded once in the constructor and reused for every row; rows with
	 * STATUS.GROUP get mGropIcon, and every other row, including one with a null model, gets
	 * mFriendIcon.
	 */
	private Bitmap mGropIcon, mFriendIcon;
	private Context context;

	public ShareForwardFriendListAdapter(Context context,List<FriendGroupMainListModel> friendList) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mGropIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.mgroup_user);
		mFriendIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.group_user);
		// The caller's list is kept by reference, not copied.
		mFriendList = friendList;
	}
	@Override
	public int getCount() {
		
		return mFriendList.size();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public FriendGroupMainListModel getItem(int position) {
		
		return mFriendList.get(position);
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
		String fullName = "", picPath = "",recent_mesaage="",date_time="";
		int counter = 0;
		STATUS st = null;
		// All display values start empty or zero, so a null model yields a blank row with the
		// friend icon and no badge.
		FriendGroupMainListModel friendGroup = mFriendList.get(position);
		// Groups take their name and icon path from GroupFriendInfo; friends take the full name
		// and build the avatar URL from the friend's image field on the fixed host.
		if(friendGroup != null && friendGroup.isIsFGGroup()){
			GroupFriendInfo ginfo = friendGroup.getFGGroupInfo();
			recent_mesaage = friendGroup.getFGRecentMessage();
			if (null != ginfo) {
				fullName = ginfo.getGroup_Name();
				picPath = ginfo.getGroup_Icon_Path();
			}
			st =  STATUS.GROUP;
			date_time = friendGroup.getFGDateTime();
			counter = friendGroup.getFGUnReadCounter();
		}else if(friendGroup != null){
			FriendInfo finfo = friendGroup.getFGFriendInfo();
			// If the friend info is null, st stays null and picPath stays empty, so the row still
			// gets the friend icon and the avatar placeholder.
			if (null != finfo) {
				fullName = finfo.getfFullName();
				st = STATUS.FRIEND;
				picPath = "https://app-host.example/app/"+finfo.getfImage();
			}
			recent_mesaage = friendGroup.getFGRecentMessage();
			date_time = friendGroup.getFGDateTime();
			counter = friendGroup.getFGUnReadCounter();
		}
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.share_forward_list_item, null);
			holder = new ViewHolder();
			holder.recent_message = (TextView) convertView.findViewById(R.id.text);
			holder.ur_read_counter = (TextView) convertView.findViewById(R.id.ur_read_counter);
			holder.date_time = (TextView) convertView.findViewById(R.id.tv_messgae_datetime);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.pic = (ImageView)convertView.findViewById(R.id.userAvtar);
			holder.progress = (ProgressBar)convertView.findViewById(R.id.friend_pic_progress_bar);
			holder.check_box = (CheckBox) convertView.findViewById(R.id.check_box_share_forward);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// getMediaTypeText swaps media file names for a label before EmojiHandler decodes the
		// HTML.
		holder.recent_message.setText(EmojiHandler.decodeHtml(getMediaTypeText(recent_mesaage)));
		holder.icon.setImageBitmap((st == STATUS.GROUP)?mGropIcon:mFriendIcon);
		holder.name.setText(Utility.capitalize(fullName));
		// The tag is set before setChecked because the shared listener may still be attached from
		// an earlier bind and fire on setChecked; with the new tag it writes the new position with
		// the value just read, which leaves the array unchanged.
		holder.check_box.setTag(position);
		holder.check_box.setChecked(mSparseBooleanArray.get(position));
		holder.check_box.setOnCheckedChangeListener(mCheckedChangeListener);
		// Both branches set text, background and colour so a recycled row never keeps a previous
		// row's badge; for example, 3 unread shows "3" on the un_read_counter background, while 0
		// shows empty text on chat_btn.
		if (counter > 0) {
			holder.ur_read_counter.setText(String.valueOf(counter));
			holder.ur_read_counter.setBackgroundResource(R.drawable.un_read_counter);
			holder.ur_read_counter.setTextColor(Color.WHITE);
		} else {
			holder.ur_read_counter.setText("");
			holder.ur_read_counter.setBackgroundResource(R.drawable.chat_btn);
			holder.ur_read_counter.setTextColor(Color.WHITE);
		}
		holder.date_time.setText(getDateTime(date_time));
		holder.progress.setVisibility(View.GONE);
		// Appending "" turns a null path into the text "null"; when that load fails, the error
		// drawable is shown. An empty path (no model or group info) loads nothing and shows the
		// placeholder.
		Picasso.with(context).load("".equals(picPath) ? null : picPath+"").transform(new CircleTransform()).fit().placeholder(R.drawable.profile_pic).error(R.drawable.profile_pic).into( holder.pic);
		return convertView;
	}
	
	/**
	 * Holds true only for checked positions, because unchecked ones are deleted; get returns false
	 * for any absent key, so rows never touched read as unchecked.
	 */
	SparseBooleanArray mSparseBooleanArray = new SparseBooleanArray();
	/**
	 * Click CheckBox and change its state  
	 */
	CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		/*
		 * (non-Javadoc)
		 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			if (isChecked) {

				mSparseBooleanArray.put((Integer) buttonView.getTag(),
						isChecked);

			}

			else {

				mSparseBooleanArray.delete((Integer) buttonView.getTag());

			}

			notifyDataSetChanged();
		}
	};
	
	/**
	 * Return selected Group ID ( Comma separated)
	 * @return
	 */
	public String getCheckedGroups() {
		String fid = "";
		int count = 0;
		// Each match is prepended with a trailing comma, so ids come out in reverse list order;
		// e.g. groups checked at positions 1 (id 7) and 3 (id 9) build "7," then "9,7,", and
		// cutting at the last comma gives "9,7". No match returns null rather than an empty
		// string.
		for (int i = 0; i < mFriendList.size(); i++) {
			if (mSparseBooleanArray.get(i) && mFriendList.get(i).isIsFGGroup()) {
				fid = mFriendList.get(i).getFGFriendGroupId() + "," + fid;
				count++;
			}
		}
		if (count < 1)
			fid = null;
		else {
			int po = fid.lastIndexOf(",");
			fid = fid.substring(0, po);
		}
		return fid;
	}
	
	/**
	 * Return selected Friend ID ( Comma separated)
	 * @return
	 */
	public String getCheckedFriends() {
		String fid = "";
		int count = 0;
		// Built the same way as getCheckedGroups but keeps only non-group rows, so the result is
		// friend ids in reverse list order, or null when none are checked.
		for (int i = 0; i < mFriendList.size(); i++) {
			if (mSparseBooleanArray.get(i) && !mFriendList.get(i).isIsFGGroup()) {
				fid = mFriendList.get(i).getFGFriendGroupId() + "," + fid;
				count++;
			}
		}
		if (count < 1)
			fid = null;
		else {
			int po = fid.lastIndexOf(",");
			fid = fid.substring(0, po);
		}
		return fid;
	}
	
	/**
	 * Return selected friend information list
	 * @return
	 */
	public List<FriendGroupMainListModel> getCheckedFriend() {
		List<FriendGroupMainListModel> fInfoList = new ArrayList<FriendGroupMainListModel>();
		
		// Unlike the id getters, this keeps both groups and friends, in list order, and returns an
		// empty list rather than null when nothing is checked.
		for (int i = 0; i < mFriendList.size(); i++) {
			if (mSparseBooleanArray.get(i)) {
				fInfoList.add(mFriendList.get(i));
			}
		}
		return fInfoList;
	}
	
	class ViewHolder {
		TextView recent_message,ur_read_counter,name,date_time;
		ImageView icon;
		ImageView pic;
		ProgressBar progress;
		CheckBox check_box;
	}
	
	/**
	 * Return formatted Date Time string 
	 * @param timeStamp
	 * @return
	 */
	private String getDateTime(String timeStamp) {
		// The timestamp is compared with Utility.fromTimeDateOffSet() by day, month and year. On
		// the same day it returns 12-hour time, e.g. hour 15 gives "03:05 PM", hour 12 gives
		// "12:05 PM" and hour 0 gives "00:05 AM". Other days give "MM/DD/YYYY". A null or empty
		// timestamp gives "".
		String timeDateString = null;
		if (timeStamp != null && !timeStamp.isEmpty()) {
			Date todayDateTime = new Date(Utility.fromTimeDateOffSet());
			// The text is read as a double and rounded to a whole number, e.g. "12.6" becomes 13,
			// which Date takes as milliseconds since the epoch.
			Date dateTime = new Date(Long.parseLong(String.format("%.0f",Double.valueOf(timeStamp))));
			// Both day strings come from the Date getters in the default time zone, with the month
			// shifted from 0-based and the year from 1900-based.
			String todayDateStr = todayDateTime.getDate()+"/"+(todayDateTime.getMonth()+1)+"/"+(todayDateTime.getYear()+1900);
			String losDateStr   = dateTime.getDate()+"/"+(dateTime.getMonth()+1)+"/"+(dateTime.getYear()+1900);
			if(todayDateStr.equalsIgnoreCase(losDateStr)){
				// Hours 13 to 23 map one to one onto 01 to 11 PM.
				if(dateTime.getHours()>12){
					if(dateTime.getHours()==13)
						timeDateString = "01:"+String.format("%02d", dateTime.getMinutes())+" PM";
					else if(dateTime.getHours()==14)
						timeDateString = "02:"+String.format("%02d", dateTime.getMinutes())+" PM";
					else if(dateTime.getHours()==15)
						timeDateString = "03:"+String.format("%02d", dateTime.getMinutes())+" PM";
					else if(dateTime.getHours()==16)
						timeDateString = "04:"+String.format("%02d", dateTime.getMinutes())+" PM";
					else if(dateTime.getHours()==17)
						timeDateString = "05:"+String.format("%02d", dateTime.getMinutes())+" PM";
					else if(dateTime.getHours()==18)
						timeDateString = "06:"+String.format("%02d", dateTime.getMinutes())+" PM";
					else if(dateTime.getHours()==19)
						timeDateString = "07:"+String.format("%02d", dateTime.getMinutes())+" PM";
					else if(dateTime.getHours()==20)
						timeDateString = "08:"+String.format("%02d", dateTime.getMinutes())+" PM";
					else if(dateTime.getHours()==21)
						timeDateString = "09:"+String.format("%02d", dateTime.getMinutes())+" PM";
					else if(dateTime.getHours()==22)
						timeDateString = "10:"+String.format("%02d", dateTime.getMinutes())+" PM";
					else if(dateTime.getHours()==23)
						timeDateString = "11:"+String.format("%02d", dateTime.getMinutes())+" PM";
				}else{
					if(dateTime.getHours()==12)
						timeDateString = String.format("%02d", dateTime.getHours())+":"+String.format("%02d", dateTime.getMinutes())+" PM";
					else
						timeDateString = String.format("%02d", dateTime.getHours())+":"+String.format("%02d", dateTime.getMinutes())+" AM";
				}
			}else
				timeDateString = String.format("%02d", (dateTime.getMonth()+1))+"/"+String.format("%02d", (dateTime.getDate()))+"/"+(dateTime.getYear()+1900);
			
		}else
			timeDateString = "";
		return timeDateString.toUpperCase();
	}
	
	private String getMediaTypeText(String recentMessage) {
		String textTypeToShow = recentMessage;
			// The checks run in the order .jpg, .mp4, .pdf and match anywhere in the text,
			// case-sensitively, so the first one found decides; e.g. "clip.mp4.jpg" shows the
			// image label. Any other text, including "", passes through unchanged.
			if(textTypeToShow.contains(".jpg")){
				textTypeToShow = context.getResources().getString(R.string.image_file);
			}else if(textTypeToShow.contains(".mp4")){
				textTypeToShow = context.getResources().getString(R.string.video_file);
			}else if(textTypeToShow.contains(".pdf")){
				textTypeToShow = context.getResources().getString(R.string.doc_file);
			}
		return textTypeToShow;
	}
}
