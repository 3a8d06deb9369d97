/*
 * Lazily obtains one shared GoogleAnalytics instance from an activity, builds a tracker from the
 * XML config, and sends a screen-view hit for a named screen. The pause and resume methods use the
 * static instance without a null check, so getInstance or loadAnalytics must run first.
 */
package com.telvanix.utils;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.telvanix.main.R;

public class GAnalyticsUtils extends Application {
	static GoogleAnalytics gAnalyzer;
	
	synchronized static Tracker getTracker(Activity activtiy)
	{
		// Builds a fresh tracker on every call rather than reusing one.
		return gAnalyzer.newTracker(R.xml.analytics_config);
	}

	
	
	public static GoogleAnalytics getInstance(Activity activtiy)
	{
		if(gAnalyzer == null)
		{
			gAnalyzer =	GoogleAnalytics.getInstance(activtiy);	
		}
		return gAnalyzer;
	}
	
	public static void loadAnalytics(Activity activtiy , String screenName)
	{
		if(gAnalyzer == null)
		{
			gAnalyzer =	getInstance(activtiy);
		}
		gAnalyzer.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
		Tracker t = getTracker(activtiy);
		t.enableAutoActivityTracking(true);
		// A sample rate of 100 percent keeps every hit.
		t.setSampleRate(100d);
		t.setScreenName(screenName);
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	
	public static void pauseAnalytics(Activity activtiy)
	{
		gAnalyzer.reportActivityStop(activtiy);// Send call to Google Analytics
	}
	
	public static void resumeAnalytics(Activity activtiy)
	{
		gAnalyzer.reportActivityStart(activtiy);// Send call to Google Analytics
	}
}
