/*
 * Stand-in for the Facebook SDK's profile of the signed-in user. LoginManager sets the current one.
 */
package com.facebook;

public final class Profile {
    private static Profile currentProfile;

    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        // Kept only in memory here, while the SDK also persists it.
        currentProfile = profile;
    }

    public String getId() {
        return id;
    }
}
