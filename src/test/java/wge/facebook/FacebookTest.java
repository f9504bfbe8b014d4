/*
 * Checks the Facebook bridge under Robolectric. Sign-in and dialog screens are started for a
 * result, and the test answers them itself through the shadow activity; the bridge's native
 * callback is then read from NativeGame. Graph requests report success as JSON holding their path,
 * method and parameters, but only once the main looper has run.
 */
package wge.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.share.model.GameRequestContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import wge.NativeGame;
import wge.common.WGEActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * Gives each test fresh files, which are deleted after it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private WGEActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(WGEActivity.class).setup().get();
        FacebookConnect.init();
        FacebookConnect.logout();
    }

    /** The stand-in's sign-in or dialog screen answers the request that it was started for. */
    private Intent answer(int resultCode, Intent data) {
        // Takes the oldest started-for-result intent not yet taken, so each answer pairs with the
        // next screen launched. If none was started, this returns null and reading its intent
        // throws.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, resultCode, data);
        return request;
    }

    private void logIn(String userId) throws InterruptedException {
        FacebookConnect.login(new String[] {"public_profile", "email"}, true);
        // The user_id extra becomes the id that getSelfId returns.
        answer(Activity.RESULT_OK, new Intent().putExtra("user_id", userId));
        // A login success reaches native code with an empty result, hence the trailing space.
        assertEquals("FacebookConnect.onReqSuccess ", NativeGame.nextCall());
    }

    /** The JSON that native code receives with onReqSuccess, once the main thread has run. */
    private static JSONObject successJson() throws InterruptedException, JSONException {
        // Graph responses are handed over on the main looper, so the looper must be idled before
        // the callback can be read.
        shadowOf(Looper.getMainLooper()).idle();
        String call = NativeGame.nextCall();
        // The call string is the assertion message, so a failure shows what arrived instead.
        assertTrue(call, call.startsWith("FacebookConnect.onReqSuccess {"));
        return new JSONObject(call.substring("FacebookConnect.onReqSuccess ".length()));
    }

    @Test
    public void theSdkStartsWithTheAppIdAndFindsTheFacebookApp() {
        FacebookSDK.init("fb-app-id");
        // The context is logged as the package name, wge.game.
        assertEquals(Arrays.asList("sdkInitialize applicationId=fb-app-id context=wge.game"), NativeGame.serviceLog("FacebookSdk"));

        // The check looks for the package com.facebook.katana, so installing a package with that
        // name makes it true.
        assertFalse(FacebookSDK.isFBAppInstalled());
        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebookApp);
        assertTrue(FacebookSDK.isFBAppInstalled());
    }

    @Test
    public void loginGrantsTheAskedPermissionsUntilLogout() throws InterruptedException {
        logIn("42");
        assertTrue(FacebookConnect.hasLoggedIn());
        // Only the permissions asked for at login are granted: both of those pass and an unasked
        // one fails.
        assertTrue(FacebookConnect.checkPermission(new String[] {"public_profile", "email"}));
        assertFalse(FacebookConnect.checkPermission(new String[] {"user_friends"}));
        assertEquals("42", FacebookConnect.getSelfId());

        // This second login asks only for publish_actions. The grant is added to the earlier ones,
        // as the check on email and publish_actions below shows.
        FacebookConnect.login(new String[] {"publish_actions"}, false);
        Intent request = answer(Activity.RESULT_OK, new Intent().putExtra("user_id", "42"));
        assertEquals(Arrays.asList("publish_actions"), request.getStringArrayListExtra("permissions"));
        assertEquals("FacebookConnect.onReqSuccess ", NativeGame.nextCall());
        assertTrue(FacebookConnect.checkPermission(new String[] {"email", "publish_actions"}));

        FacebookConnect.logout();
        assertFalse(FacebookConnect.hasLoggedIn());
        // Once logged out, even an empty permission list fails the check, and the self id is empty
        // rather than null.
        assertFalse(FacebookConnect.checkPermission(new String[0]));
        assertEquals("", FacebookConnect.getSelfId());
    }

    @Test
    public void aCancelledLoginClearsTheQueueAndAnErrorFails() throws InterruptedException {
        FacebookConnect.login(new String[] {"email"}, true);
        // A cancel with no data is reported as onReqCancel with clearQueue true.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("FacebookConnect.onReqCancel true", NativeGame.nextCall());

        FacebookConnect.login(new String[] {"email"}, true);
        // The same result code with an error extra is reported as a failure instead, and no login
        // remains.
        answer(Activity.RESULT_CANCELED, new Intent().putExtra("error", "network down"));
        assertEquals("FacebookConnect.onReqFailed", NativeGame.nextCall());
        assertFalse(FacebookConnect.hasLoggedIn());
    }

    @Test
    public void graphRequestsCarryTheirPathMethodAndParameters() throws Exception {
        logIn("42");
        FacebookConnect.getSelfInfo();
        JSONObject response = successJson();
        assertEquals("me", response.getString("path"));
        assertEquals("GET", response.getString("method"));
        assertEquals("name,gender,email,picture", response.getJSONObject("parameters").getString("fields"));

        FacebookConnect.getInvitableFriends(new String[] {"1", "2"}, 5);
        response = successJson();
        assertEquals("me/invitable_friends", response.getString("path"));
        // The id list arrives as JSON array text held in a string parameter.
        assertEquals("[\"1\",\"2\"]", response.getJSONObject("parameters").getString("excluded_ids"));
        assertEquals(5, response.getJSONObject("parameters").getInt("limit"));

        // Empty arguments are left out of the parameters, as the missing name shows. The action's
        // name and link travel as one JSON object in the actions string.
        FacebookConnect.shareContentByGraph("hello", "http://game.example", "", "", "", "", "Play", "http://play.example");
        response = successJson();
        assertEquals("me/feed", response.getString("path"));
        assertEquals("POST", response.getString("method"));
        JSONObject parameters = response.getJSONObject("parameters");
        assertEquals("hello", parameters.getString("message"));
        assertFalse(parameters.has("name"));
        assertEquals("Play", new JSONObject(parameters.getString("actions")).getString("name"));
    }

    @Test
    public void aGraphRequestNeedsTheCurrentToken() throws InterruptedException {
        // Without a login no request is made, so nothing is posted to the main looper. No callback
        // is queued either, or logIn's check below would read it.
        FacebookConnect.getSelfInfo();
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());

        logIn("42");
        FacebookConnect.getSelfInfo();
        // Logging out before the response is handed over makes the request fail when the main
        // looper runs it.
        FacebookConnect.logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("FacebookConnect.onReqFailed", NativeGame.nextCall());
    }

    @Test
    public void aGameRequestReportsItsIdAndRecipients() throws Exception {
        // The recipients are sent comma-joined in the to extra. With empty data, no data extra is
        // set.
        FacebookConnect.gameRequest(new String[] {"1", "2", "3"}, "Help", "Send me a life", "", 1);
        Intent request = answer(Activity.RESULT_OK, new Intent());
        assertEquals("1,2,3", request.getStringExtra("to"));
        assertEquals(GameRequestContent.ActionType.SEND, request.getSerializableExtra("actionType"));
        assertFalse(request.hasExtra("data"));
        JSONObject result = successJson();
        assertEquals("1", result.getString("requestId"));
        assertEquals("[\"1\",\"2\",\"3\"]", result.getJSONArray("recipients").toString());

        FacebookConnect.gameRequest(new String[0], "", "", "", 0);
        // A cancelled game request reports clearQueue false, unlike a cancelled login.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("FacebookConnect.onReqCancel false", NativeGame.nextCall());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharedLinksAndImagesReachTheDialog() throws InterruptedException, IOException {
        FacebookConnect.shareLinkByDialog("Title", "", "", "http://game.example");
        Intent request = answer(Activity.RESULT_OK, new Intent());
        assertEquals("Title", request.getStringExtra("contentTitle"));
        assertFalse(request.hasExtra("contentDescription"));
        assertEquals(Uri.parse("http://game.example"), request.getParcelableExtra("contentUrl"));
        assertEquals("FacebookConnect.onReqSuccess ", NativeGame.nextCall());

        File picture = folder.newFile("picture.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        FacebookConnect.ShareImage byUrl = new FacebookConnect.ShareImage();
        byUrl.setImageUrl("http://game.example/a.png");
        byUrl.setUserGenerated(true);
        FacebookConnect.ShareImage byPath = new FacebookConnect.ShareImage();
        byPath.setImagePath(picture.getPath());
        FacebookConnect.ShareImage undecodable = new FacebookConnect.ShareImage();
        undecodable.setImagePath(folder.newFile("not-an-image.txt").getPath());
        // Of the four images, only the URL one and the decodable file reach the dialog. The
        // undecodable file and the image with neither URL nor path are dropped, and the rest keep
        // their given order.
        FacebookConnect.shareImageByDialog("", new FacebookConnect.ShareImage[] {byUrl, byPath, undecodable, new FacebookConnect.ShareImage()});

        request = answer(Activity.RESULT_CANCELED, null);
        ArrayList<Bundle> photos = request.getParcelableArrayListExtra("photos");
        assertEquals(2, photos.size());
        assertEquals(Uri.parse("http://game.example/a.png"), photos.get(0).getParcelable("imageUrl"));
        assertTrue(photos.get(0).getBoolean("userGenerated"));
        assertNull(photos.get(1).getParcelable("imageUrl"));
        // An image given by path is sent as a decoded bitmap, with no URL.
        assertTrue(photos.get(1).getParcelable("bitmap") instanceof Bitmap);
        assertEquals("FacebookConnect.onReqCancel false", NativeGame.nextCall());
    }
}
