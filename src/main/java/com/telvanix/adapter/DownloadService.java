package com.telvanix.adapter;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;

import com.telvanix.main.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * IntentService that starts one MediaDownload per intent. The holder, adapter, context and folder
 * come from static fields, so setDownloadObject must be called before the service is started. Each
 * call queues its holder for the intent started after it, and replaces the other fields for every
 * later download.
 */
public class DownloadService extends IntentService {
	
	static Context context;
	
	static MessagingListAdapter adapter;
	
	static String folder;
	
	static final Queue<MessagingListAdapter.ViewHolder> holders = new ConcurrentLinkedQueue<MessagingListAdapter.ViewHolder>();
	
	String fileURL;
	String fileName;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	public DownloadService() {
		super("DownloadMessageService");
		Log.d("DownloadService", "--------Construtor------");
	}

	public static void setDownloadObject(MessagingListAdapter.ViewHolder holder, Context context, MessagingListAdapter adapter, String folder)
	{
		DownloadService.holders.add(holder);
		DownloadService.adapter = adapter;
		DownloadService.context = context;
		DownloadService.folder = folder;
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d("DownloadService", "--------onHandleIntent------");
		// The caller must supply the "URL" and "NAME" extras.
		fileURL = intent.getStringExtra("URL");
		fileName = intent.getStringExtra("NAME");
		
		// Download the file from the given URL under the given name. The task is started on the
		// main thread, where its onPreExecute and onPostExecute touch the row's views.
		final MediaDownload download = new MediaDownload(holders.poll(), fileURL, fileName, folder, context, adapter);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				download.execute();
			}
		});
	}
	
	/**
	 * The task copies the static references when it is built, so a later setDownloadObject call
	 * does not affect a download already running.
	 */
	class MediaDownload extends AsyncTask<Void, Integer, Void> {

		MessagingListAdapter.ViewHolder holder;
		Context context;
		MessagingListAdapter adapter;
		
		NotificationManager mNotifyManager;
		NotificationCompat.Builder mBuilder;
		String fileURL, fileName, defaultFolder;

		public MediaDownload(MessagingListAdapter.ViewHolder holder, String fileURL, String fileName,
									String defaultFolder, Context context, MessagingListAdapter adapter) {
			this.holder = holder;
			this.fileURL = fileURL;
			this.fileName = fileName;
			this.defaultFolder = defaultFolder;
			this.context = context;
			this.adapter = adapter;
		}

		// initialization
		 @Override
		 protected void onPreExecute() {
	        super.onPreExecute();
	        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	        mBuilder = new NotificationCompat.Builder(context);
	        mBuilder.setOngoing(true)
	            .setContentTitle("Lang BridgeApp")
	            .setContentText(context.getResources().getString(R.string.wait_while_sending))
	            .setSmallIcon(R.drawable.app_notification1);
	        mBuilder.setProgress(100, 0, false);
	        // Every download uses notification id 1, so concurrent downloads share one
	        // notification, and cancelling it clears it for all of them.
	        mNotifyManager.notify(1, mBuilder.build());
	        
	        holder.imageDownload.setVisibility(View.GONE);
			holder.progress_bar.setVisibility(View.VISIBLE);
	     }

		/*
		 * Background downloading: 1. Create the download folder if missing
		 * 2. Download the file and publish the progress
		 */

		@Override
		protected Void doInBackground(Void... Params) {
			InputStream input = null;
			OutputStream output = null;
			File outputFile = null;
			try {
				URL url = new URL(fileURL);
				// Opening url connection
				URLConnection conexion = url.openConnection();
				conexion.connect();
				int lenghtOfFile = conexion.getContentLength();
				Log.d("DownloadFileAsync", "Lenght of file: " + lenghtOfFile);
				Log.d("DownloadFileAsync", "Url of file: " + url);
				Log.d("DownloadFileAsync", "Name of file: " + fileName);

				// Reading bytes from url
				input = new BufferedInputStream(url.openStream());

				// download folder inside the default folder
				File mediaStorageDir = new File(defaultFolder
						+ "Lang BridgeApp Downloads");

				// the folder needs to be created explicitly if it does not exist
				if (!(mediaStorageDir.exists())) {

					if (!mediaStorageDir.mkdirs()) {
						Log.d("Lang BridgeApp Downloads",
								"Oops! Failed create "
										+ "Lang BridgeApp Downloads"
										+ " directory");
						input.close();
						return null;
					}
				}

				// save, set the complete filename
				outputFile = new File(mediaStorageDir, fileName);
				// Rejects names such as "../x" that would resolve to a file outside the download
				// folder.
				if (!isInsideFolder(mediaStorageDir, outputFile)) {
					Log.d("Lang BridgeApp Downloads",
							"Invalid file name: " + fileName);
					input.close();
					return null;
				}
				output = new FileOutputStream(outputFile);

				byte data[] = new byte[1024];
				long total = 0;
				int count = 0;

				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					if (lenghtOfFile > 0)
						publishProgress((int) ((total * 100) / lenghtOfFile));
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Closes what is open and drops a partly written file, so the row offers the
				// download again.
				try {
					if (input != null)
						input.close();
					if (output != null) {
						output.close();
						outputFile.delete();
					}
				} catch (IOException closeError) {
					closeError.printStackTrace();
				}
			}
			return null;
		}

		/**
		 * Canonical paths resolve ".." and symbolic links. The trailing separator stops
		 * "/a/Downloads2/f" from matching the base "/a/Downloads".
		 */
		private boolean isInsideFolder(File folder, File file) throws IOException {
			String base = folder.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		}
		
		@Override
        protected void onProgressUpdate(Integer... progress) {
			 // Update the notification progress
		     mBuilder.setProgress(100, progress[0], false);
		     mBuilder.setContentText(context.getResources().getString(R.string.wait_while_sending) + 
		    		 "("+String.format("%02d", progress[0]) + " % "+context.getResources().getString(R.string.completed)+")");
		     mNotifyManager.notify(1, mBuilder.build());
		}

		@Override
		protected void onPostExecute(Void result) {
			// Refreshing the adapter lets the row redraw after the download finishes.
			holder.progress_bar.setVisibility(View.GONE);
			mNotifyManager.cancel(1);
			adapter.notifyDataSetChanged();
		}
	}
}
