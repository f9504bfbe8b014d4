/*
 * Starts Flurry analytics sessions and logs events. startSession stores the key, ties sessions to
 * activity resume and pause through a lifecycle listener, and opens the first session right away.
 */
package wge.flurry;

import android.app.Activity;

import com.flurry.android.FlurryAgent;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

import wge.common.WGEActivity;

public class Flurry {

    /**
     * Set by startSession; the listener uses it to reopen a session on every resume.
     */
    private static String _appKey;

    private static WGEActivity.ActivityLifeCycleListener listener = new WGEActivity.ActivityLifeCycleListener() {

        @Override
        public void onResume(Activity activity) {
            FlurryAgent.onStartSession(activity, _appKey);
        }

        @Override
        public void onPause(Activity activity) {
            FlurryAgent.onEndSession(activity);
        }

    };
	public static void startSession(String appKey) {
        _appKey = appKey;
        WGEActivity.addActivityLifeCycleListener(listener);
		// Opens a session now instead of waiting for the next resume callback.
		FlurryAgent.onStartSession(Cocos2dxActivity.getContext(), appKey);
	}
	
	public static void logEvent(String eventId) {
		FlurryAgent.logEvent(eventId);
	}

	public static void logEvent(String eventId, Map<String, String> params) {
		FlurryAgent.logEvent(eventId, params);
	}
}
