/*
 * Loads and shows Amazon interstitial ads keyed by an integer ad location, and reports each load
 * result to native code. init sets the app key, and the option setters at the end change one
 * shared targeting object that every later load passes. loadAd creates one InterstitialAd per
 * location on first use and stores it in a static map. It then, on the UI thread, attaches a
 * listener the first time and loads with those options. The listener maps the SDK error enum to
 * this class's integer codes and passes the result to the native onFinishLoadAd on a new thread.
 */
package wge.amazonads;

import android.util.Log;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AmazonAdsInterstitial {
    public static final int ERROR_CODE_SUCCESS = 0;
    public static final int ERROR_CODE_INTERNAL_ERROR = 1;
    public static final int ERROR_CODE_INVALID_REQUEST = 2;
    public static final int ERROR_CODE_NETWORK_ERROR = 3;
    public static final int ERROR_CODE_NO_FILL = 4;
    /**
     * Produced only for the SDK's NETWORK_TIMEOUT code.
     */
    public static final int ERROR_CODE_NETWORK_TIMEOUT = 5;

    private static final String LOG_TAG = "AmazonAdsInterstitial";
    private static HashMap<Integer, InterstitialAd> _locationAds = new HashMap<Integer, InterstitialAd>();
    /**
     * One options object shared by every location; a setter call affects all loads issued after
     * it, not ones already requested.
     */
    private static AdTargetingOptions _adOptions = new AdTargetingOptions();

    public static void init(String appKey) {
        AdRegistration.setAppKey(appKey);
    }

    /**
     * A single flag drives both SDK logging and test mode.
     */
    public static void enableDebug(boolean enable) {
        AdRegistration.enableLogging(enable);
        AdRegistration.enableTesting(enable);
    }

    private static InterstitialAd getAd(int adLocation) {
        return _locationAds.get(adLocation);
    }

    private static InterstitialAd createAd(int adLocation) {
        InterstitialAd ad = new InterstitialAd((Cocos2dxActivity) Cocos2dxActivity.getContext());
        _locationAds.put(adLocation, ad);
        return ad;
    }

    /**
     * Called once per ad from the UI task; the listener captures adLocation so each callback
     * reports the location it was built for.
     */
    private static void initAd(final InterstitialAd ad, final int adLocation) {
        ad.setListener(new DefaultAdListener() {
            @Override
            public void onAdLoaded(Ad ad, AdProperties adProperties) {
                Log.d(LOG_TAG, "onAdLoaded adLocation=" + adLocation);
                finishLoadAd(ERROR_CODE_SUCCESS, adLocation);
            }

            @Override
            public void onAdFailedToLoad(Ad ad, AdError error) {
                AdError.ErrorCode errorCode = error.getCode();
                int nErrorCode = convertErrorCode(errorCode);
                Log.d(LOG_TAG, "onAdFailedToLoad errorCode=" + nErrorCode + " adLocation=" + adLocation);
                finishLoadAd(nErrorCode, adLocation);
            }
        });
    }

    /**
     * The native callback runs on its own new thread, so the listener returns without waiting on
     * native code.
     */
    private static void finishLoadAd(final int errorCode, final int adLocation) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                onFinishLoadAd(errorCode, adLocation);
            }
        }).start();
    }

    public static void loadAd(final int adLocation) {
        InterstitialAd ad = getAd(adLocation);
        boolean adInited = true;
        // First load for this location: the ad is created and mapped on the calling thread, and
        // fAdInited tells the UI task to attach the listener before the first load.
        if (ad == null) {
            ad = createAd(adLocation);
            adInited = false;
        }
        final InterstitialAd fad = ad;
        final boolean fAdInited = adInited;

        Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!fAdInited) {
                    initAd(fad, adLocation);
                }
                fad.loadAd(_adOptions);
            }
        });
    }

    public static void showAd(final int adLocation) {
        final InterstitialAd ad = getAd(adLocation);
        if (ad != null) {
            Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A false result from showAd is logged as not loaded; a location never loaded
                    // was already skipped because getAd returned null.
                    if (!ad.showAd()) {
                        Log.d(LOG_TAG, "Interstitial not loaded for adLocation=" + adLocation);
                    }
                }
            });
        }
    }

    private static native void onFinishLoadAd(int errorCode, int adLocation);

    /**
     * Unlisted enum values keep the internal-error default of 1; e.g. REQUEST_ERROR becomes 2 and
     * NETWORK_TIMEOUT becomes 5.
     */
    private static int convertErrorCode(AdError.ErrorCode errorCode) {
        int nErrorCode = ERROR_CODE_INTERNAL_ERROR;
        switch (errorCode) {
            case INTERNAL_ERROR:
                nErrorCode = ERROR_CODE_INTERNAL_ERROR;
                break;
            case NETWORK_TIMEOUT:
                nErrorCode = ERROR_CODE_NETWORK_TIMEOUT;
                break;
            case REQUEST_ERROR:
                nErrorCode = ERROR_CODE_INVALID_REQUEST;
                break;
            case NETWORK_ERROR:
                nErrorCode = ERROR_CODE_NETWORK_ERROR;
                break;
            case NO_FILL:
                nErrorCode = ERROR_CODE_NO_FILL;
                break;
            default:
                break;
        }
        return nErrorCode;
    }

    // Ad Options
    public static void enableGeoLocation(boolean enable) {
        _adOptions.enableGeoLocation(enable);
    }

    public static void setFloorPrice(float priceInDollar) {
        // Dollars are scaled by one million and truncated by the cast; e.g. 0.25 becomes 250000.
        long price = (long) (1000000 * priceInDollar);
        _adOptions.setFloorPrice(price);
    }

    public static void setAdvancedOption(String key, String val) {
        _adOptions.setAdvancedOption(key, val);
    }
}
