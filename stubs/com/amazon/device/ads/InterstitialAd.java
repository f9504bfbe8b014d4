/*
 * Stand-in for the Amazon Mobile Ads SDK's interstitial (an ad service, not rebuilt here). With
 * an app key registered every request fills; without one it is a request error. Each load and
 * show is written to the log under "AmazonAds" with what the service was handed.
 */
package com.amazon.device.ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd implements Ad {
    private static final String LOG_TAG = "AmazonAds";

    private DefaultAdListener listener;
    private boolean loaded;

    public InterstitialAd(Activity activity) {
    }

    public void setListener(DefaultAdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(AdTargetingOptions options) {
        Log.d(LOG_TAG, "loadAd logging=" + AdRegistration.logging + " testing=" + AdRegistration.testing + " " + options);
        if (AdRegistration.appKey == null || AdRegistration.appKey.isEmpty()) {
            // The listener is called before loadAd returns, while the SDK calls it later,
            // asynchronously.
            listener.onAdFailedToLoad(this, new AdError(AdError.ErrorCode.REQUEST_ERROR));
        } else {
            loaded = true;
            listener.onAdLoaded(this, new AdProperties());
        }
        return true;
    }

    public boolean showAd() {
        if (!loaded) {
            return false;
        }
        Log.d(LOG_TAG, "showAd");
        loaded = false;
        return true;
    }
}
