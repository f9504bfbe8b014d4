/*
 * Stand-in for the Facebook SDK's login manager (a sign-in service, not rebuilt here). A login
 * starts the stand-in's sign-in screen for a result with the permissions asked for; the answer
 * comes back through CallbackManager. Success carries the user's id in the "user_id" extra and
 * makes the current AccessToken, with the asked permissions added to those granted before, and
 * the current Profile.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
    private static final int REQUEST_CODE = 64206;
    private static LoginManager instance;

    private ArrayList<String> requestedPermissions = new ArrayList<String>();

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback, new CallbackManager.ResultFactory<LoginResult>() {
            @Override
            public LoginResult create(Intent data) {
                Set<String> permissions = new HashSet<String>(requestedPermissions);
                AccessToken current = AccessToken.getCurrentAccessToken();
                if (current != null) {
                    permissions.addAll(current.getPermissions());
                }
                AccessToken accessToken = new AccessToken(data.getStringExtra("user_id"), permissions);
                AccessToken.setCurrentAccessToken(accessToken);
                Profile.setCurrentProfile(new Profile(accessToken.getUserId()));
                return new LoginResult(accessToken);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Permissions are not checked by kind here, while the SDK throws FacebookException when a
        // read login asks for a publish permission, and the reverse.
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        requestedPermissions = new ArrayList<String>(permissions);
        Intent intent = new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", requestedPermissions);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
