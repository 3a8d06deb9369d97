package com.telvanix.main;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.telvanix.tools.SessionManager;
import com.telvanix.utils.ApplicationContext;

/** Landing activity after logout from the application **/

public class LogoutActivity extends ActionBarActivity{
    private SessionManager mSession;
    private Context mContext;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);
        
        mContext = this;

        /** Creating a session for user details and initializing with current context **/        
        mSession = new SessionManager(mContext);        
        // This screen only stays open while the session reports a logged-in user; otherwise it
        // closes right after being created.
        if (!mSession.isLoggedIn()) {
        	finish();
		}
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		/** Set the Application Context **/
		ApplicationContext.getInstance().setApplicationContext(mContext);
	}
    
    @Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}    
}
