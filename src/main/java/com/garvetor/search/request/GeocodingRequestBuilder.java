/*
 * Builds a forward geocoding request that sends address text and gets back locations parsed as
 * GeocodingResponse. buildRequest checks the SearchManager auth key and the address first. It then
 * builds the versioned URL with the auth key and server language as path parameters, and the query
 * plus optional country filters as query parameters.
 */
package com.garvetor.search.request;

import android.text.TextUtils;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.search.SearchManager;
import com.garvetor.search.SearchUrlConf;
import com.garvetor.search.business.GeocodingResponse;
import com.garvetor.search.utils.RequestUtils;

public class GeocodingRequestBuilder extends MTPRequestBuilder {
    private final static String TAG = "GeocodingRequestBuilder";
    /**
     * The %s takes WS_VERSION, giving "/geocoding/geocode/2".
     */
    private final static String URL_SPECIFIC_PART = "/geocoding/geocode/%s";
    private final static Integer WS_VERSION = 2;

    private static final String PARAM_QUERY = "query";
    private static final String PARAM_COUNTRY = "country";
    private static final String PARAM_FAV_COUNTRY = "favCountry";

    private String address;
    private String country;
    private String favCountry;
    private String authKey;

    public GeocodingRequestBuilder setAddress(String address) {
        this.address = address;
        return this;
    }

    public GeocodingRequestBuilder setCountry(String country) {
        this.country = country;
        return this;
    }

    /**
     * Returns nothing, so unlike the other setters it cannot be chained.
     */
    public void setFavCountry(String favCountry) {
        this.favCountry = favCountry;
    }

    @Override
    public MTPJsonRequest buildRequest() {
        MLog.d(TAG, "Build request to get address coordinates");
        // The key is checked before the address, so when both are missing the auth-key error is
        // the one thrown.
        authKey = SearchManager.getInstance().getAuthKey();
        if (TextUtils.isEmpty(authKey)) {
            throw new IllegalStateException("An authentification key must be provided with MTPPoiManager#initAuthKey()");
        }
        if (TextUtils.isEmpty(address)) {
            throw new IllegalStateException("Address cannot be empty");
        }

        String url = SearchUrlConf.getSearchBaseUrl(SearchManager.getInstance().getProfile()) + String.format(URL_SPECIFIC_PART, WS_VERSION);
        MTPQueryParams mtpQueryParams = new MTPQueryParams();
        mtpQueryParams.addDefaultParams();
        mtpQueryParams.putParam(PARAM_QUERY, address);
        // Country filters are sent only when non-empty; null and "" both leave the parameter out.
        if (country != null && !country.isEmpty()) {
            mtpQueryParams.putParam(PARAM_COUNTRY, country);
        }
        if (favCountry != null && !favCountry.isEmpty()) {
            mtpQueryParams.putParam(PARAM_FAV_COUNTRY, favCountry);
        }

        MTPUrlBuilder mtpUrlBuilder = new MTPUrlBuilder(url)
                .addPathParams(authKey)
                .addPathParams(RequestUtils.getServerLanguage())
                .setQueryParams(mtpQueryParams);
        setUrlBuilder(mtpUrlBuilder);
        // No listener is set here, unlike the completion builder.
        setClazz(GeocodingResponse.class);
        return super.buildRequest();
    }
}
