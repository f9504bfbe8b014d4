/*
 * Loads and shows AdMob interstitial ads keyed by an integer ad location, and reports each load
 * result to native code. loadAd creates one InterstitialAd per location on first use and stores it
 * in a static map. It then, on the UI thread, attaches a listener and unit id the first time and
 * requests an ad with any registered test devices. The listener turns the SDK outcome into this
 * class's codes and hands it to the native onFinishLoadAd on a new thread, while showAd shows the
 * mapped ad only once it has loaded.
 */
package wge.admob;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

import wge.common.WGEActivity;

public class AdMobInterstitial {
    public static final int ERROR_CODE_SUCCESS = 0;
    public static final int ERROR_CODE_INTERNAL_ERROR = 1;
    public static final int ERROR_CODE_INVALID_REQUEST = 2;
    public static final int ERROR_CODE_NETWORK_ERROR = 3;
    public static final int ERROR_CODE_NO_FILL = 4;

    private static final String LOG_TAG = "AdMobInterstitial";
    /**
     * Ids added to every later request; a non-empty list also adds the emulator as a test device.
     */
    private static ArrayList<String> _testDeviceIds = new ArrayList<String>();

    /**
     * One ad per location, created by createAd and never removed, so a location reuses its ad for
     * every later load and show.
     */
    private static HashMap<Integer, InterstitialAd> _locationAds = new HashMap<Integer, InterstitialAd>();

    public static void init() {
    }

    public static void addTestDeviceId(String testDeviceId) {
        _testDeviceIds.add(testDeviceId);
    }

    /**
     * Lookup is by location only, so a location that already exists keeps the unit id it was first
     * loaded with, whatever adUnitId is passed later.
     */
    private static InterstitialAd getAd(int adLocation, String adUnitId) {
        return _locationAds.get(adLocation);
    }

    private static InterstitialAd createAd(int adLocation, String adUnitId) {
        InterstitialAd ad = new InterstitialAd(WGEActivity.getContext());
        _locationAds.put(adLocation, ad);
        return ad;
    }

    /**
     * Called once per ad from the UI task; the listener captures adLocation and adUnitId so each
     * callback reports the location it was built for.
     */
    private static void initAd(final InterstitialAd ad, final int adLocation, final String adUnitId) {
        ad.setAdUnitId(adUnitId);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(LOG_TAG, "onAdLoaded adLocation=" + adLocation + " adUnitId=" + adUnitId);
                finishLoadAd(ERROR_CODE_SUCCESS, adLocation, adUnitId);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                int nErrorCode = convertErrorCode(errorCode);
                Log.d(LOG_TAG, "onAdFailedToLoad errorCode=" + nErrorCode + " adLocation=" + adLocation + " adUnitId=" + adUnitId);
                finishLoadAd(nErrorCode, adLocation, adUnitId);
            }
        });
    }

    /**
     * The native callback runs on its own new thread, so the listener returns without waiting on
     * native code.
     */
    private static void finishLoadAd(final int errorCode, final int adLocation, final String adUnitId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                onFinishLoadAd(errorCode, adLocation, adUnitId);
            }
        }).start();
    }

    public static void loadAd(final int adLocation, final String adUnitId) {
        InterstitialAd ad = getAd(adLocation, adUnitId);
        boolean adInited = true;
        // First load for this location: the ad is created and mapped now on the calling thread,
        // and fAdInited tells the UI task to set the unit id and listener before its first
        // request.
        if (ad == null) {
            ad = createAd(adLocation, adUnitId);
            adInited = false;
        }
        final InterstitialAd fad = ad;
        final boolean fAdInited = adInited;

        WGEActivity activity = WGEActivity.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!fAdInited) {
                    initAd(fad, adLocation, adUnitId);
                }
                AdRequest.Builder builder = new AdRequest.Builder();
                if (!_testDeviceIds.isEmpty()) {
                    builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
                    for (String testDeviceId : _testDeviceIds) {
                        builder.addTestDevice(testDeviceId);
                    }
                }
                fad.loadAd(builder.build());
            }
        });
    }

    public static void showAd(final int adLocation, final String adUnitId) {
        final InterstitialAd ad = getAd(adLocation, adUnitId);
        // A location never passed to loadAd has no ad, so the call does nothing and logs nothing.
        if (ad != null) {
            WGEActivity activity = WGEActivity.getActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ad.isLoaded()) {
                        ad.show();
                    } else {
                        Log.d(LOG_TAG, "Interstitial not loaded for adLocation=" + adLocation + " adUnitId=" + adUnitId);
                    }
                }
            });
        }
    }

    private static native void onFinishLoadAd(int errorCode, int adLocation, String adUnitId);

    /**
     * Starts at the internal-error value so unlisted SDK codes fall through to 1; e.g.
     * AdRequest.ERROR_CODE_NO_FILL becomes 4.
     */
    private static int convertErrorCode(int errorCode) {
        int nErrorCode = ERROR_CODE_INTERNAL_ERROR;
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                nErrorCode = ERROR_CODE_INTERNAL_ERROR;
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                nErrorCode = ERROR_CODE_INVALID_REQUEST;
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                nErrorCode = ERROR_CODE_NETWORK_ERROR;
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                nErrorCode = ERROR_CODE_NO_FILL;
                break;
            default:
                break;
        }
        return nErrorCode;
    }
}
