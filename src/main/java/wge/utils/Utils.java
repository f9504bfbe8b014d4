/*
 * Static helpers that read device, locale and app details through the current WGEActivity, plus
 * opening a URL in an external handler.
 */
package wge.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.UUID;

import wge.common.WGEActivity;

public final class Utils {	
	
	public static String getUDID() {
		TelephonyManager tm = (TelephonyManager) WGEActivity.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	public static String createUUID() {
		return UUID.randomUUID().toString();
	}
	
	public static String getCurrentLanguage() {
		// Gives language and country joined by an underscore, such as "en_US".
		return Locale.getDefault().toString();
	}
	
	public static String getMobileISOCountryCode() {
		TelephonyManager tm = (TelephonyManager) WGEActivity.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		// Lowercased so codes such as "US" come back as "us", matching the other country-code
		// helpers.
		return tm.getNetworkCountryIso().toLowerCase();
	}
	
	public static String getSimCardISOCountryCode() {
		TelephonyManager tm = (TelephonyManager) WGEActivity.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimCountryIso().toLowerCase();
	}
	
	public static String getLocaleISOCountryCode() {
		return Locale.getDefault().getCountry().toLowerCase();
	}
	
	public static String getLocalizedAppName() {
		// Stays empty when the label lookup throws, so callers get "" instead of an exception.
		String s = "";
		try {
			Context ctx = WGEActivity.getActivity();
			s = ctx.getString(ctx.getApplicationInfo().labelRes);
		}
		catch(Resources.NotFoundException e) {
		}
		catch(Exception e) {		
		}			
		return s;
	}
	
	public static int getIconId() {
		return WGEActivity.getActivity().getApplicationInfo().icon;
	}
	
	public static long sysUpTimeMillis() {
		// Counts milliseconds since boot, including time spent asleep.
		return SystemClock.elapsedRealtime();
	}
	
	public static boolean openURL(String url) {
		boolean b = false;
		try {
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			Activity activity = WGEActivity.getActivity();
			activity.startActivity(myIntent);
			// Only set once startActivity returns; when no app can handle the URL the method
			// returns false, while other exceptions still propagate.
			b = true;
		}
		catch (ActivityNotFoundException anfe) {

		}
		
		return b;
	}
}
