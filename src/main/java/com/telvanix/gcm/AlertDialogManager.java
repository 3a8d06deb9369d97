package com.telvanix.gcm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.telvanix.main.R;

/**
 * Static helpers that show a result dialog with a title, a message and an OK button. The context
 * must be an Activity and the call must come from the UI thread.
 */
public final class AlertDialogManager
{
	/**
	 * Shows the dialog; OK only closes it and the screen stays open.
	 *
	 * @param status true for success, false for failure; it picks the icon. null shows none.
	 */
	public static void showAlertDialog(Context context, String title, String message, Boolean status)
	{
		buildDialog(context, title, message, status, null).show();
	}

	/**
	 * Shows the dialog at the end of a flow. OK closes it and, when status is true, also finishes
	 * the Activity, since there is nothing more to do on that screen. After a failure the screen
	 * stays open for another try.
	 */
	public static void showAlertDialogMessage(final Context context, String title, String message, final Boolean status)
	{
		buildDialog(context, title, message, status, new DialogInterface.OnClickListener() {
			/*
			 * (non-Javadoc)
			 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
			 */
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (Boolean.TRUE.equals(status) && context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		}).show();
	}

	/**
	 * Builds the dialog. A null onOk makes OK just close the dialog.
	 */
	private static AlertDialog buildDialog(Context context, String title, String message, Boolean status,
			DialogInterface.OnClickListener onOk)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(title);
		builder.setMessage(message);
		if (status != null) {
			builder.setIcon(status ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert);
		}
		builder.setPositiveButton(context.getResources().getString(R.string.ok), onOk);
		return builder.create();
	}
}
