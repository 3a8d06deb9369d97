package com.telvanix.gcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.telvanix.tools.SessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/*
 * This we use to update the Gcm id on the server
 */

public final class ServerUtilities {

	/**
	 * Up to 5 attempts. The wait starts at 2000 ms plus 0–999 ms of jitter and doubles after each
	 * failure. A 500 ms jitter gives waits of 2500, 5000, 10000 and 20000 ms.
	 */
	private static final int MAX_ATTEMPTS = 5;
	private static final int BACKOFF_MILLI_SECONDS = 2000;
	private static final Random random = new Random();

	/**
	 * Register this account/device pair within the server.
	 */
	public static void register(final Context context,SessionManager session, final String regId) 
	{
		

		Log.i(CommonUtilities.TAG, "registering device (regId = " + regId
				+ ")"+"\nUser Id : "+session.getLoginUserId());
		String serverUrl = CommonUtilities.SERVER_URL;
		Map<String, String> params = new HashMap<String, String>();
		// These key names must match the ones post reads. Any other entries in params are not
		// sent.
		params.put("userid",session.getLoginUserId());
		params.put("regid", regId);
		// Jitter is drawn once per call, so later waits are exact doublings of the first.
		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
		// Once GCM returns a registration id, we need to register on our server
		// As the server might be down, we will retry it a couple
		// times.
		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			// Sleeps between attempts and does network I/O, so this must run off the main thread.
			Log.d(CommonUtilities.TAG, "Attempt #" + i + " to register");
			try {
				// Marked registered only once the server took the id; logged out, nothing is sent.
				if(session.isLoggedIn()) {
					post(serverUrl, params);
					GCMRegistrar.setRegisteredOnServer(context, true);
				}
				return;
			} catch (IOException e) {
				// Here we are simplifying and retrying on any error; in a real
				// application, it should retry only on unrecoverable errors
				// (like HTTP error code 503).
				Log.e(CommonUtilities.TAG, "Failed to register on attempt " + i + ":" + e);
				// No sleep after the final failed attempt.
				if (i == MAX_ATTEMPTS) 
				{
					break;
				}
				try {
					Log.d(CommonUtilities.TAG, "Sleeping for " + backoff + " ms before retry");
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					// Interrupted while waiting - exit.
					Log.d(CommonUtilities.TAG,
							"Thread interrupted: abort remaining retries!");
					// Restores the interrupt flag so the caller can still see the interruption
					// after retries stop.
					Thread.currentThread().interrupt();
					break;
				}
				// increase backoff exponentially
				backoff *= 2;
			}
		}
	}

	/**
	 * Issue a POST request to the server.
	 *
	 * @param endpoint
	 *            POST address.
	 * @param params
	 *            request parameters.
	 */
	private static void post(String endpoint, Map<String, String> params) throws IOException 
	{
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(endpoint);

		// Add your data
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		// Only the userid and regid entries are sent, as a URL-encoded form body.
		nameValuePairs.add(new BasicNameValuePair("userid", params.get("userid") ));
		nameValuePairs.add(new BasicNameValuePair("regid", params.get("regid") ));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		// Execute HTTP Post Request
		HttpResponse response = httpclient.execute(httppost);
		Log.d(CommonUtilities.TAG, "Update Reg ID Response Status :: "+
				response.getStatusLine());
		// An error status fails the attempt, as a network error does, so register tries again.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
			throw new IOException("Update Reg ID failed: " + response.getStatusLine());
	}
}
