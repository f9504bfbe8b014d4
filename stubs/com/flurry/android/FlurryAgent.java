/*
 * Stand-in for the Flurry analytics agent (an analytics service, not rebuilt here). It keeps the
 * open session's key and writes each session change and event to the log under "FlurryAgent".
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.Map;

public final class FlurryAgent {
    private static final String LOG_TAG = "FlurryAgent";

    private static String sessionKey;

    public static void onStartSession(Context context, String apiKey) {
        sessionKey = apiKey;
        Log.d(LOG_TAG, "onStartSession " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.d(LOG_TAG, "onEndSession " + sessionKey);
        sessionKey = null;
    }

    public static void logEvent(String eventId) {
        logEvent(eventId, Collections.<String, String>emptyMap());
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.d(LOG_TAG, "logEvent " + eventId + " " + parameters + " session=" + sessionKey);
    }
}
