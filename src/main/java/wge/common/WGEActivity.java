/*
 * Holds the game's one activity and passes its resume and pause to listeners kept in a static set,
 * so bridge code that never holds the activity can still follow it. Listeners are called in the
 * order they were first added, and only after the superclass has handled the event. A listener
 * added before launch and one added after it are treated alike.
 */
package wge.common;

import android.app.Activity;

import java.util.LinkedHashSet;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. The bridge classes reach it through getActivity() and follow its resume
 * and pause through ActivityLifeCycleListener.
 */
public class WGEActivity extends Cocos2dxActivity {

    /**
     * Both methods do nothing unless overridden.
     */
    public static abstract class ActivityLifeCycleListener {
        public void onResume(Activity activity) {
        }

        public void onPause(Activity activity) {
        }
    }

    /**
     * A listener added twice is still called once per event.
     */
    private static Set<ActivityLifeCycleListener> _lifeCycleListeners = new LinkedHashSet<ActivityLifeCycleListener>();

    public static WGEActivity getActivity() {
        // The cast relies on the Cocos2dx context being this activity. WGEActivityTest checks that
        // both calls return the same object.
        return (WGEActivity) getContext();
    }

    public static void addActivityLifeCycleListener(ActivityLifeCycleListener listener) {
        _lifeCycleListeners.add(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (ActivityLifeCycleListener listener : _lifeCycleListeners) {
            listener.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (ActivityLifeCycleListener listener : _lifeCycleListeners) {
            listener.onPause(this);
        }
    }
}
