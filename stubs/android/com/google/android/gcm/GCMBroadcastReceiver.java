/*
 * Stand-in for the GCM client library's GCMBroadcastReceiver (Google Cloud Messaging, a host
 * service that is not rebuilt here): it passes GCM's broadcasts on to the app's GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(intent)
                .setClassName(context, context.getPackageName() + ".GCMIntentService"));
    }
}
