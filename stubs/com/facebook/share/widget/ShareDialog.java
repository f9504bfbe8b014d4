/*
 * Stand-in for the Facebook SDK's share dialog: show starts the stand-in's dialog screen for a
 * result with the content's fields; the answer comes back through CallbackManager.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private static final int REQUEST_CODE = 64207;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback, new CallbackManager.ResultFactory<Sharer.Result>() {
            @Override
            public Sharer.Result create(Intent data) {
                return new Sharer.Result();
            }
        });
    }

    public void show(ShareContent content) {
        activity.startActivityForResult(new Intent("com.facebook.SHARE").putExtras(content.getExtras()), REQUEST_CODE);
    }
}
