package com.telvanix.utils;

import android.content.Context;

public class ApplicationContext {

	/**
	 * Created eagerly when the class loads. isAppClosed starts true and applicationContext stays
	 * null until set.
	 */
	private static final ApplicationContext instance = new ApplicationContext();

	/**
	 * The public field and its accessors reach the same unsynchronized flag.
	 */
	public boolean isAppClosed = true;

	private Context applicationContext;

	private ApplicationContext() {

	}

	/**
	 * get public static instance for the ApplicationContext
	 * 
	 * @return the shared instance
	 */
	public static final ApplicationContext getInstance() {
		return instance;
	}

	/**
	 * to indicate if the application is in killed state or not
	 * 
	 * @return {true | false}
	 */
	public boolean isAppClosed() {
		return isAppClosed;
	}

	/**
	 * set the status of the runtime of application
	 * 
	 * @param isAppClosed
	 */
	public void setAppClosed(boolean isAppClosed) {
		this.isAppClosed = isAppClosed;
	}

	/**
	 * @return the application context
	 */
	public Context getApplicationContext() {
		return applicationContext;
	}

	/**
	 * @param context
	 *            the application context to set
	 */
	public void setApplicationContext(Context context) {
		this.applicationContext = context;
	}

}
