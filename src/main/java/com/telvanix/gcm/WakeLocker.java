package com.telvanix.gcm;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.telvanix.utils.Constants;

/**
 * Wakes the device when a push message arrives. Nobody releases the lock, so each lock releases
 * itself after Constants.wakeLockTime, and a new acquire first releases the one before.
 */
public final class WakeLocker
{
	private static final String TAG = WakeLocker.class.getSimpleName();

	/**
	 * Kept so the lock is not released early when its object is garbage collected.
	 */
	private static PowerManager.WakeLock wakeLock;

	/**
	 * Turns the screen on and keeps the device awake for Constants.wakeLockTime milliseconds. Needs
	 * the WAKE_LOCK permission.
	 */
	@SuppressWarnings("deprecation")
	public static synchronized void acquire(Context context)
	{
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, TAG);
		wakeLock.acquire(Constants.wakeLockTime);
		Log.d(TAG, "Wake lock acquired for " + Constants.wakeLockTime + " ms");
	}
}
