/*
 * Keeps one process-wide profile in a static field, starting at RELEASE; setProfile replaces it
 * for every later getProfile call.
 */
package com.garvetor.nf;

public class MTPProfile {

    private static Profile profile = Profile.RELEASE;

    public static Profile getProfile() {
        return profile;
    }

    public static void setProfile(Profile mProfile) {
        profile = mProfile;
    }

    public enum Profile {
        DEV,
        STAGING,
        PRODUCTION,
        RELEASE
    }

}
