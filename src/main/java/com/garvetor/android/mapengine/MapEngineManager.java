/*
 * Process-wide holder of the active MTPProfile. getInstance is synchronized, so concurrent first
 * calls still share one lazily created instance; the profile starts as RELEASE until setProfile
 * replaces it.
 */
package com.garvetor.android.mapengine;

import com.garvetor.nf.MTPProfile;

public class MapEngineManager {
    private static final String TAG = "MapEngineManager";

    private static MapEngineManager instance;

    private MTPProfile.Profile profile = MTPProfile.Profile.RELEASE;

    private MapEngineManager() {
    }

    public static synchronized MapEngineManager getInstance() {
        if (instance == null) {
            instance = new MapEngineManager();
        }
        return instance;
    }

    public MTPProfile.Profile getProfile() {
        return profile;
    }

    public void setProfile(MTPProfile.Profile profile) {
        this.profile = profile;
    }
}
