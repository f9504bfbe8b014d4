/*
 * Stand-in for the Facebook SDK's game request content; "to" holds the recipients' ids joined
 * with commas.
 */
package com.facebook.share.model;

import android.os.Bundle;

/**
 * Values sit in one Bundle that build() shares, so later setter calls change built content, unlike
 * the SDK.
 */
public final class GameRequestContent extends ShareContent {
    public enum ActionType {
        SEND, ASKFOR, TURN
    }

    private GameRequestContent(Bundle extras) {
        super(extras);
    }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public Builder setTo(String to) {
            extras.putString("to", to);
            return this;
        }

        public Builder setTitle(String title) {
            extras.putString("title", title);
            return this;
        }

        public Builder setMessage(String message) {
            extras.putString("message", message);
            return this;
        }

        public Builder setData(String data) {
            extras.putString("data", data);
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            extras.putSerializable("actionType", actionType);
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(extras);
        }
    }
}
