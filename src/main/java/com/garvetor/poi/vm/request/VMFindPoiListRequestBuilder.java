/*
 * Builds the request that lists points of interest for one product around a single point, paged by
 * a count and a start index. buildRequest checks the auth key, product id and coordinates, and
 * puts nb and sidx in the query. It lays out poi/findPoi/2/authKey/language/productId/lon:lat on
 * the base URL, and the response maps to VMPoiRequestResponse.
 */
package com.garvetor.poi.vm.request;

import android.text.TextUtils;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.poi.MTPPoiManager;
import com.garvetor.poi.vm.business.APIGeoPoint;
import com.garvetor.poi.vm.business.VMPoiRequestResponse;
import com.garvetor.poi.vm.utils.RequestHelper;

public class VMFindPoiListRequestBuilder extends MTPRequestBuilder {

    private static final String TAG = "VMFindPoiListRequestBuilder";

    private static final String REQUEST_VERSION_VALUE = "2";
    private static final String SPECIFIC_PART_1 = "poi";
    private static final String SPECIFIC_PART_2 = "findPoi";
    private static final String PARAM_NUMBER = "nb";
    private static final String PARAM_INDEX = "sidx";

    private APIGeoPoint apiGeoPoint;
    private String productId;
    /**
     * The count and start index default to 0 when their setters are not called. Both are sent as
     * they are, with no range check.
     */
    private int wantedPoisNumber;
    private int wantedIndex;

    public VMFindPoiListRequestBuilder() {
        super();
    }

    public VMFindPoiListRequestBuilder setApiGeoPoint(APIGeoPoint apiGeoPoint) {
        this.apiGeoPoint = apiGeoPoint;
        return this;
    }

    public VMFindPoiListRequestBuilder setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public VMFindPoiListRequestBuilder setWantedPoisNumber(int wantedPoisNumber) {
        this.wantedPoisNumber = wantedPoisNumber;
        return this;
    }

    public VMFindPoiListRequestBuilder setWantedIndex(int wantedIndex) {
        this.wantedIndex = wantedIndex;
        return this;
    }


    @Override
    public MTPJsonRequest buildRequest() {
        MLog.d(TAG, "build request to get a list of poi");

        String authKey = MTPPoiManager.getInstance().getAuthKey();
        // A null key throws IllegalStateException. An empty key falls through to the next check
        // and throws IllegalArgumentException instead.
        if (authKey == null) {
            throw new IllegalStateException("User must specify the auth key in the application class");
        }

        // productId must be non-null and non-empty. apiGeoPoint must be set, since it is
        // dereferenced directly, and -1 on either coordinate counts as unset.
        if (TextUtils.isEmpty(authKey) ||
                TextUtils.isEmpty(productId) ||
                apiGeoPoint.getLatitude() == -1 ||
                apiGeoPoint.getLongitude() == -1) {
            throw new IllegalArgumentException("Url param contains empty field");
        }

        MTPQueryParams params = new MTPQueryParams();
        // For example, 20 results starting at index 40 give nb=20 and sidx=40.
        params.putParam(PARAM_NUMBER, String.valueOf(wantedPoisNumber));
        params.putParam(PARAM_INDEX, String.valueOf(wantedIndex));

        MLog.d(TAG, "base url : "+MTPPoiManager.getInstance().getBaseUrl());

        MTPUrlBuilder urlBuilder =
                new MTPUrlBuilder(MTPPoiManager.getInstance().getBaseUrl())
                .addPathParams(SPECIFIC_PART_1)
                .addPathParams(SPECIFIC_PART_2)
                .addPathParams(REQUEST_VERSION_VALUE)
                .addPathParams(authKey)
                .addPathParams(RequestHelper.getServerLanguage())
                .addPathParams(productId)
                .addPathParams(getParamCoordinates())
                .setQueryParams(params);

        setUrlBuilder(urlBuilder);
        setClazz(VMPoiRequestResponse.class);

        return super.buildRequest();
    }


    public String getParamCoordinates()
    {
        // Longitude comes first: lon 2.35, lat 48.85 becomes 2.35:48.85, sent as one path segment.
        return apiGeoPoint.getLongitude() + ":" + apiGeoPoint.getLatitude();
    }
}
