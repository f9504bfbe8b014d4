/*
 * Stand-in for the MoPub SDK's error codes: the one that the stand-in's interstitial reports.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID
}
