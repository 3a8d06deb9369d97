/*
 * Lists the members of a group and marks the admin and the current user. getView binds each
 * FriendInfo to a recycled row with its username, capitalised full name and circular avatar. An
 * admin icon shows only when the member's id equals adminId, ignoring case. When the member's id
 * equals userId, the name reads "You".
 */
package com.telvanix.adapter;

import android.content.Context;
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
import com.telvanix.tools.CircleTransform;
import com.telvanix.utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoAdapter extends BaseAdapter {

    private List<FriendInfo> mFriendList = new ArrayList<FriendInfo>();
    
    private LayoutInflater mInflater;
    private Context mContext;
    private String adminId;
    private String userId;

    /**
     * getView compares adminId and userId with each member's id ignoring case, so every member
     * must have a non-null id.
     */
    public GroupInfoAdapter(Context context, List<FriendInfo> friendList, String adminId, String userId) {
    	this.adminId = adminId;
    	this.userId = userId;
    	
        mInflater = LayoutInflater.from(context);
        mContext = context;                
        mFriendList = friendList;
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
            convertView = mInflater.inflate(R.layout.group_friend_item, null);

            holder = new ViewHolder();

            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.icon = (ImageView) convertView.findViewById(R.id.group_admin);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.pic = (ImageView) convertView.findViewById(R.id.userAvtar);
            
            holder.progress = (ProgressBar) convertView.findViewById(R.id.friend_pic_progress_bar);
            // The progress bar is hidden once, when the row is inflated, and nothing here shows it
            // again, so recycled rows keep it hidden.
            holder.progress.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text.setText(mFriendList.get(position).getfUserame());

        // Both branches set the visibility, because a recycled row may still show the icon of the
        // admin it held before.
        if(mFriendList.get(position).getfUserId().equalsIgnoreCase(adminId))
        {
        	holder.icon.setVisibility(View.VISIBLE);
        }
        else
        {
        	holder.icon.setVisibility(View.GONE);
        }
        
        holder.name.setText(Utility.capitalize(mFriendList.get(position).getfFullName()));
        // This runs after the full name is set, so "You" replaces the name for the current user.
        if(mFriendList.get(position).getfUserId().equalsIgnoreCase(userId))
        {
        	holder.name.setText("You");
        }
        
        StringBuilder profNames = new StringBuilder();
        // The avatar URL is the base path plus the member's image value. It is resized to 100 by
        // 100 and cut to a circle, with the default picture as placeholder and error image.
        profNames.append("https://media.example/app/"
                + mFriendList.get(position).getfImage());

        Log.i(getClass().getSimpleName(), "Image URL: " + profNames.toString());

        if (holder.pic != null) {
            Picasso.with(mContext).load(profNames.toString()).resize(100, 100).transform(new CircleTransform())
                    .placeholder(R.drawable.profile_pic)
                    .error(R.drawable.profile_pic).into(holder.pic);
        }

        return convertView;
    }

    class ViewHolder {
        TextView text;
        TextView name;
        ImageView icon;
        ImageView pic;
        ProgressBar progress;
    }
    
}
