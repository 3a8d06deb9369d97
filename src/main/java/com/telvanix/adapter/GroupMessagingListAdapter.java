package com.telvanix.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telvanix.datamodels.GroupMessage;
import com.telvanix.datamodels.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the messages of a group chat. Like MessagingListAdapter it shows the caller's own
 * list and keeps the positions selected in the list's action mode; received messages also show
 * the sender's name.
 */
public class GroupMessagingListAdapter extends ArrayAdapter<GroupMessage> {

	/**
	 * Fills the rows and keeps the positions selected in the action mode of the list.
	 * DownloadService only knows MessagingListAdapter and refreshes it when a download ends, so
	 * this one passes that refresh on to the group list.
	 */
	private MessagingListAdapter mRowBinder;

	public GroupMessagingListAdapter(Context context, List<GroupMessage> messages) {
		// This constructor keeps the caller's list itself, not a copy.
		super(context, 0, messages);
		mRowBinder = new MessagingListAdapter(context, new ArrayList<Message>()) {
			@Override
			public void notifyDataSetChanged() {
				GroupMessagingListAdapter.this.notifyDataSetChanged();
			}
		};
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupMessage message = getItem(position);
		return mRowBinder.bindView(convertView, message, message.isMine() ? null : message.getUserName(),
				getSelectedIds().get(position));
	}

	/**
	 * Called after the server confirmed the message sent at timeStamp, possibly from a worker
	 * thread: the message is marked delivered and the list refreshed on the UI thread.
	 */
	public void updateGrpMessagingAdapter(GroupMessagingListAdapter adapter, ListView listView, String timeStamp) {
		MessagingListAdapter.markSent(adapter, listView, timeStamp);
	}

	public void toggleSelection(int position) {
		mRowBinder.toggleSelection(position);
	}

	public void removeSelection() {
		mRowBinder.removeSelection();
	}

	public SparseBooleanArray getSelectedIds() {
		return mRowBinder.getSelectedIds();
	}
}
