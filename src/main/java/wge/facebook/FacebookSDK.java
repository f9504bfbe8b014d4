/*
 * Sets the Facebook application ID and initialises the SDK, and checks whether the Facebook app is
 * installed.
 */
package wge.facebook;

import android.content.pm.PackageManager;

import com.facebook.FacebookSdk;

import wge.common.WGEActivity;

public class FacebookSDK {
	
	public static void init(String facebookAppId) {
		// The SDK is initialised with the application context rather than the activity.
		FacebookSdk.setApplicationId(facebookAppId);
		FacebookSdk.sdkInitialize(WGEActivity.getActivity().getApplicationContext());
	}

	public static boolean isFBAppInstalled() {
		PackageManager packageManager = WGEActivity.getActivity().getPackageManager();
		boolean app_installed  = false;
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, so reaching
			// the next line means the app is installed.
			packageManager.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
		    app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {}
		return app_installed;
	}

}
