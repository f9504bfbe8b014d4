/*
 * Checks Utils' device and app queries under Robolectric. Country codes come from the telephony
 * service, and the device id once READ_PHONE_STATE is granted. Language and country come from the
 * default Locale, and the app name and icon from the manifest. openURL's result depends on whether
 * any activity handles the intent.
 */
package wge.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

import wge.common.WGEActivity;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private WGEActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(WGEActivity.class).setup().get();
    }

    @Test
    public void deviceInfoComesFromTelephonyAndLocale() {
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setNetworkCountryIso("US");
        telephony.setSimCountryIso("FR");
        telephony.setDeviceId("356938035643809");
        // The permission is granted so that getUDID can read the device id set above.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        // Country codes come back lower-cased: US becomes us and FR becomes fr.
        assertEquals("us", Utils.getMobileISOCountryCode());
        assertEquals("fr", Utils.getSimCardISOCountryCode());
        assertEquals("356938035643809", Utils.getUDID());

        Locale before = Locale.getDefault();
        // The default Locale is shared across the JVM, so it is restored in finally to leave other
        // tests unaffected.
        Locale.setDefault(Locale.CANADA_FRENCH);
        try {
            // CANADA_FRENCH gives fr_CA for the language and ca for the country, lower-cased as
            // above.
            assertEquals("fr_CA", Utils.getCurrentLanguage());
            assertEquals("ca", Utils.getLocaleISOCountryCode());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void appInfoComesFromTheManifest() {
        assertEquals("WGE Game", Utils.getLocalizedAppName());
        assertEquals(android.R.drawable.sym_def_app_icon, Utils.getIconId());
    }

    @Test
    public void openURLStartsAViewIntentWhereAnActivityHandlesIt() {
        assertTrue(Utils.openURL("http://example.com/game"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("http://example.com/game"), started.getData());

        // With activity checking on, nothing handles the URL, and openURL returns false instead of
        // throwing.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(Utils.openURL("http://example.com/game"));
    }
}
