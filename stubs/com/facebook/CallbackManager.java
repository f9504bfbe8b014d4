/*
 * Stand-in for the Facebook SDK's callback manager. The login and the dialogs start the
 * stand-in's screen for a result; onActivityResult hands that result to the callback registered
 * for its request code: an "error" extra in the data is an error, RESULT_OK a success, anything
 * else a cancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * Builds the success result of one request from the data that its screen answered with.
     */
    public interface ResultFactory<RESULT> {
        RESULT create(Intent data);
    }

    private static class Registration<RESULT> {
        private final FacebookCallback<RESULT> callback;
        private final ResultFactory<RESULT> resultFactory;

        Registration(FacebookCallback<RESULT> callback, ResultFactory<RESULT> resultFactory) {
            this.callback = callback;
            this.resultFactory = resultFactory;
        }

        void deliver(int resultCode, Intent data) {
            String error = (data != null) ? data.getStringExtra("error") : null;
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(resultFactory.create(data));
            } else {
                callback.onCancel();
            }
        }
    }

    private final Map<Integer, Registration<?>> registrations = new HashMap<Integer, Registration<?>>();

    public <RESULT> void registerCallback(int requestCode, FacebookCallback<RESULT> callback, ResultFactory<RESULT> resultFactory) {
        registrations.put(requestCode, new Registration<RESULT>(callback, resultFactory));
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Registration<?> registration = registrations.get(requestCode);
        if (registration == null) {
            return false;
        }
        registration.deliver(resultCode, data);
        return true;
    }
}
