/*
 * Checks the Amazon interstitial bridge. Options set after init are carried into the load request
 * logged under the AmazonAds tag. A loaded ad shows only once. An empty app key makes the load
 * report error code 2.
 */
package wge.amazonads;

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
public class AmazonAdsInterstitialTest {

    @Before
    public void launch() {
        Robolectric.buildActivity(WGEActivity.class).setup();
    }

    @Test
    public void targetingReachesTheLoadAndALoadedAdShowsOnce() throws InterruptedException {
        AmazonAdsInterstitial.init("key");
        AmazonAdsInterstitial.enableDebug(true);
        AmazonAdsInterstitial.setFloorPrice(0.25f);
        AmazonAdsInterstitial.enableGeoLocation(true);
        AmazonAdsInterstitial.setAdvancedOption("k", "v");
        AmazonAdsInterstitial.loadAd(3);
        assertEquals("AmazonAdsInterstitial.onFinishLoadAd 0 3", NativeGame.nextCall());

        AmazonAdsInterstitial.showAd(3);
        // The first show uses the loaded ad. The second finds none for location 3 and only logs
        // that under the bridge's own tag.
        AmazonAdsInterstitial.showAd(3);
        // setFloorPrice(0.25f) is logged as 250000, that is, 0.25 times one million.
        // enableDebug(true) turns on both logging and testing.
        assertEquals(Arrays.asList(
                "loadAd logging=true testing=true geoLocation=true floorPrice=250000 advancedOptions={k=v}",
                "showAd"), NativeGame.serviceLog("AmazonAds"));
        assertEquals(Arrays.asList("onAdLoaded adLocation=3", "Interstitial not loaded for adLocation=3"),
                NativeGame.serviceLog("AmazonAdsInterstitial"));
    }

    @Test
    public void anEmptyAppKeyIsAnInvalidRequest() throws InterruptedException {
        AmazonAdsInterstitial.init("");
        AmazonAdsInterstitial.loadAd(4);
        assertEquals("AmazonAdsInterstitial.onFinishLoadAd 2 4", NativeGame.nextCall());
    }
}
