/*
 * Stand-in for Google Analytics' Tracker (a host service that is not rebuilt here): hits are
 * accepted and dropped.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void setSampleRate(double sampleRate) {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
