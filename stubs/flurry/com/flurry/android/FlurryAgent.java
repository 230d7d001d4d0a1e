/*
 * Only logs sessions and events, and only with logging on; the real SDK records them regardless.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics SDK, a remote analytics service: it logs through
 * android.util.Log and sends nothing.
 */
public class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static boolean logEvents;
    private static boolean logEnabled;
    private static int logLevel = Log.WARN;

    public static void setLogEvents(boolean enabled) {
        logEvents = enabled;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void onStartSession(Context context, String apiKey) {
        if (logEnabled) {
            Log.println(logLevel, TAG, "session started for " + context.getClass().getSimpleName());
        }
    }

    public static void logEvent(String event) {
        if (logEnabled && logEvents) {
            Log.println(logLevel, TAG, "event " + event);
        }
    }
}
