/*
 * Checks the MoPub interstitial bridge. A load reports success through a boolean callback, and a
 * second load of an ad that is still ready does nothing. Dismissing a shown ad loads the next one
 * for the same location and unit.
 */
package wge.mopub;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wge.NativeGame;
import wge.common.WGEActivity;

@RunWith(RobolectricTestRunner.class)
public class MPInterstitialTest {

    @Before
    public void launch() {
        Robolectric.buildActivity(WGEActivity.class).setup();
        MPInterstitial.init();
    }

    @Test
    public void showsAReadyAdAndItsDismissalLoadsTheNext() throws InterruptedException {
        MPInterstitial.loadAd(2, "unit-m");
        assertEquals("MPInterstitial.onFinishLoadAd true 2 unit-m", NativeGame.nextCall());
        // Still ready: nothing is loaded.
        MPInterstitial.loadAd(2, "unit-m");

        MPInterstitial.showAd(2, "unit-m");
        // This callback comes from the load that the dismissal starts, not from the second loadAd
        // above.
        assertEquals("MPInterstitial.onFinishLoadAd true 2 unit-m", NativeGame.nextCall());
        // Two loads and one show are logged. The ignored second loadAd left no entry.
        assertEquals(Arrays.asList("load adUnitId=unit-m", "show adUnitId=unit-m", "load adUnitId=unit-m"),
                NativeGame.serviceLog("MoPub"));
    }

    @Test
    public void anEmptyAdUnitFails() throws InterruptedException {
        MPInterstitial.loadAd(5, "");
        assertEquals("MPInterstitial.onFinishLoadAd false 5 ", NativeGame.nextCall());
    }
}
