/*
 * Checks the AdMob interstitial bridge against two things: the requests logged under the GoogleAds
 * tag, and the load callbacks that reach native code. Each test builds the activity and calls init
 * before any load.
 */
package wge.admob;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.ads.AdRequest;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wge.NativeGame;
import wge.common.WGEActivity;

@RunWith(RobolectricTestRunner.class)
public class AdMobInterstitialTest {

    @Before
    public void launch() {
        Robolectric.buildActivity(WGEActivity.class).setup();
        AdMobInterstitial.init();
    }

    @Test
    public void loadsAndShowsAnAdForEachLocation() throws InterruptedException {
        AdMobInterstitial.loadAd(1, "unit-a");
        assertEquals("AdMobInterstitial.onFinishLoadAd 0 1 unit-a", NativeGame.nextCall());
        AdMobInterstitial.loadAd(2, "unit-b");
        assertEquals("AdMobInterstitial.onFinishLoadAd 0 2 unit-b", NativeGame.nextCall());

        AdMobInterstitial.showAd(1, "unit-a");
        // Location 3 was never loaded, so this show logs nothing. The three entries are the two
        // loads and the show of unit-a.
        AdMobInterstitial.showAd(3, "unit-c");
        List<String> messages = NativeGame.serviceLog("GoogleAds");
        assertEquals("show adUnitId=unit-a", messages.get(2));
        assertEquals(3, messages.size());
    }

    @Test
    public void anEmptyAdUnitIsAnInvalidRequest() throws InterruptedException {
        AdMobInterstitial.loadAd(4, "");
        assertEquals("AdMobInterstitial.onFinishLoadAd 2 4 ", NativeGame.nextCall());
    }

    @Test
    public void testDevicesReachTheRequest() throws InterruptedException {
        AdMobInterstitial.addTestDeviceId("device-1");
        AdMobInterstitial.loadAd(5, "unit-t");
        assertEquals("AdMobInterstitial.onFinishLoadAd 0 5 unit-t", NativeGame.nextCall());
        // The emulator's device id comes first, ahead of the ids that were added. The log holds
        // only this one entry because Robolectric starts each test's log empty.
        assertEquals(Arrays.asList("loadAd adUnitId=unit-t testDevices=[" + AdRequest.DEVICE_ID_EMULATOR + ", device-1]"), NativeGame.serviceLog("GoogleAds"));
    }
}
