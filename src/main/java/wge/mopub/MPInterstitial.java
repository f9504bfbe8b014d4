/*
 * Keeps one MoPub interstitial per integer ad location in a static map and drives loading and
 * showing for native code. Both loadAd and showAd hand their work to the UI thread, where createAd
 * builds the ad lazily and registers its listener. The listener reports each load result back to
 * native code through onFinishLoadAd, and a dismissed ad starts loading its replacement straight
 * away. Ads are never removed from the map, so each location reuses its single instance.
 */
package wge.mopub;

import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.HashMap;

import wge.common.WGEActivity;

public class MPInterstitial {
    private static final String LOG_TAG = "MPInterstitial";
    
    /**
     * Keyed by location only; each entry is created once and then reused for every later load and
     * show at that location.
     */
    private static HashMap<Integer, MoPubInterstitial> _locationAds = new HashMap<Integer, MoPubInterstitial>();
    
    public static void init() {    	
    }
    
    /**
     * The adUnitId argument is not used, so a location keeps the ad built with the first unit id
     * it was loaded with.
     */
    private static MoPubInterstitial getAd(int adLocation, String adUnitId) {
    	return _locationAds.get(adLocation);
    }
    
    private static MoPubInterstitial createAd(final int adLocation, final String adUnitId) {
    	MoPubInterstitial ad = new MoPubInterstitial(WGEActivity.getActivity(), adUnitId);
    	ad.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {			
			@Override
			public void onInterstitialShown(MoPubInterstitial interstitial) {
			}
			
			@Override
			public void onInterstitialLoaded(MoPubInterstitial interstitial) {
				Log.d(LOG_TAG, "onInterstitialLoaded adLocation=" + adLocation + " adUnitId=" + adUnitId);
				MPInterstitial.finishLoadAd(true, adLocation, adUnitId);
			}
			
			@Override
			public void onInterstitialFailed(MoPubInterstitial interstitial,
					MoPubErrorCode errorCode) {
				Log.d(LOG_TAG, "onInterstitialFailed errorCode=" + errorCode.toString() + " adLocation=" + adLocation + " adUnitId=" + adUnitId);
				MPInterstitial.finishLoadAd(false, adLocation, adUnitId);
			}
			
			@Override
			public void onInterstitialDismissed(MoPubInterstitial interstitial) {
				// Preload the next interstitial for this location
				MPInterstitial.loadAd(adLocation, adUnitId);
			}
			
			@Override
			public void onInterstitialClicked(MoPubInterstitial interstitial) {
			}
		});
    	
    	// Registering the ad before returning lets later getAd calls find it, so repeated loads
    	// for a location reuse one instance.
    	_locationAds.put(adLocation, ad);
    	
    	return ad;
    }
    
    private static void finishLoadAd(final boolean success, final int adLocation, final String adUnitId) {
    	// The native callback runs on a new thread instead of the UI thread that delivered the
    	// listener event.
    	new Thread(new Runnable() {
			@Override
			public void run() {
				MPInterstitial.onFinishLoadAd(success, adLocation, adUnitId);				
			}
		}).start();
    }
    
    private native static void onFinishLoadAd(boolean success, int adLocation, String adUnitId);
    
    public static void loadAd(final int adLocation, final String adUnitId) {
    	MoPubInterstitial ad = getAd(adLocation, adUnitId);
    	// Already-ready ads are left alone; a missing or not-yet-ready ad, including one still
    	// loading, triggers another load.
    	if (ad == null || ad.isReady() == false) {
    		WGEActivity activity = WGEActivity.getActivity();
    		activity.runOnUiThread(new Runnable() {			
    			@Override
    			public void run() {
    				// Looked up again on the UI thread, where createAd runs, so an ad created
    				// after the check above is reused rather than replaced.
    				MoPubInterstitial fad = MPInterstitial.getAd(adLocation, adUnitId);
    				if (fad == null) {
    					fad = MPInterstitial.createAd(adLocation, adUnitId);				
    				}					

    				fad.load();				
    			}
    		});
    	}    	
    }
    
    public static void showAd(final int adLocation, final String adUnitId) {
    	WGEActivity activity = WGEActivity.getActivity();
		activity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {				 				
				MoPubInterstitial ad = MPInterstitial.getAd(adLocation, adUnitId);
    	    	// A location that was never loaded is skipped silently, while a known but unready
    	    	// ad only logs.
    	    	if (ad != null) {    	    		
    	    		if (ad.isReady() == true) {
        				ad.show();    	    			    				
        			} else {
    	    			Log.d(LOG_TAG, "Interstitial not loaded for adLocation=" + adLocation + " adUnitId=" + adUnitId);
    	    		}	    		    		
    	    	}   				
			}
		});    
    }
}
