/*
 * Stand-in for the AdMob SDK's interstitial (an ad service, not rebuilt here). A request for a
 * set ad unit always fills; one without a unit is invalid. Each load and show is written to the
 * log under "GoogleAds", so a run can read what the service was handed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private static final String LOG_TAG = "GoogleAds";

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        // It can be set again here, while the SDK throws IllegalStateException on a second call.
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.d(LOG_TAG, "loadAd adUnitId=" + adUnitId + " testDevices=" + request.testDevices);
        if (adUnitId == null || adUnitId.isEmpty()) {
            // Answered before loadAd returns, while the SDK calls back later.
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        } else {
            loaded = true;
            adListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.d(LOG_TAG, "show adUnitId=" + adUnitId);
        loaded = false;
    }
}
