/*
 * Stand-in for the Facebook SDK's link content.
 */
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

/**
 * build() shares the Builder's Bundle, so later setter calls change built content, unlike the SDK.
 */
public final class ShareLinkContent extends ShareContent {
    private ShareLinkContent(Bundle extras) {
        super(extras);
    }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public Builder setContentTitle(String contentTitle) {
            extras.putString("contentTitle", contentTitle);
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            extras.putString("contentDescription", contentDescription);
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            extras.putParcelable("imageUrl", imageUrl);
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            extras.putParcelable("contentUrl", contentUrl);
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(extras);
        }
    }
}
