/*
 * Stand-in for the Facebook SDK's photo: an image URL or a bitmap, and whether the user made it.
 */
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public final class SharePhoto {
    final Bundle extras;

    private SharePhoto(Bundle extras) {
        this.extras = extras;
    }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public Builder setImageUrl(Uri imageUrl) {
            extras.putParcelable("imageUrl", imageUrl);
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            extras.putParcelable("bitmap", bitmap);
            return this;
        }

        public Builder setUserGenerated(boolean userGenerated) {
            extras.putBoolean("userGenerated", userGenerated);
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(extras);
        }
    }
}
