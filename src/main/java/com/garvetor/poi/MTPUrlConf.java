/*
 * Maps each MTPProfile.Profile to a fixed set of five service base URLs. Static initializers build
 * the sets once, and lookups share them by reference, so every caller asking for the same profile
 * gets the same PoiBaseUrls object. That object's fields are public and can be changed. RELEASE
 * reuses the production object.
 */
package com.garvetor.poi;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPProfile;

public class MTPUrlConf {

    private static final String TAG = "MTPUrlConf";

    /**
     * Plain holder with public fields; toString lists all five so the lookup below can log them.
     */
    public static class PoiBaseUrls {
        public String poiCritURL;
        public String poiBaseURL;
        public String staticBaseURL;
        public String apirBaseURL;
        public String mrPoiBaseUrl;

        @Override
        public String toString() {
            return "PoiBaseUrls{" +
                    "poiCritURL='" + poiCritURL + '\'' +
                    ", poiBaseURL='" + poiBaseURL + '\'' +
                    ", staticBaseURL='" + staticBaseURL + '\'' +
                    ", apirBaseURL='" + apirBaseURL + '\'' +
                    ", mrPoiBaseUrl='" + mrPoiBaseUrl + '\'' +
                    '}';
        }
    }

    private static PoiBaseUrls DEV_BASE_URLS = new PoiBaseUrls();

    static {
        DEV_BASE_URLS.poiBaseURL = "http://mobile.dev.example:89/smeg/mobile";
        DEV_BASE_URLS.poiCritURL = "http://api.dev.example:8084/apir";
        DEV_BASE_URLS.staticBaseURL = "http://static.dev.example/~ci/mobilestatic-trunk/dist/static";
        DEV_BASE_URLS.apirBaseURL = "http://api.dev.example:8084/apir";
        DEV_BASE_URLS.mrPoiBaseUrl = "http://api.dev.example:8085/apir";
    }

    ;

    private static PoiBaseUrls STAGING_BASE_URLS = new PoiBaseUrls();

    static {
        STAGING_BASE_URLS.poiBaseURL = "http://labs.example/smeg";
        STAGING_BASE_URLS.poiCritURL = "http://labs.example/apir";
        STAGING_BASE_URLS.staticBaseURL = "http://download.example/mobile/static";
        STAGING_BASE_URLS.apirBaseURL = "http://labs.example/apir";
        STAGING_BASE_URLS.mrPoiBaseUrl = "http://rest.example/apir";
    }

    ;

    private static PoiBaseUrls PROD_BASE_URLS = new PoiBaseUrls();

    static {
        PROD_BASE_URLS.poiBaseURL = "https://mobile.example/smeg/mobile";
        PROD_BASE_URLS.poiCritURL = "https://rest.example/apir";
        PROD_BASE_URLS.staticBaseURL = "https://download.example/mobile/static";
        PROD_BASE_URLS.apirBaseURL = "https://rest.example/apir";
        PROD_BASE_URLS.mrPoiBaseUrl = "https://rest.example/apir";
    }

    /**
     * Alias, not a copy: RELEASE and PRODUCTION return the same object, so a change made through
     * one shows in the other.
     */
    private static PoiBaseUrls RELEASE_BASE_URLS = PROD_BASE_URLS;


    public static PoiBaseUrls getBaseUrlsByProfile(MTPProfile.Profile profile) {

        PoiBaseUrls returnBaseUrls = null;
        // Switching on a null profile throws NullPointerException. A profile not listed here falls
        // to the default branch and gets the release URLs.
        switch (profile) {
            case DEV:
                returnBaseUrls = DEV_BASE_URLS;
                break;
            case STAGING:
                returnBaseUrls = STAGING_BASE_URLS;
                break;
            case PRODUCTION:
                returnBaseUrls = PROD_BASE_URLS;
                break;
            case RELEASE:
            default:
                returnBaseUrls = RELEASE_BASE_URLS;
                break;
        }
        // Logs the whole URL set on every lookup.
        MLog.d(TAG, "PoiBaseUrl : " + returnBaseUrls);
        return returnBaseUrls;
    }
}
