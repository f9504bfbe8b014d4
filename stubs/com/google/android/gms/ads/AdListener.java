/*
 * Stand-in for the AdMob SDK's ad listener (an ad service, not rebuilt here). Both methods do
 * nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
