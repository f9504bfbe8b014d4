/*
 * Stand-in for the Facebook SDK's entry point (a sign-in service, not rebuilt here). Like the
 * SDK, it refuses to start without an application id, and logs its start under "FacebookSdk".
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static String applicationId;

    public static void setApplicationId(String applicationId) {
        FacebookSdk.applicationId = applicationId;
    }

    public static void sdkInitialize(Context applicationContext) {
        if (applicationId == null || applicationId.isEmpty()) {
            throw new FacebookException("A Facebook application id must be set before the SDK is initialized");
        }
        Log.d("FacebookSdk", "sdkInitialize applicationId=" + applicationId + " context=" + applicationContext.getPackageName());
    }
}
