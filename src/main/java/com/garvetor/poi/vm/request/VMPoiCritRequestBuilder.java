/*
 * Builds the request for POI criteria within a rectangular map area, served from the manager's
 * PoiCrit base URL. Callers set the two corners, a non-empty list of criterion params, the zoom
 * level and optionally enableSearchParams. buildRequest validates these, puts the auth key,
 * charset and zoom level in the query rather than the path, and appends one param entry per list
 * item. The path is 1/PoiCrit.json2/bounds, and the response maps to VMPoiCritResponse.
 */
package com.garvetor.poi.vm.request;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.poi.MTPPoiManager;
import com.garvetor.poi.vm.business.APIGeoPoint;
import com.garvetor.poi.vm.business.VMPoiCritResponse;

import java.util.List;

public class VMPoiCritRequestBuilder extends MTPRequestBuilder {

    private static final String TAG = "VMPoiCritRequestBuilder";

    protected static final String VERSION_VALUE = "1";
    protected static final String POI_CRIT_JSON = "PoiCrit.json2";
    protected static final String AUTH_KEY = "authKey";
    protected static final String PARAM_KEY = "param";
    protected static final String CHARSET = "UTF-8";
    protected static final String RESS_VOIE_PARAM = "RESS_VOIE";
    protected static final String CP_VILLE_ETAT_PARAM = "RESS_CONCAT_CP_VILLE_ETAT";
    protected static final String PHONE_NUMBER_PARAM = "phoneNumber";
    protected static final String CHARSET_KEY = "charset";
    protected static final String OBFUSCATION_KEY = "obfuscation";
    protected static final String ZOOM_LEVEL_KEY = "zoomLevel";

    protected APIGeoPoint topLeftCorner;
    protected APIGeoPoint bottomRightCorner;

    protected String specifAddress = "";
    protected List<String> params;
    /**
     * Kept as a String and passed straight into the query; nothing checks its value.
     */
    protected String zoomLevel;
    /**
     * Selects which suffix concatenateParams adds to every param; it is false by default.
     */
    protected boolean enableSearchParams = false;

    public VMPoiCritRequestBuilder() {
        super();
    }

    public VMPoiCritRequestBuilder setTopLeftCorner(APIGeoPoint topLeftCorner) {
        this.topLeftCorner = topLeftCorner;
        return this;
    }

    /**
     * Setter of the bottom right corner
     *
     * @param bottomRightCorner
     * @return VMPoiCritRequestBuilder
     */
    public VMPoiCritRequestBuilder setBottomRightCorner(APIGeoPoint bottomRightCorner) {
        this.bottomRightCorner = bottomRightCorner;
        return this;
    }

    public VMPoiCritRequestBuilder setSpecifAddress(String specifAddress) {
        this.specifAddress = specifAddress;
        return this;
    }

    public VMPoiCritRequestBuilder setParams(List<String> params) {
        this.params = params;
        return this;
    }

    public VMPoiCritRequestBuilder setZoomLevel(String zoomLevel) {
        this.zoomLevel = zoomLevel;
        return this;
    }

    public VMPoiCritRequestBuilder setEnableSearchParams(boolean enableSearchParams) {
        this.enableSearchParams = enableSearchParams;
        return this;
    }

    @Override
    public MTPJsonRequest buildRequest() {
        MLog.d(TAG, "build request to get pod using a bound");

        String authKey = MTPPoiManager.getInstance().getAuthKey();

        // A null key throws IllegalStateException. Otherwise the key is sent as the authKey query
        // parameter.
        if (authKey == null) {
            throw new IllegalStateException("User must specify the auth key in the application class");
        }

        // Both corners must be set before building. As in the pod request, -1 on any coordinate
        // counts as missing.
        if (topLeftCorner.getLatitude() == -1 || topLeftCorner.getLongitude() == -1 ||
                bottomRightCorner.getLatitude() == -1 || bottomRightCorner.getLongitude() == -1) {
            throw new IllegalArgumentException("Url param contains empty field");
        }

        // A null or empty list is rejected, because each list entry becomes a param query entry
        // and at least one is required.
        if(params == null || params.size() == 0)
        {
            throw new IllegalArgumentException("At least an Poi Crit param should be set");
        }

        MTPQueryParams queryParams = new MTPQueryParams();

        queryParams.putParam(AUTH_KEY, authKey);
        queryParams.putParam(CHARSET_KEY, CHARSET);
        queryParams.putParam(ZOOM_LEVEL_KEY, zoomLevel);
        queryParams.putParam(OBFUSCATION_KEY, "false");


        MTPUrlBuilder urlBuilder =
                new MTPUrlBuilder(MTPPoiManager.getInstance().getPoiCritBaseUrl())
                        .addPathParams(VERSION_VALUE)
                        .addPathParams(POI_CRIT_JSON)
                        .addPathParams(getTopLeftCornerCoordinates()+ ":" + getBottomRightCornerCoordinates())
                        .setQueryParams(getParamsArguments(queryParams));

        setUrlBuilder(urlBuilder);
        // The URL is built here only to log it, before super.buildRequest() builds the request.
        MLog.d(TAG, "Poi Crit Request URL : "+urlBuilder.build());
        setClazz(VMPoiCritResponse.class);

        return super.buildRequest();
    }

    private String getTopLeftCornerCoordinates() {
        return topLeftCorner.getLongitude() + ":" + topLeftCorner.getLatitude();
    }

    private String getBottomRightCornerCoordinates() {
        return bottomRightCorner.getLongitude() + ":" + bottomRightCorner.getLatitude();
    }

    protected MTPQueryParams getParamsArguments(MTPQueryParams queryParams) {
        MLog.d(TAG, "construct Params arguments for the request");
        // Each entry is put under the same key, param, in list order. The same queryParams object
        // passed in is filled and returned.
        for (String param : params) {
            queryParams.putParam(PARAM_KEY, concatenateParams(param));
        }

        return queryParams;
    }

    protected String concatenateParams(String param) {
        StringBuilder sb = new StringBuilder();

        // With search params on, criterion C becomes
        // C|RESS_VOIE,RESS_CONCAT_CP_VILLE_ETAT,phoneNumber|. Otherwise it becomes C||, which
        // keeps both separators with an empty middle field.
        if (enableSearchParams) {
            sb.append(param).append("|").append(RESS_VOIE_PARAM)
                    .append(",").append(CP_VILLE_ETAT_PARAM)
                    .append(",").append(PHONE_NUMBER_PARAM).append("|");
        }else {
            sb.append(param).append("|").append("|");
        }

        return sb.toString();
    }
}
