/*
 * Stand-in for the GCM client library's GCMRegistrar (Google Cloud Messaging, a host service that
 * is not rebuilt here). register() makes a registration id on the device, keeps it, and hands it
 * to the app's GCMIntentService as GCM would; getRegistrationId() returns the kept id.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /** Every device of this stand-in can use it. */
    public static void checkDevice(Context context) {
    }

    /** The manifest entries are checked by the build (aapt), not here. */
    public static void checkManifest(Context context) {
    }

    public static void register(Context context, String... senderIds) {
        String regId = "stand-in-" + UUID.randomUUID();
        prefs(context).edit().putString(PROPERTY_REG_ID, regId).apply();
        context.startService(new Intent(GCMBaseIntentService.REGISTRATION)
                .setClassName(context, context.getPackageName() + ".GCMIntentService")
                .putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, regId));
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(PROPERTY_REG_ID, "");
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
