/*
 * Drives AppRater's rating prompt. Each test sets the prompt texts, and then init and later
 * foreground or resume calls count uses. The test waits for the AlertDialog that AppRater shows on
 * the main looper, clicks a button, and reads the native callback that follows. The a, b, c and d
 * prefixes fix the order in which the tests run.
 */
package wge.apprater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import wge.NativeGame;
import wge.common.WGEActivity;

/**
 * AppRater keeps its counts in static fields, as in the game's one process, and they outlive a
 * test: each test runs as a new versionCode, for which AppRater starts counting again. Preview
 * mode can't be turned off, so its test sorts last.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppRaterTest {
    /**
     * The value is raised before every test, so the first test runs as 2 and no two tests share a
     * versionCode in this JVM.
     */
    private static int versionCode = 1;

    private ActivityController<WGEActivity> controller;
    private WGEActivity activity;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(WGEActivity.class).create();
        activity = controller.get();
        // The versionCode that the package manager reports is bumped before any AppRater call in
        // the test.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = ++versionCode;
        AppRater.setRateTitle("Enjoying the game?");
        AppRater.setRateMsg("Please rate it.");
        AppRater.setButtonLabel("Rate", "Later", "No");
        AppRater.setTestNetworkUrl("");
    }

    /** Waits for the prompt number n, which the UI thread shows after the probe's thread. */
    private static AlertDialog awaitPrompt(int n) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds in all. Each pass idles the main
        // looper so that posted dialog work runs, and the loop stops early once n dialogs have
        // been shown.
        for (int i = 0; i < 100 && ShadowDialog.getShownDialogs().size() < n; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Shown dialogs pile up across the test, so prompt n is the n-th in the list. Too few or
        // too many fails here.
        assertEquals(n, ShadowDialog.getShownDialogs().size());
        return (AlertDialog) ShadowDialog.getShownDialogs().get(n - 1);
    }

    private static void click(AlertDialog prompt, int button) {
        // performClick runs the button's listener, and idling then runs any work the click posted.
        prompt.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertNoMorePrompts(int shown) throws InterruptedException {
        // Gives the probe thread time to post a prompt that should not come, then runs the main
        // looper so that any such prompt would be counted.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aSecondUsePromptsAndRatingOpensTheStore() throws InterruptedException {
        // init counts the first use and shows nothing, since two uses are required. The resume
        // below counts the second use.
        AppRater.init(2, 5, 0, 1, true);
        assertNoMorePrompts(0);

        controller.start().resume();
        AlertDialog prompt = awaitPrompt(1);
        assertEquals("Enjoying the game?", shadowOf(prompt).getTitle());
        assertEquals("Please rate it.", shadowOf(prompt).getMessage());
        // The labels land in a different order from setButtonLabel's arguments: Rate is on the
        // negative button, No on the positive, and Later on the neutral.
        assertEquals("Later", prompt.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
        assertEquals("No", prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals("Rate", prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getText());

        click(prompt, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("AppRater.onAttemptToRate", NativeGame.nextCall());
        assertEquals(Uri.parse("market://details?id=wge.game"), shadowOf(activity).getNextStartedActivity().getData());

        controller.pause().resume();
        assertNoMorePrompts(1);
    }

    @Test
    public void bRatingWithoutAStoreStillKeepsTheRatedFlag() throws InterruptedException {
        // With checkActivities on, startActivity throws when no activity matches the store intent.
        // The ggg-free path is not taken: the fff flag is still saved.
        shadowOf(activity.getApplication()).checkActivities(true);
        AppRater.init(1, 5, 0, 1, true);
        click(awaitPrompt(1), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("AppRater.onAttemptToRate", NativeGame.nextCall());
        assertTrue(activity.getSharedPreferences("AppRater", Activity.MODE_PRIVATE).getBoolean("fff", false));
    }

    @Test
    public void bRemindWaitsAndRefusingStopsThePrompts() throws InterruptedException {
        AppRater.init(1, 5, 0, 1, true);
        click(awaitPrompt(1), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("AppRater.onRemindToRate", NativeGame.nextCall());
        // The one-day wait after a reminder has not passed, so this foreground shows nothing.
        AppRater.appEnteredForeground();
        assertNoMorePrompts(1);

        // With no days to wait after the reminder, a later launch prompts again.
        AppRater.init(1, 5, 0, 0, true);
        click(awaitPrompt(2), AlertDialog.BUTTON_POSITIVE);
        assertEquals("AppRater.onDeclineToRate", NativeGame.nextCall());
        AppRater.appEnteredForeground();
        assertNoMorePrompts(2);

        SharedPreferences settings = activity.getSharedPreferences("AppRater", Activity.MODE_PRIVATE);
        // This versionCode saw two inits and two foreground calls, so ccc holds 4 and eee holds
        // the current versionCode.
        assertEquals(versionCode, settings.getInt("eee", 0));
        assertEquals(4, settings.getInt("ccc", 0));
        assertTrue(settings.getLong("bbb", -1) > 0);
        assertTrue(settings.getBoolean("ggg", false));
    }

    @Test
    public void cAFailedNetworkProbeShowsNoPrompt() throws IOException, InterruptedException {
        // A one-element array lets the anonymous handler read a status that the test changes
        // later.
        final int[] status = {500};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(status[0], -1);
                exchange.close();
            }
        });
        server.start();
        try {
            AppRater.setTestNetworkUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/ping");
            AppRater.init(1, 5, 0, 1, true);
            // A 500 from the probe URL is reported to native code as a network failure, and no
            // prompt follows it.
            assertEquals("AppRater.onConnectNetworkFailed", NativeGame.nextCall());
            assertNoMorePrompts(0);

            status[0] = 200;
            AppRater.appEnteredForeground();
            awaitPrompt(1);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void dEventsCountWithoutPromptingAndPreviewModeAlwaysPrompts() throws InterruptedException {
        AppRater.init(5, 1, 0, 1, true);
        // The event is counted without prompting. The prompt waits for the next foreground.
        AppRater.logEvent(true);
        assertNoMorePrompts(0);
        // Five uses are not reached, but the one event is.
        AppRater.appEnteredForeground();
        click(awaitPrompt(1), AlertDialog.BUTTON_POSITIVE);
        assertEquals("AppRater.onDeclineToRate", NativeGame.nextCall());

        AppRater.enablePreviewMode();
        // In preview mode an event prompts again at once, even after the decline above.
        AppRater.logEvent(true);
        awaitPrompt(2);
    }
}
