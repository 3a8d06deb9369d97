package com.telvanix.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.telvanix.database.DataBaseInterfaceImpl;
import com.telvanix.datamodels.FriendGroupMainListModel;
import com.telvanix.gcm.CommonUtilities;
import com.telvanix.main.R;
import com.telvanix.network.InformationStorage;
import com.telvanix.network.NetworkInterface;
import com.telvanix.tools.CircleTransform;
import com.telvanix.tools.SessionManager;
import com.vcareall.emojitextview.EmojiHandler;

import org.apache.commons.lang.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens: time stamps, connectivity, toasts, keyboard, locale,
 * sharing, the header bar, screen orientation and the app's media folders.
 *
 * Media files live under the external storage folder "Lang BridgeApp", one sub-folder per media
 * type (indexed by the type: 1 image, 2 video, 3 document) plus "Lang BridgeApp Downloads" for
 * received media. The screens and DownloadService use the same names.
 */
public final class Utility
{
	private static final String TAG = Utility.class.getSimpleName();

	/**
	 * The app's folder on external storage.
	 */
	private static final String APP_DIRECTORY = "Lang BridgeApp";

	/**
	 * Folder the received media are downloaded into.
	 */
	private static final String DOWNLOAD_DIRECTORY = "Lang BridgeApp Downloads";

	/*
	 * Per media type (index 1 image, 2 video, 3 document): folder, file name prefix and extension.
	 * Index 0 is text, which has no file.
	 */
	private static final String[] MEDIA_DIRECTORY = { null, "Lang BridgeApp Images", "Lang BridgeApp Video", "Lang BridgeApp Documents" };
	private static final String[] MEDIA_FILE_PREFIX = { null, "IMG_", "VID_", "DOC_" };
	private static final String[] MEDIA_FILE_EXTENSION = { null, ".jpg", ".mp4", ".pdf" };

	/**
	 * Last value fromTimeDateOffSet returned.
	 */
	private static long sLastTimeStamp;

	/**
	 * Returns the current time in epoch milliseconds. Its text is the key of a sent message, so a
	 * call never returns the same value twice: within the same millisecond it returns the last
	 * value plus 1.
	 */
	public static synchronized long fromTimeDateOffSet()
	{
		long now = System.currentTimeMillis();
		sLastTimeStamp = (now > sLastTimeStamp) ? now : sLastTimeStamp + 1;
		return sLastTimeStamp;
	}

	/**
	 * True when the active network is connected. It touches no view, so any thread may call it.
	 */
	public static boolean isConnectingToInternet(Context context)
	{
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Upper-cases only the first character, so message text after it is left as it is. null and ""
	 * are returned unchanged.
	 */
	public static String capitalize(String text)
	{
		return StringUtils.capitalize(text);
	}

	/**
	 * Shows the text in a short toast. Must be called on the UI thread.
	 */
	public static void showMessage(Context context, String message)
	{
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Keeps the soft keyboard of the Activity hidden until the user puts the focus into a field.
	 * The window's adjust mode is kept.
	 */
	public static void hideKeyboard(Context context)
	{
		Window window = ((Activity) context).getWindow();
		window.setSoftInputMode((window.getAttributes().softInputMode & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE)
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Applies the language code (for example "en") to the default locale and the app's resources,
	 * so strings loaded afterwards are in that language. It does not recreate the screen.
	 */
	@SuppressWarnings("deprecation")
	public static void loadLocale(Context context, String langKey)
	{
		Locale locale = new Locale(langKey);
		Locale.setDefault(locale);
		Resources resources = context.getResources();
		Configuration config = new Configuration(resources.getConfiguration());
		config.locale = locale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	/**
	 * Offers a text message to other apps. The stored text is HTML-encoded, so it is decoded first.
	 */
	public static void shareText(Context context, String message)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, EmojiHandler.decodeHtml(message).toString());
		context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share_with)));
	}

	/**
	 * Offers an image file to other apps. A null Uri (no local copy) shows a toast instead.
	 */
	public static void shareImage(Context context, Uri uri)
	{
		shareMedia(context, uri, "image/*");
	}

	/**
	 * Offers a video file to other apps. A null Uri (no local copy) shows a toast instead.
	 */
	public static void sharevideo(Context context, Uri uri)
	{
		shareMedia(context, uri, "video/*");
	}

	/**
	 * Sends the file as EXTRA_STREAM with the given MIME type through a chooser.
	 */
	private static void shareMedia(Context context, Uri uri, String mimeType)
	{
		if (uri == null) {
			showMessage(context, context.getResources().getString(R.string.share_media_file));
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(mimeType);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share_with)));
	}

	/**
	 * Invites people to the app: the share subject, slogan, message and download address from
	 * Constants, through a chooser.
	 */
	public static void shareIt(Context context)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, Constants.SUBJECT_SHARE);
		intent.putExtra(Intent.EXTRA_TEXT, Constants.SLOGAN_LINE + Constants.SHARE_MESSAGE + "\n" + Constants.GOOGLE_PLAY_STORE_URL);
		context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share_with)));
	}

	/**
	 * Called with the custom header just set on the action bar. It removes the bar's insets and
	 * padding, so the header fills the whole bar.
	 */
	public static void disableToolbar(View customActionBarView)
	{
		if (customActionBarView.getParent() instanceof Toolbar) {
			Toolbar toolbar = (Toolbar) customActionBarView.getParent();
			toolbar.setContentInsetsAbsolute(0, 0);
			toolbar.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * Copies a file picked from the gallery into the app's folder for type (1 image, 2 video) under
	 * a new name, and returns the copy's absolute path, or null when it could not be copied.
	 * Messages refer to the copy, so mediaFilePath finds it later.
	 */
	public static String getGallerySelectedImagePathFileName(String srcAbsPath, Context context, int type)
	{
		File target = getSelectedImagePathWithFileName(context, type);
		if (srcAbsPath == null || target == null)
			return null;
		try (InputStream in = new FileInputStream(srcAbsPath)) {
			copy(in, target);
			return target.getAbsolutePath();
		} catch (IOException e) {
			Log.e(TAG, "Copy of " + srcAbsPath + " failed: " + e.getMessage());
			target.delete();
			return null;
		}
	}

	/**
	 * Returns the file name of a Uri: the display name for content:// when the provider gives one,
	 * otherwise the last path segment.
	 */
	public static String getFileNameFromUri(Context context, Uri uri)
	{
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst() && !cursor.isNull(0))
						return cursor.getString(0);
				} finally {
					cursor.close();
				}
			}
		}
		return uri.getLastPathSegment();
	}

	/**
	 * Creates the app's folder for type (1 image, 2 video, 3 document) when missing and returns a
	 * new file in it with a unique, time-based name and the type's extension, for example
	 * IMG_1500000000000.jpg. The file itself is not created. Returns null for another type or when
	 * the folder cannot be created.
	 */
	public static File getSelectedImagePathWithFileName(Context context, int type)
	{
		File directory = mediaDirectory(type);
		if (directory == null)
			return null;
		if (!directory.exists() && !directory.mkdirs()) {
			Log.e(TAG, "Failed to create " + directory);
			return null;
		}
		return new File(directory, MEDIA_FILE_PREFIX[type] + fromTimeDateOffSet() + MEDIA_FILE_EXTENSION[type]);
	}

	/**
	 * Writes the stream into the file and closes the stream. Either may be null (a file that could
	 * not be opened, no folder): then nothing is written. Errors are logged, not thrown.
	 */
	public static void copyInputStreamToFile(InputStream stream, File file)
	{
		if (stream == null) {
			Log.e(TAG, "No stream to copy into " + file);
			return;
		}
		try (InputStream in = stream) {
			if (file != null)
				copy(in, file);
		} catch (IOException e) {
			Log.e(TAG, "Copy into " + file + " failed: " + e.getMessage());
		}
	}

	/**
	 * Returns the absolute path of the local copy of a media message: first in the app's own folder
	 * for type (1 image, 2 video, 3 document), then in the downloads folder. Returns null when
	 * neither holds the file, and for type 0 (text).
	 */
	public static String mediaFilePath(int type, String name)
	{
		File directory = mediaDirectory(type);
		if (directory == null)
			return null;
		File own = new File(directory, name);
		if (own.exists())
			return own.getAbsolutePath();
		File downloaded = new File(new File(appDirectory(), DOWNLOAD_DIRECTORY), name);
		if (downloaded.exists())
			return downloaded.getAbsolutePath();
		return null;
	}

	/**
	 * Keeps the Activity in its current orientation, so it is not recreated while a task runs.
	 * Other contexts are ignored.
	 */
	public static void lockScreenOrientation(Context context)
	{
		if (context instanceof Activity) {
			int orientation = context.getResources().getConfiguration().orientation;
			((Activity) context).setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
					? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Lets the Activity follow the device orientation again. Other contexts are ignored.
	 */
	public static void unlockScreenOrientation(Context context)
	{
		if (context instanceof Activity) {
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	/**
	 * Handles a click on the shared footer: opens the privacy policy in the browser.
	 */
	public static void viewClicked(Context context, View view)
	{
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.PRIVACY_POLICY_URL)));
	}

	/**
	 * Returns a new circular copy of the bitmap, or null for null. The bitmap passed in is neither
	 * recycled nor changed, because the callers still upload it.
	 */
	public static Bitmap getCircleBitmap(Bitmap bitmap)
	{
		if (bitmap == null)
			return null;
		return CircleTransform.getCircleBitmap(bitmap);
	}

	/**
	 * Fetches the friend and group list off the main thread and saves it when the request succeeded
	 * and the list is non-null. Then, whatever the outcome, it asks the friend list to refresh.
	 * Must be called on the UI thread.
	 */
	public static void latestListfromServer(final DataBaseInterfaceImpl db, final NetworkInterface api, Context context, final SessionManager session)
	{
		// The calling screen may already be finishing, so the broadcast goes out on the
		// application context.
		final Context appContext = context.getApplicationContext();
		class FriendListTask extends AsyncTask<Void, Void, Void> {

			@Override
			protected Void doInBackground(Void... arg0) {
				boolean reqResult = api.getFriendList(session.getLoginUserId(), session.getUserVersion());

				if (reqResult && InformationStorage.getInstance().getfList() != null)
				{
					FriendGroupMainListModel.saveOnlieFrinedInfo(InformationStorage.getInstance().getfList(), db, session);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				appContext.sendBroadcast(new Intent(CommonUtilities.REFRESH_FRIEND_LIST_ACTION));
			}
		}
		new FriendListTask().execute();
	}

	/**
	 * Returns every file whose name ends in ".pdf" under root and its sub-folders. Folders that
	 * cannot be read are skipped, so the list can be empty but is never null.
	 */
	public static List<File> getPDFListFiles(File root, Activity activity)
	{
		List<File> pdfFiles = new ArrayList<File>();
		File[] files = root.listFiles();
		if (files == null)
			return pdfFiles;
		for (File file : files) {
			if (file.isDirectory())
				pdfFiles.addAll(getPDFListFiles(file, activity));
			else if (file.getName().endsWith(".pdf"))
				pdfFiles.add(file);
		}
		return pdfFiles;
	}

	/**
	 * The app's folder on external storage.
	 */
	private static File appDirectory()
	{
		return new File(Environment.getExternalStorageDirectory(), APP_DIRECTORY);
	}

	/**
	 * The app's folder for a media type, or null for text and unknown types.
	 */
	private static File mediaDirectory(int type)
	{
		if (type < Constants.IMAGE_TYPE || type > Constants.DOC_FILE_TYPE)
			return null;
		return new File(appDirectory(), MEDIA_DIRECTORY[type]);
	}

	/**
	 * Writes everything left in the stream into the file. The caller closes the stream.
	 */
	private static void copy(InputStream in, File target) throws IOException
	{
		try (OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		}
	}
}
