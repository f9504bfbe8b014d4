/*
 * Checks that the Flurry bridge ends its session on pause and starts it again on resume. It also
 * checks that events are logged with their parameters and the session key under the FlurryAgent
 * tag.
 */
package wge.flurry;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import wge.NativeGame;
import wge.common.WGEActivity;

@RunWith(RobolectricTestRunner.class)
public class FlurryTest {

    @Test
    public void theSessionFollowsTheActivityAndEventsCarryTheirParameters() {
        ActivityController<WGEActivity> controller = Robolectric.buildActivity(WGEActivity.class).setup();
        // The session starts after setup's resume, so the first entry comes from this call, not
        // from the lifecycle.
        Flurry.startSession("key");
        controller.pause().resume();
        Flurry.logEvent("start");
        Flurry.logEvent("level", Collections.singletonMap("n", "3"));

        assertEquals(Arrays.asList("onStartSession key", "onEndSession key", "onStartSession key",
                "logEvent start {} session=key", "logEvent level {n=3} session=key"), NativeGame.serviceLog("FlurryAgent"));
    }
}
