/*
 * Picks REST base URLs: getApirBaseUrl returns the dev URL for the DEV profile and the staging URL
 * for every other profile, logging the choice, while getBingMetaDataBaseUrl returns a fixed
 * metadata host.
 */
package com.garvetor.android.mapengine;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPProfile;

public class UrlConf {

    private static final String TAG = "UrlConf";

    protected static final String STAGING_BASE_URL = "https://rest.tiles.example";
    protected static final String DEV_BASE_URL = "http://dev.tiles.example:8087";
    protected static final String PROD_BASE_URL = "https://rest.tiles.example";

    protected static final String BING_META_DATA_BASE_URL = "http://dev.virtualearth.net";

    public static String getApirBaseUrl(MTPProfile.Profile profile) {
        String url = STAGING_BASE_URL;
        // Switching on a null profile throws NullPointerException before anything is logged.
        switch (profile) {
            case DEV:
                url = DEV_BASE_URL;
            default:
                break;
        }
        MLog.d(TAG, "Base URL : " + url);
        return url;
    }

    public static String getBingMetaDataBaseUrl() {
        return BING_META_DATA_BASE_URL;
    }

}
