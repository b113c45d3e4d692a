/*
 * Holds process-wide settings for point-of-interest requests: the environment profile, an auth
 * key, and the base URLs resolved from that profile. init fetches the singleton and resets the
 * profile to RELEASE, and the setters chain on the same object. Each URL getter loads the URL set
 * from MTPUrlConf on first use and caches it in poiBaseURls.
 */
package com.garvetor.poi;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPProfile;

public class MTPPoiManager {

    private static final String TAG = "MTPPoiManager";

    private static MTPPoiManager instance;

    private MTPProfile.Profile profile;
    private String authKey;
    private MTPUrlConf.PoiBaseUrls poiBaseURls;

    private MTPPoiManager() {
        // singleton: use getInstance() or init()
    }

    public static synchronized MTPPoiManager getInstance() {
        if (instance == null) {
            instance = new MTPPoiManager();
        }

        return instance;
    }

    /**
     * init is not synchronized itself, but getInstance is; calling init again after setProfile
     * puts the profile back to RELEASE.
     */
    public static MTPPoiManager init() {
        MLog.d(TAG, "Initialize MTPPoi Manager");
        MTPPoiManager poiManager = getInstance();
        poiManager.profile = MTPProfile.Profile.RELEASE;
        return poiManager;
    }

    /**
     * Writes through the static instance, which is the object getInstance returns. The cached URL
     * set is not cleared, so a profile change made after any URL getter has run does not change
     * the URLs returned.
     */
    public MTPPoiManager setProfile(MTPProfile.Profile profile) {
        instance.profile = profile;
        return this;
    }

    public MTPPoiManager setAuthKey(String authKey) {
        instance.authKey = authKey;
        return this;
    }

    public String getAuthKey() {
        return authKey;
    }

    public String getMrPoiUrlBase() {
        // Lazy lookup: the profile in force at the first URL call decides the URL set for all
        // later calls. The other four getters share this cache.
        if (poiBaseURls == null) {
            poiBaseURls = MTPUrlConf.getBaseUrlsByProfile(profile);
        }

        return poiBaseURls.mrPoiBaseUrl;
    }

    public String getBaseUrl() {
        if (poiBaseURls == null) {
            poiBaseURls = MTPUrlConf.getBaseUrlsByProfile(profile);
        }

        return poiBaseURls.poiBaseURL;
    }

    public String getPoiCritBaseUrl() {
        if (poiBaseURls == null) {
            poiBaseURls = MTPUrlConf.getBaseUrlsByProfile(profile);
        }

        return poiBaseURls.poiCritURL;
    }

    public String getMobileStaticBaseUrl() {
        if (poiBaseURls == null) {
            poiBaseURls = MTPUrlConf.getBaseUrlsByProfile(profile);
        }

        return poiBaseURls.staticBaseURL;
    }

    public String getApirBaseUrl() {
        if (poiBaseURls == null) {
            poiBaseURls = MTPUrlConf.getBaseUrlsByProfile(profile);
        }

        return poiBaseURls.apirBaseURL;
    }

    public void setAuthKeyOnlyForUT(String authKey) {
        this.authKey = authKey;
    }
}
