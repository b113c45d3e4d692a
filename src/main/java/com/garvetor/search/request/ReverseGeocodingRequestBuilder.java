/*
 * Builds a reverse geocoding request for the place at given coordinates, parsed into the same
 * GeocodingResponse as forward geocoding. Unlike the other builders, it puts the service name,
 * version, auth key and coordinates all into path segments and sends no query parameters.
 */
package com.garvetor.search.request;

import android.text.TextUtils;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.search.SearchManager;
import com.garvetor.search.SearchUrlConf;
import com.garvetor.search.business.GeocodingResponse;

public class ReverseGeocodingRequestBuilder extends MTPRequestBuilder {
    private static final String TAG = "ReverseGeocodingRequestBuilder";
    private static final String URL_SPECIFIC_PART_1 = "geocoding";
    private static final String URL_SPECIFIC_PART_2 = "rgeocode";
    private static final String WS_VERSION = "2";

    /**
     * Empty defaults make buildRequest reject a builder whose coordinates were never set. The
     * values are passed through as strings without parsing.
     */
    private String latitude = "";
    private String longitude = "";

    public ReverseGeocodingRequestBuilder setLatitude(String latitude) {
        this.latitude = latitude;
        return this;
    }

    public ReverseGeocodingRequestBuilder setLongitude(String longitude) {
        this.longitude = longitude;
        return this;
    }

    @Override
    public MTPJsonRequest buildRequest() {
        MLog.d(TAG, "Build reverse geocoding request");
        if (TextUtils.isEmpty(SearchManager.getInstance().getAuthKey())) {
            throw new IllegalStateException("Auth key cannot be null");
        }
        // A null or empty value for either coordinate is rejected.
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            throw new IllegalStateException("No longitude or latitude set");
        }

        MTPUrlBuilder mtpUrlBuilder = new MTPUrlBuilder(SearchUrlConf.getSearchBaseUrl(SearchManager.getInstance().getProfile()))
                .addPathParams(URL_SPECIFIC_PART_1)
                .addPathParams(URL_SPECIFIC_PART_2)
                .addPathParams(WS_VERSION)
                .addPathParams(SearchManager.getInstance().getAuthKey())
                .addPathParams(longitude + ":" + latitude);
        setUrlBuilder(mtpUrlBuilder);
        setClazz(GeocodingResponse.class);
        return super.buildRequest();
    }
}
