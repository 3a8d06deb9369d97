/*
 * An Android Service with an empty constructor that refuses binding, since onBind returns null.
 */
package com.telvanix.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UserAuthenticateService extends Service {

	public UserAuthenticateService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
