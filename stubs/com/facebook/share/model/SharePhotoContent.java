/*
 * Stand-in for the Facebook SDK's photo content: the photos go in the "photos" extra.
 */
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public final class SharePhotoContent extends ShareContent {
    private SharePhotoContent(Bundle extras) {
        super(extras);
    }

    public static class Builder {
        private final Bundle extras = new Bundle();
        private final ArrayList<Bundle> photos = new ArrayList<Bundle>();

        public Builder setContentUrl(Uri contentUrl) {
            extras.putParcelable("contentUrl", contentUrl);
            return this;
        }

        public Builder addPhoto(SharePhoto photo) {
            // A null photo throws here, while the SDK's builder skips it.
            photos.add(photo.extras);
            return this;
        }

        public SharePhotoContent build() {
            extras.putParcelableArrayList("photos", photos);
            return new SharePhotoContent(extras);
        }
    }
}
