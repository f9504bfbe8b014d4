/*
 * Runs the game's start-up sequence against the bridge classes in one Robolectric test, and prints
 * what reaches the native side. The activity is built first, because the bridges reach it through
 * WGEActivity.getActivity(). Each service is then initialised and three interstitials are loaded,
 * and their three load callbacks are printed. Finally the ads are shown, and only one more
 * callback is awaited.
 */
package wge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wge.admob.AdMobInterstitial;
import wge.amazonads.AmazonAdsInterstitial;
import wge.apprater.AppRater;
import wge.common.WGEActivity;
import wge.facebook.FacebookConnect;
import wge.facebook.FacebookSDK;
import wge.flurry.Flurry;
import wge.mopub.MPInterstitial;
import wge.utils.Utils;

/**
 * The start: launches the game's activity under Robolectric and makes the calls that the game's
 * native code makes at start-up, printing what comes back to it.
 * Run with: mvn -q test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void startGame() throws InterruptedException {
        Robolectric.buildActivity(WGEActivity.class).setup();
        System.out.println("App name: " + Utils.getLocalizedAppName());

        FacebookSDK.init("example-facebook-app-id");
        FacebookConnect.init();
        Flurry.startSession("example-flurry-key");
        AppRater.init(3, -1, 1, 1, true);
        AmazonAdsInterstitial.init("example-amazon-app-key");

        AdMobInterstitial.loadAd(1, "example-admob-unit");
        AmazonAdsInterstitial.loadAd(1);
        MPInterstitial.loadAd(1, "example-mopub-unit");
        // The count is one per loadAd above. nextCall waits up to five seconds for each, so a
        // callback that never comes prints as null instead of hanging the run.
        printNativeCalls(3);

        AdMobInterstitial.showAd(1, "example-admob-unit");
        AmazonAdsInterstitial.showAd(1);
        // The MoPub ad closes at once, and its dismissal loads the next one.
        MPInterstitial.showAd(1, "example-mopub-unit");
        printNativeCalls(1);
    }

    private static void printNativeCalls(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            System.out.println("Native call: " + NativeGame.nextCall());
        }
    }
}
