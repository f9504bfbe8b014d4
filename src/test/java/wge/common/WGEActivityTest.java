/*
 * Checks that the activity Robolectric builds is what both getActivity and the Cocos2dx context
 * return. It also checks that a lifecycle listener and a Cocos2dxHelper result listener see a
 * pause, a resume and an activity result, in the order they happen.
 */
package wge.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WGEActivityTest {

    @Test
    public void handsLifeCycleAndActivityResultsToListeners() {
        final List<String> events = new ArrayList<String>();
        ActivityController<WGEActivity> controller = Robolectric.buildActivity(WGEActivity.class).setup();
        WGEActivity activity = controller.get();
        assertSame(activity, WGEActivity.getActivity());
        assertSame(activity, Cocos2dxActivity.getContext());

        // The listener is added after setup, so the launch's own resume is not recorded. Only the
        // pause and resume below are.
        WGEActivity.addActivityLifeCycleListener(new WGEActivity.ActivityLifeCycleListener() {
            @Override
            public void onResume(Activity resumed) {
                events.add("resume");
            }

            @Override
            public void onPause(Activity paused) {
                events.add("pause");
            }
        });
        Cocos2dxHelper.addOnActivityResultListener(new PreferenceManager.OnActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                events.add("result " + requestCode + " " + resultCode + " " + data.getStringExtra("answer"));
                return true;
            }
        });

        controller.pause().resume();
        Intent request = new Intent("wge.test.ASK");
        activity.startActivityForResult(request, 7);
        // receiveResult delivers a result for the started request. It reaches the listener with
        // request code 7 and RESULT_OK, which prints as -1.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("answer", "yes"));

        assertEquals(Arrays.asList("pause", "resume", "result 7 -1 yes"), events);
    }
}
