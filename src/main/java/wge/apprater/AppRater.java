/*
 * Decides when to show a rate-this-app dialog from saved counts of launches, foreground returns
 * and significant events, and passes the user's choice to native code. init stores the thresholds,
 * registers a resume listener, loads saved counters from SharedPreferences and counts the launch.
 * Each use or event goes through an increment method that restarts tracking when the installed
 * version code changes and then saves. checkPrompt tests the thresholds, probes the network on a
 * background thread and shows the dialog on the UI thread, and each button saves its state before
 * calling its native callback.
 */
package wge.apprater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.cocos2dx.lib.Cocos2dxActivity;

import wge.common.WGEActivity;

public class AppRater {

    /**
     * 24 * 60 * 60 * 1000; scaled by the float day thresholds, e.g. 1.5 days gives 129600000 ms.
     */
    private static final long MILLIS_PER_DAY = 86400000L;
    private static final String PREF_NAME = "AppRater";
    /**
     * Preference keys for the saved counters; loadSettings and saveSettings must use the same set.
     */
    private static final String APPIRATER_RATED_CURRENT_VERSION = "fff";
    private static final String APPIRATER_DECLINED_TO_RATE = "ggg";
    private static final String APPIRATER_USE_COUNT = "ccc";
    private static final String APPIRATER_SIG_EVENT_COUNT = "ddd";
    private static final String APPIRATER_FIRST_USE_DATE = "aaa";
    private static final String APPIRATER_REMINDER_REQUEST_DATE = "bbb";
    private static final String APPIRATER_CURRENT_VERSION = "eee";

    private static Activity mActivity;
    private static String rateTitle;
    private static String rateMsg;
    private static String rateButtonLabel;
    private static String remindButtonLabel;
    private static String refuseButtonLabel;
    private static String rateUrl;

    /**
     * Defaults until init replaces them. With eventsUntilPrompt at -1 no non-negative event count
     * is below it, so the use-or-event test in ratingConditionsHaveBeenMet never blocks.
     */
    private static float daysUntilPrompt = 1;
    private static int usesUntilPrompt = 3;
    private static int eventsUntilPrompt = -1;
    private static float daysUntilRemind = 1;
    private static boolean promptAtLaunch = true;
    /**
     * When set, every use and event checks the prompt, every rating condition is skipped and
     * counters are printed.
     */
    private static boolean previewMode = false;

    /**
     * In-memory copies of the saved settings, written back by saveSettings after each change.
     */
    private static int mCurrentVersion;
    private static boolean mRatedCurrentVersion;
    private static boolean mDeclinedToRate;
    private static int mUseCount;
    private static int mSignificantEventCount;
    private static Date mFirstUseDate;
    private static Date mReminderRequestDate;

    /**
     * Empty makes connectedToNetwork skip the probe and report reachable.
     */
    private static String testNetworkUrl = "";

    private static native void onAttemptToRate();

    private static native void onRemindToRate();

    private static native void onDeclineToRate();

    private static native void onConnectNetworkFailed();

    /**
     * Registered by init so each return to the foreground counts as a use, like a launch.
     */
    private static WGEActivity.ActivityLifeCycleListener listener = new WGEActivity.ActivityLifeCycleListener() {
        @Override
        public void onResume(Activity activity) {
            appEnteredForeground();
        }
    };

    public AppRater() {
    }

    public static void init(
            int usesUntilPrompt_, int eventsUntilPrompt_, float daysUntilPrompt_,
            float daysUntilRemind_, boolean promptAtLaunch_) {
        usesUntilPrompt = usesUntilPrompt_;
        eventsUntilPrompt = eventsUntilPrompt_;
        daysUntilPrompt = daysUntilPrompt_;
        daysUntilRemind = daysUntilRemind_;
        promptAtLaunch = promptAtLaunch_;

        // mActivity must be set before loadSettings reads preferences through it; the counting,
        // network and dialog methods also rely on it, so init runs before them.
        mActivity = (Activity) Cocos2dxActivity.getContext();
        rateUrl = String.format("market://details?id=%s", mActivity.getPackageName());

        WGEActivity.addActivityLifeCycleListener(listener);

        // Saved counters load before the launch is counted, so this use adds to the saved totals
        // instead of being overwritten by them.
        loadSettings();
        appLaunched();
    }

    public static void enablePreviewMode() {
        previewMode = true;
    }

    public static void setRateTitle(String rateTitle_) {
        rateTitle = rateTitle_;
    }

    public static void setRateMsg(String rateMsg_) {
        rateMsg = rateMsg_;
    }

    public static void setButtonLabel(String rateLabel, String remindLabel, String refuseLabel) {
        rateButtonLabel = rateLabel;
        remindButtonLabel = remindLabel;
        refuseButtonLabel = refuseLabel;
    }

    public static void setRateUrl(String rateUrl_) {
        rateUrl = rateUrl_;
    }

    public static void setTestNetworkUrl(String testNetworkUrl_) {
        testNetworkUrl = testNetworkUrl_;
    }

    public static void appLaunched() {
        incrementUseAndRate(promptAtLaunch);
    }

    public static void appEnteredForeground() {
        incrementUseAndRate(promptAtLaunch);
    }

    public static void logEvent(boolean deferPrompt) {
        incrementEventAndRate(!deferPrompt);
    }

    /**
     * Thresholds are tested on the caller's thread; the blocking HTTP probe runs on a new thread,
     * and the dialog is posted back to the UI thread.
     */
    public static void checkPrompt() {
        if (ratingConditionsHaveBeenMet()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (connectedToNetwork()) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showRatingAlert();
                            }
                        });
                    } else {
                        connectNetworkFailed();
                    }
                }
            }).start();
        }
    }

    /**
     * Like the three button callbacks below, the native call runs on its own new thread rather
     * than the caller's.
     */
    private static void connectNetworkFailed() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                onConnectNetworkFailed();
            }
        }).start();
    }

    private static void attemptToRate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                onAttemptToRate();
            }
        }).start();
    }

    private static void remindToRate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                onRemindToRate();
            }
        }).start();
    }

    private static void declineToRate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                onDeclineToRate();
            }
        }).start();

    }

    private static void incrementUseAndRate(boolean canPromptForRating) {
        incrementUseCount();
        // previewMode forces a check even when prompting at launch is off.
        if (previewMode || canPromptForRating) {
            checkPrompt();
        }
    }

    private static void incrementEventAndRate(boolean canPromptForRating) {
        incrementEventCount();
        if (previewMode || canPromptForRating) {
            checkPrompt();
        }
    }

    // without a test URL the network is assumed to be reachable
    private static boolean connectedToNetwork() {
        // Any status below 400 counts as reachable, e.g. 200 or 302 pass while 404 or 503 fail; an
        // exception also gives false, and finally shuts the connection manager down on every path.
        if (!testNetworkUrl.isEmpty()) {
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpGet request = new HttpGet(testNetworkUrl);
                HttpResponse result = httpclient.execute(request);

                if (result.getStatusLine().getStatusCode() < 400) {
                    return true;
                }
            } catch (Exception e) {
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
            return false;
        }
        return true;
    }

    private static void rateButtonClick(DialogInterface rateDialog) {
        // The rated flag is saved before the store opens, so it stays set even if no app handles
        // rateUrl and startActivity throws.
        mRatedCurrentVersion = true;
        saveSettings();
        rateDialog.dismiss();
        attemptToRate();
        Uri marketUri = Uri.parse(rateUrl);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            mActivity.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
        }
    }

    private static void remindButtonClick(DialogInterface rateDialog) {
        // Now becomes the reminder time; ratingConditionsHaveBeenMet waits daysUntilRemind after
        // it before prompting again.
        mReminderRequestDate = new Date();
        saveSettings();
        rateDialog.dismiss();
        remindToRate();
    }

    private static void refuseButtonClick(DialogInterface rateDialog) {
        // Stays saved and blocks the prompt until a change of version code clears it in an
        // increment method.
        mDeclinedToRate = true;
        saveSettings();
        rateDialog.dismiss();
        declineToRate();
    }

    private static void showRatingAlert() {
        AlertDialog.Builder rateDialog = new AlertDialog.Builder(mActivity);
        rateDialog.setTitle(rateTitle);
        rateDialog.setMessage(rateMsg);
        rateDialog.setNeutralButton(remindButtonLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                remindButtonClick(dialog);
            }
        });
        // Below Ice Cream Sandwich the positive slot carries the rate label and the negative the
        // refuse label; from it on the two swap slots, yet each label still calls its own handler.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            rateDialog.setPositiveButton(rateButtonLabel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    rateButtonClick(dialog);
                }
            });
            rateDialog.setNegativeButton(refuseButtonLabel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    refuseButtonClick(dialog);
                }
            });
        } else {
            rateDialog.setPositiveButton(refuseButtonLabel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    refuseButtonClick(dialog);
                }
            });
            rateDialog.setNegativeButton(rateButtonLabel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    rateButtonClick(dialog);
                }
            });
        }
        rateDialog.show();
    }

    private static boolean ratingConditionsHaveBeenMet() {
        // Tests run in order: preview passes everything, a decline or a rating for this version
        // blocks, then the counts, days since first use, and days since the last reminder.
        if (previewMode) {
            return true;
        }

        if (mDeclinedToRate) {
            return false;
        }

        if (mRatedCurrentVersion) {
            return false;
        }

        // check if either number of uses or number of sig events is still below limit:
        if (mUseCount < usesUntilPrompt && mSignificantEventCount < eventsUntilPrompt) {
            // Blocks only while both counts are below their limits; e.g. with usesUntilPrompt 3
            // and eventsUntilPrompt 2, a use count of 3 or an event count of 2 lets the check go
            // on.
            return false;
        }

        // check if app has been used enough days yet
        Date now = new Date();
        long timeSinceFirstLaunch = now.getTime() - mFirstUseDate.getTime();
        // The float is scaled before the cast so fractional days count; daysUntilPrompt 1 needs
        // 86400000 ms since the first recorded use.
        long timeUntilRate = (long) (MILLIS_PER_DAY * daysUntilPrompt);
        if (timeSinceFirstLaunch < timeUntilRate) {
            return false;
        }

        // check if user has waited enough days after last reminder
        // if rate dialog hasn't been shown before, the reminder request date will be null
        if (mReminderRequestDate != null) {
            long timeSinceReminderRequest = now.getTime() - mReminderRequestDate.getTime();
            long timeUntilReminder = (long) (MILLIS_PER_DAY * daysUntilRemind);
            // E.g. daysUntilRemind 1 with a reminder 20 hours ago (72000000 ms) still returns
            // false.
            if (timeSinceReminderRequest < timeUntilReminder) {
                return false;
            }
        }

        return true;
    }

    private static void incrementUseCount() {

        // get the app's version code
        int version = -1;
        // A failed package lookup leaves version at -1, which is then tracked like any other
        // version code.
        try {
            version = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Get the version number from the settings
        if (mCurrentVersion == -1) {
            mCurrentVersion = version;
        }

        if (previewMode) {
            System.out.println(String.format("APPIRATER Tracking version: %d", mCurrentVersion));
        }

        // A stored code that differs from the installed one starts tracking over, clearing the
        // rated and declined flags and the reminder so the new version can be prompted.
        if (mCurrentVersion == version) {
            //check if the first use date has been set. if not, set it.
            if (mFirstUseDate == null) {
                mFirstUseDate = new Date();
            }

            //increment the use count
            mUseCount++;

            if (previewMode) {
                System.out.println(String.format("APPIRATER Use count: %d", mUseCount));
            }
        } else {
            // it's a new version of the app, so restart tracking
            mCurrentVersion = version;
            // This use is the first of the new version, so the count restarts at 1 from now.
            mFirstUseDate = new Date();
            mUseCount = 1;
            mSignificantEventCount = 0;
            mRatedCurrentVersion = false;
            mDeclinedToRate = false;
            mReminderRequestDate = null;
        }

        saveSettings();
    }

    private static void incrementEventCount() {
        //get the app's version code
        int version = -1;
        try {
            version = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Get the version number from the settings
        if (mCurrentVersion == -1) {
            mCurrentVersion = version;
        }

        if (previewMode) {
            System.out.println(String.format("APPIRATER Tracking version: %d", mCurrentVersion));
        }

        if (mCurrentVersion == version) {
            //check if the first use date has been set. if not, set it.
            if (mFirstUseDate == null) {
                mFirstUseDate = new Date();
            }

            //increment the event count
            mSignificantEventCount++;

            if (previewMode) {
                System.out.println(String.format("APPIRATER Significant event count: %d", mSignificantEventCount));
            }
        } else {
            // it's a new version of the app, so restart tracking
            mCurrentVersion = version;
            // A reset from an event leaves the first-use date unset and the use count at 0; the
            // next incrementUseCount on this version sets the date.
            mFirstUseDate = null;
            mUseCount = 0;
            mSignificantEventCount = 1;
            mRatedCurrentVersion = false;
            mDeclinedToRate = false;
            mReminderRequestDate = null;
        }

        saveSettings();
    }

    private static void loadSettings() {
        SharedPreferences settings = mActivity.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
        // The first-use key is written by every save, even as -1, so its presence means settings
        // were saved before; otherwise all fields keep their defaults.
        if (settings.contains(APPIRATER_FIRST_USE_DATE)) {
            long firstUseDate = settings.getLong(APPIRATER_FIRST_USE_DATE, -1);
            // -1 is what saveSettings writes for a null date.
            if (-1 != firstUseDate) {
                mFirstUseDate = new Date(firstUseDate);
            }

            long reminderRequestDate = settings.getLong(APPIRATER_REMINDER_REQUEST_DATE, -1);
            if (-1 != reminderRequestDate) {
                mReminderRequestDate = new Date(reminderRequestDate);
            }
            mUseCount = settings.getInt(APPIRATER_USE_COUNT, 0);
            mSignificantEventCount = settings.getInt(APPIRATER_SIG_EVENT_COUNT, 0);
            // With no saved settings mCurrentVersion stays 0, so the first increment with a real
            // code, e.g. 7, takes the new-version branch and starts that counter at 1.
            mCurrentVersion = settings.getInt(APPIRATER_CURRENT_VERSION, 0);
            mRatedCurrentVersion = settings.getBoolean(APPIRATER_RATED_CURRENT_VERSION, false);
            mDeclinedToRate = settings.getBoolean(APPIRATER_DECLINED_TO_RATE, false);
        }
    }

    private static void saveSettings() {
        SharedPreferences prefs = mActivity.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // A null date is stored as -1, which loadSettings reads back as absent.
        long firstUseDate = -1;
        if (mFirstUseDate != null) {
            firstUseDate = mFirstUseDate.getTime();
        }
        editor.putLong(APPIRATER_FIRST_USE_DATE, firstUseDate);

        long reminderRequestDate = -1;
        if (mReminderRequestDate != null) {
            reminderRequestDate = mReminderRequestDate.getTime();
        }
        editor.putLong(APPIRATER_REMINDER_REQUEST_DATE, reminderRequestDate);
        editor.putInt(APPIRATER_USE_COUNT, mUseCount);
        editor.putInt(APPIRATER_SIG_EVENT_COUNT, mSignificantEventCount);
        editor.putInt(APPIRATER_CURRENT_VERSION, mCurrentVersion);
        editor.putBoolean(APPIRATER_RATED_CURRENT_VERSION, mRatedCurrentVersion);
        editor.putBoolean(APPIRATER_DECLINED_TO_RATE, mDeclinedToRate);
        // commit writes synchronously before returning.
        editor.commit();
    }
}
