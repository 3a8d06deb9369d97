/*
 * Runs one HTTP request named by an integer and returns an OperationOutcome. First it checks for a
 * connection through Utility and the application context. The single handler is built when the
 * class loads and owns one HttpWrapper that carries every request.
 */
package com.telvanix.network;

import android.util.Log;

import com.telvanix.appcontroller.AppController;
import com.telvanix.utils.Utility;

public class NetworkHandler {

	private HttpWrapper mHttpWrapper;
	
	public final static String TAG = NetworkHandler.class.getSimpleName();
	
	private static final NetworkHandler networkHandler = new NetworkHandler();
	
    public static NetworkHandler getInstance() {
		return networkHandler;
	}
	
	private NetworkHandler()
	{	
		mHttpWrapper = new HttpWrapper();
	}
	
	

	public OperationOutcome processNetworkRequest(int httpRequestIdentifier) 
	{
		Log.i(TAG, "Inside processNetworkRequest");
		
		OperationOutcome outcome = null;
		
		// With no connection the wrapper is never called, and a new outcome set to NOCONNECTION
		// with empty return data is returned.
		if (Utility.isConnectingToInternet(AppController.getInstance().getApplicationContext())) 
		{
			OperationOutcome temp = mHttpWrapper.makeNetworkConection(httpRequestIdentifier);

			// Every case returns the wrapper's outcome unchanged, so the result code always comes
			// from HttpWrapper.
			switch (temp.getOutcome()) {
			case NOCONNECTION:
				outcome = temp;
				break;
			case SUCCESS:
				if (null != temp) {
					temp.getReturnData();
				}
				outcome = temp;
				break;
			case FAILURE:
				 outcome = temp;
				break;
			case HTTPFAILURE:
				outcome = temp;
				break;
			default:
				Log.i(TAG, "Exitting processNetworkRequest");
				outcome = temp;
				break;
			}

		} 
		else
		{
			Log.e(TAG, "Network Not Available!!");
			outcome = new OperationOutcome();
			outcome.setOutcome(OperationOutcome.OutcomeCode.NOCONNECTION);
		}
		
		return outcome;
	}

}
