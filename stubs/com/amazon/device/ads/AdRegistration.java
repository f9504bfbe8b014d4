/*
 * Stand-in for the Amazon Mobile Ads SDK's registration: keeps the app key and the logging and
 * testing switches for InterstitialAd.
 */
package com.amazon.device.ads;

public class AdRegistration {
    static String appKey;
    static boolean logging;
    static boolean testing;

    public static void setAppKey(String appKey) {
        AdRegistration.appKey = appKey;
    }

    public static void enableLogging(boolean enable) {
        logging = enable;
    }

    public static void enableTesting(boolean enable) {
        testing = enable;
    }
}
