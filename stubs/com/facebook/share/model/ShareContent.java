/*
 * Stand-in for the Facebook SDK's shared content: the base of what the dialogs show. Its fields
 * travel as extras of the intent that starts the stand-in's dialog screen.
 */
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareContent {
    private final Bundle extras;

    ShareContent(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }
}
