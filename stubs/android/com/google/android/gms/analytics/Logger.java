/*
 * Stand-in for Google Analytics' Logger (a host service that is not rebuilt here).
 */
package com.google.android.gms.analytics;

public class Logger {
    public static class LogLevel {
        public static final int VERBOSE = 0;
    }

    public void setLogLevel(int level) {
    }
}
