package com.telvanix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvanix.datamodels.Message;
import com.telvanix.main.R;
import com.telvanix.utils.Constants;
import com.telvanix.utils.Utility;
import com.squareup.picasso.Picasso;
import com.vcareall.emojitextview.EmojiHandler;

import java.io.File;
import java.text.DateFormat;
import java.util.List;

/**
 * Adapter for the messages of a one-to-one chat. It shows the caller's own list, so messages the
 * activity appends appear after notifyDataSetChanged. It also keeps the positions selected in the
 * list's action mode, and opens or downloads the media of a row.
 */
public class MessagingListAdapter extends ArrayAdapter<Message> {

	private static final String TAG = MessagingListAdapter.class.getSimpleName();

	/**
	 * MIME types and placeholder icons by media type (0 text, 1 image, 2 video, 3 document).
	 */
	private static final String[] MEDIA_MIME_TYPES = {null, "image/*", "video/*", "application/pdf"};
	private static final int[] MEDIA_ICONS = {0, android.R.drawable.ic_menu_gallery, android.R.drawable.ic_media_play, android.R.drawable.ic_menu_agenda};

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Positions selected in the action mode of the list (position to true).
	 */
	private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
	/**
	 * App folder with a trailing separator; DownloadService saves into its "Lang BridgeApp
	 * Downloads" subfolder.
	 */
	private String ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Lang BridgeApp" + File.separator;

	public MessagingListAdapter(Context context, List<Message> messages) {
		// This constructor keeps the caller's list itself, not a copy.
		super(context, 0, messages);
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(convertView, getItem(position), null, mSelectedItemsIds.get(position));
	}

	/**
	 * Fills one chat row; also used by GroupMessagingListAdapter. userName is shown above the
	 * message when it is not null. For media, the message is the file name.
	 */
	View bindView(View convertView, Message item, String userName, boolean selected) {
		final String message = item.getMessage();
		final int type = item.getType();
		boolean isMine = item.isMine();
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.message_list_item, null);
			holder = new ViewHolder();
			holder.userName = (TextView) convertView.findViewById(R.id.message_user_name);
			holder.message = (TextView) convertView.findViewById(R.id.message_text);
			holder.media = (ImageView) convertView.findViewById(R.id.message_media);
			holder.imageDownload = (ImageView) convertView.findViewById(R.id.message_download);
			holder.progress_bar = (ProgressBar) convertView.findViewById(R.id.message_download_progress);
			holder.time = (TextView) convertView.findViewById(R.id.message_time);
			holder.status = (TextView) convertView.findViewById(R.id.message_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Own messages on the right, received ones on the left.
		((LinearLayout) convertView).setGravity(isMine ? Gravity.RIGHT : Gravity.LEFT);
		convertView.setBackgroundColor(selected ? mContext.getResources().getColor(android.R.color.holo_blue_light) : Color.TRANSPARENT);
		holder.userName.setVisibility(userName != null ? View.VISIBLE : View.GONE);
		holder.userName.setText(userName);
		holder.time.setText(DateUtils.formatSameDayTime(Double.valueOf(item.getDateTime()).longValue(), Utility.fromTimeDateOffSet(), DateFormat.SHORT, DateFormat.SHORT));
		// A tick once the server has the message, an ellipsis while it is pending.
		holder.status.setText(!isMine ? "" : "true".equalsIgnoreCase(item.getStatus()) ? "\u2713" : "\u2026");

		if (type == Constants.TEXT_TYPE) {
			holder.message.setVisibility(View.VISIBLE);
			holder.message.setText(EmojiHandler.decodeHtml(message));
			holder.media.setVisibility(View.GONE);
			holder.imageDownload.setVisibility(View.GONE);
			return convertView;
		}

		// Media: the local copy (own folder or downloads), null when it is not on the device.
		// DownloadService refreshes the list when a download ends, so this is looked up per bind.
		final String path = Utility.mediaFilePath(type, message);
		holder.message.setVisibility(type == Constants.DOC_FILE_TYPE ? View.VISIBLE : View.GONE);
		holder.message.setText(message);
		holder.media.setVisibility(View.VISIBLE);
		Picasso.with(mContext).cancelRequest(holder.media);
		Bitmap videoThumbnail = (path != null && type == Constants.VIDEO_TYPE) ? ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND) : null;
		if (path != null && type == Constants.IMAGE_TYPE) {
			Picasso.with(mContext).load(new File(path)).fit().centerCrop().into(holder.media);
		} else if (videoThumbnail != null) {
			holder.media.setImageBitmap(videoThumbnail);
		} else {
			holder.media.setImageResource(MEDIA_ICONS[type]);
		}
		holder.media.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (path != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(path)), MEDIA_MIME_TYPES[type]);
					mContext.startActivity(intent);
				}
			}
		});

		if (!isMine && path == null) {
			holder.imageDownload.setVisibility(View.VISIBLE);
			holder.imageDownload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.d(TAG, "Download: " + message);
					DownloadService.setDownloadObject(holder, mContext, MessagingListAdapter.this, ExternalStorageDirectoryPath);
					Intent intent = new Intent(mContext, DownloadService.class);
					intent.putExtra("URL", Constants.DOWNLOAD_MEDIA_URL + message);
					intent.putExtra("NAME", message);
					mContext.startService(intent);
				}
			});
		} else {
			holder.imageDownload.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Called after the server confirmed the message sent at timeStamp, possibly from a worker
	 * thread: the message is marked delivered and the list refreshed on the UI thread.
	 */
	public void updateMessagingAdapter(MessagingListAdapter adapter, ListView listView, String timeStamp) {
		markSent(adapter, listView, timeStamp);
	}

	/**
	 * Marks the adapter's message sent at timeStamp delivered and refreshes the list on the UI
	 * thread; also used by GroupMessagingListAdapter.
	 */
	static void markSent(final ArrayAdapter<? extends Message> adapter, ListView listView, final String timeStamp) {
		listView.post(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < adapter.getCount(); i++) {
					if (timeStamp.equals(adapter.getItem(i).getDateTime())) {
						adapter.getItem(i).setStatus("true");
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	public void toggleSelection(int position) {
		if (mSelectedItemsIds.get(position)) {
			mSelectedItemsIds.delete(position);
		} else {
			mSelectedItemsIds.put(position, true);
		}
		notifyDataSetChanged();
	}

	public void removeSelection() {
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

	/**
	 * @description: ViewHolder<code>class</code> maintain the view state of parent list item.
	 * DownloadService switches imageDownload and progress_bar while it downloads.
	 */
	class ViewHolder {
		TextView userName, message, time, status;
		ImageView media, imageDownload;
		ProgressBar progress_bar;
	}
}
