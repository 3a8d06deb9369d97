/*
 * Shows friends with a checkbox each, so that several can be picked for a group, and keeps the
 * selection by position in a SparseBooleanArray. Each row's checkbox carries its position as its
 * tag and shares one listener. The listener records or removes that position and keeps the
 * external select-all checkbox checked only while every row is selected. setSelectAll and
 * setUnSelectAll change the whole selection. getCheckedItems and getCheckedFriend read it back as
 * a comma-separated id string or as a list of FriendInfo.
 */
package com.telvanix.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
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

import com.telvanix.datamodels.FriendInfo;
import com.telvanix.main.R;
import com.telvanix.tools.CircleTransform;
import com.telvanix.utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class GroupMemberAddAdapter extends BaseAdapter {

    private List<FriendInfo> mFriendList = new ArrayList<FriendInfo>();
    
    /**
     * Unchecked positions are deleted instead of being stored as false, so the array's size equals
     * the number of checked rows, and the select-all test relies on that. Example: with 3 friends
     * and positions 0 and 2 checked the size is 2, so select-all is unchecked.
     */
    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            } else {
                mSparseBooleanArray.delete((Integer) buttonView.getTag());
            }
            
            if(mSparseBooleanArray.size() == mFriendList.size()) {
            	 mSelectAllCheckBox.setChecked(true);
            }
            else {
            	mSelectAllCheckBox.setChecked(false);
            }
            
            notifyDataSetChanged();
        }
    };
    
    /**
     * The keys are list positions, not ids, so the selection belongs to positions and not to
     * particular friends.
     */
    SparseBooleanArray mSparseBooleanArray = new SparseBooleanArray();
    
    private LayoutInflater mInflater;
    private Context mContext;
    private CheckBox mSelectAllCheckBox;

    public GroupMemberAddAdapter(Context context, List<FriendInfo> friendList, CheckBox selectAllCheckBox) {
    	
    	mContext = context; 
        mFriendList = friendList;
        mSelectAllCheckBox = selectAllCheckBox;
        
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mFriendList.size();
    }

    @Override
    public FriendInfo getItem(int position) {
        return mFriendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.group_friend_list_item, null);

            holder = new ViewHolder();

            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.pic = (ImageView) convertView.findViewById(R.id.userAvtar);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.friend_pic_progress_bar);
            
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.check_enable);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text.setText(mFriendList.get(position).getfUserame());
        holder.name.setText(Utility.capitalize(mFriendList.get(position).getfFullName()));

        // The tag is set before setChecked because the listener from the row's previous binding is
        // still attached. If setChecked fires it, the listener then records the new position with
        // its own stored state.
        holder.mCheckBox.setTag(position);
        holder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
        
        holder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
        
        StringBuilder profNames = new StringBuilder();
        profNames.append("https://media.example/app/"
                + mFriendList.get(position).getfImage());

        Log.i(getClass().getSimpleName(), "Image URL: " + profNames.toString());

        if (holder.pic != null) {
            Picasso.with(mContext).load(profNames.toString()).transform(new CircleTransform()).fit()
                    .placeholder(R.drawable.profile_pic)
                    .error(R.drawable.profile_pic).into(holder.pic);
        }

        return convertView;
    }

    class ViewHolder {
        TextView text;
        TextView name;
        ImageView pic;
        ProgressBar progress;
        
        CheckBox mCheckBox;
    }
    
    /**
     * Ids are prepended, so they come out in reverse list order, and the string is cut at its last
     * comma. Example: id a at position 0 and id c at position 2 checked gives "a," then "c,a,",
     * which is cut to "c,a". Returns null when no row is checked.
     */
    public String getCheckedItems() {
        String fid = "";
        int count = 0;
        
        for (int i = 0; i < mFriendList.size(); i++) {
            if (mSparseBooleanArray.get(i)) {
            	fid = mFriendList.get(i).getfUserId()+","+fid;
            	count++;
            }
        }
        if(count<1)  //if list has no element
        	fid = null;
        else
        {
        	int po = fid.lastIndexOf(",");
        	fid = fid.substring(0, po);
        }
		return fid;
    }
    
    public List<FriendInfo> getCheckedFriend()
    {
    	List<FriendInfo>  fInfoList = new ArrayList<FriendInfo>();
    	
    	for (int i = 0; i < mFriendList.size(); i++) {
            if (mSparseBooleanArray.get(i)) {
            	fInfoList.add(mFriendList.get(i));
            }
        }
    	
    	return fInfoList;
    }
    
    /**
     * Marks every current position as checked and redraws the rows; this method does not set the
     * select-all box itself.
     */
    public void setSelectAll() {
        for (int i = 0; i < mFriendList.size(); i++) {
        	mSparseBooleanArray.put(i, true);
        }
        notifyDataSetChanged();
    }


    /**
     * The array is replaced with a new one instead of being cleared, and the select-all box is
     * unchecked directly.
     */
    public void setUnSelectAll() {
        mSparseBooleanArray = new SparseBooleanArray();
        mSelectAllCheckBox.setChecked(false);
        notifyDataSetChanged();
    }
    
    @SuppressWarnings("unused")
	private int getProfileLayoutSize() {

        // Picks an image size from the screen's smaller side in density-independent pixels: above
        // 720 gives 130, above 600 gives 120, and anything else gives 60. Example: 1080 by 1920
        // pixels at density 3 is 360 by 640, so the smaller side is 360 and the size is 60.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);

        float pixelWidth = metrics.widthPixels;
        float pixelHeight = metrics.heightPixels;

        float density = metrics.density;

        float densityWidth = pixelWidth / density;
        float densityHeight = pixelHeight / density;

        float minDensity = Math.min(densityWidth, densityHeight);

        float imageBoxSize;
        if (minDensity > 720) {
            imageBoxSize = 130;
        } else if (minDensity > 600) {
            imageBoxSize = 120;
        } else if (minDensity > 480) {
            imageBoxSize = 60;
        } else {
            imageBoxSize = 60;
        }
        return (int) imageBoxSize;
    }
    
}
