/*
 * Stand-in for the Facebook SDK's game request dialog: show starts the stand-in's dialog screen
 * for a result with the content's fields; a success gives a new request id and the recipients of
 * the content shown.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameRequestDialog {
    private static final int REQUEST_CODE = 64208;
    private static long lastRequestId;

    public static final class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }

    private final Activity activity;
    private GameRequestContent shownContent;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback, new CallbackManager.ResultFactory<Result>() {
            @Override
            public Result create(Intent data) {
                String to = shownContent.getExtras().getString("to");
                List<String> recipients = (to != null) ? Arrays.asList(to.split(",")) : new ArrayList<String>();
                // Ids count up from 1 within the process, while the SDK's come from the server.
                return new Result(String.valueOf(++lastRequestId), recipients);
            }
        });
    }

    public void show(GameRequestContent content) {
        shownContent = content;
        activity.startActivityForResult(new Intent("com.facebook.GAME_REQUEST").putExtras(content.getExtras()), REQUEST_CODE);
    }
}
