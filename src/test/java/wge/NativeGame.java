/*
 * Records each callback that the bridge classes make into native code as one line of text.
 * Robolectric shadows replace those native methods and append to a shared blocking queue. Tests
 * take the lines in order with nextCall, which waits, so callbacks made on other threads still
 * arrive. The queue is static and never cleared, so a line one test leaves behind is read by the
 * next.
 */
package wge;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import wge.admob.AdMobInterstitial;
import wge.amazonads.AmazonAdsInterstitial;
import wge.apprater.AppRater;
import wge.facebook.FacebookConnect;
import wge.mopub.MPInterstitial;

/**
 * Plays the game's native side: Robolectric shadows of the bridge classes' native methods
 * (registered in robolectric.properties) record each call, e.g.
 * "AdMobInterstitial.onFinishLoadAd 0 1 unit-a", for the tests and the example to wait for.
 */
public class NativeGame {
    /**
     * The queue is unbounded and thread-safe, so add never blocks or fails for lack of room,
     * whichever thread a shadow runs on.
     */
    private static final BlockingQueue<String> calls = new LinkedBlockingQueue<String>();

    static void receive(String call) {
        calls.add(call);
    }

    /** The next call that native code received, or null after five seconds without one. */
    public static String nextCall() throws InterruptedException {
        // poll returns null on timeout instead of throwing. A missing callback therefore shows up
        // as a mismatch against null, or as a NullPointerException where the string is used.
        return calls.poll(5, TimeUnit.SECONDS);
    }

    /** What a stand-in service logged under its tag: what it was handed. */
    public static List<String> serviceLog(String tag) {
        List<String> messages = new ArrayList<String>();
        // Only each entry's message is kept, in the order it was logged. The list is built anew on
        // each call, so later logging does not change a list already returned.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Implements(AdMobInterstitial.class)
    public static class AdMob {
        @Implementation
        protected static void onFinishLoadAd(int errorCode, int adLocation, String adUnitId) {
            // Arguments are joined with single spaces in declaration order. An empty adUnitId
            // therefore leaves a trailing space, as in "AdMobInterstitial.onFinishLoadAd 2 4 ".
            receive("AdMobInterstitial.onFinishLoadAd " + errorCode + " " + adLocation + " " + adUnitId);
        }
    }

    @Implements(AmazonAdsInterstitial.class)
    public static class Amazon {
        @Implementation
        protected static void onFinishLoadAd(int errorCode, int adLocation) {
            receive("AmazonAdsInterstitial.onFinishLoadAd " + errorCode + " " + adLocation);
        }
    }

    @Implements(MPInterstitial.class)
    public static class MoPub {
        @Implementation
        protected static void onFinishLoadAd(boolean success, int adLocation, String adUnitId) {
            // The boolean prints as true or false, unlike the integer error codes that the other
            // two ad networks report.
            receive("MPInterstitial.onFinishLoadAd " + success + " " + adLocation + " " + adUnitId);
        }
    }

    @Implements(AppRater.class)
    public static class Rater {
        @Implementation
        protected static void onAttemptToRate() {
            receive("AppRater.onAttemptToRate");
        }

        @Implementation
        protected static void onRemindToRate() {
            receive("AppRater.onRemindToRate");
        }

        @Implementation
        protected static void onDeclineToRate() {
            receive("AppRater.onDeclineToRate");
        }

        @Implementation
        protected static void onConnectNetworkFailed() {
            receive("AppRater.onConnectNetworkFailed");
        }
    }

    @Implements(FacebookConnect.class)
    public static class Facebook {
        @Implementation
        protected static void onReqSuccess(String result) {
            receive("FacebookConnect.onReqSuccess " + result);
        }

        @Implementation
        protected static void onReqFailed() {
            receive("FacebookConnect.onReqFailed");
        }

        @Implementation
        protected static void onReqCancel(boolean clearQueue) {
            receive("FacebookConnect.onReqCancel " + clearQueue);
        }
    }
}
