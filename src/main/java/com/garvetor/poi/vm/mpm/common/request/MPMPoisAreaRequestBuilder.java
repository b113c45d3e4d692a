/*
 * Builds a JSON request for points of interest inside a rectangle given by two corner points, and
 * turns the reply into results for an MPMPoisAreaListener. Callers chain the setters for the
 * corners, zoom level, criteria list and listener before calling buildRequest. buildRequest checks
 * those values, assembles the URL path and query string, registers the inner response listener and
 * result class, and then hands off to the superclass. When a reply arrives, the inner listener
 * parses the response object into a list of MPMPoiArea and passes either that list or an error to
 * podListener.
 */
package com.garvetor.poi.vm.mpm.common.request;

import android.text.TextUtils;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPResponseListener;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.poi.MTPPoiManager;
import com.garvetor.poi.vm.business.APIGeoPoint;
import com.garvetor.poi.vm.business.VMAPIRestResponse;
import com.garvetor.poi.vm.mpm.common.business.MPMFilter;
import com.garvetor.poi.vm.mpm.common.business.MPMParams;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiArea;
import com.garvetor.poi.vm.mpm.common.business.MPMPoisAreaListener;
import com.garvetor.poi.vm.mpm.common.parser.MPMPoisAreaRequestParser;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * The MPMPoisAreaRequestBuilder class is based on the {@link MTPRequestBuilder}
 * This request needs an {@link MPMPoisAreaListener} object a {@link List} object of
 * params which contains criteria to retrieve the pois.
 */
public class MPMPoisAreaRequestBuilder extends MTPRequestBuilder {

    private static final String TAG = "MPMPoisAreaRequestBuilder";

    protected static final String POI_CRIT_JSON = "PoiCrit.json2";

    protected static final String PARAM_KEY = "param";
    protected static final String OBFUSCATION_KEY = "obfuscation";
    protected static final String FORMAT_MODE_KEY = "formatMode";
    protected static final String ZOOM_LEVEL_KEY = "zoomLevel";

    protected static final String VERSION_VALUE = "10";
    protected static final String AUTH_KEY = "authKey";
    protected static final String CHARSET = "UTF-8";
    protected static final String CHARSET_KEY = "charset";

    /**
     * Each entry becomes one "param" query value; buildRequest rejects a null or empty list.
     */
    protected List<MPMParams> params;
    protected APIGeoPoint topLeftCorner;
    protected APIGeoPoint bottomRightCorner;
    protected String zoomLevel;
    /**
     * Read only when a reply arrives, so replacing it after buildRequest changes who is notified.
     */
    protected MPMPoisAreaListener podListener;

    /**
     * Sits between the network layer and podListener: any exception raised while parsing is
     * reported to podListener as a 400 body error instead of escaping the callback.
     */
    private MTPResponseListener<VMAPIRestResponse> listener = new MTPResponseListener<VMAPIRestResponse>() {


        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(VMAPIRestResponse pointOfDataResponse) {
            if (podListener != null) {

                try {
                    // The cast is unchecked, so elements that are not MPMPoiArea only fail later,
                    // when the caller reads them from the list.
                    List<MPMPoiArea> serviceArea = (List<MPMPoiArea>) new MPMPoisAreaRequestParser().handleResponse(pointOfDataResponse.getResponseObject());
                    podListener.onSuccess(serviceArea);

                } catch (Exception e) {
                    e.printStackTrace();
                    // This catch also covers exceptions thrown by podListener.onSuccess itself, so
                    // a failing success callback is followed by onError.
                    MTPBodyError bodyError = new MTPBodyError(HttpURLConnection.HTTP_BAD_REQUEST, "Error during the reception of the pois");
                    podListener.onError(bodyError);
                }

            }
        }

        @Override
        public void onError(MTPBodyError responseError) {
            if (podListener != null) {
                // Network errors are forwarded unchanged, without the 400 wrapping used for parse
                // failures.
                podListener.onError(responseError);
            }

        }
    };

    public MPMPoisAreaRequestBuilder setTopLeftCorner(APIGeoPoint topLeftCorner) {
        this.topLeftCorner = topLeftCorner;
        return this;
    }

    public MPMPoisAreaRequestBuilder setBottomRightCorner(APIGeoPoint bottomRightCorner) {
        this.bottomRightCorner = bottomRightCorner;
        return this;
    }

    public MPMPoisAreaRequestBuilder setParams(List<MPMParams> params) {
        this.params = params;
        return this;
    }

    public MPMPoisAreaRequestBuilder setZoomLevel(String zoomLevel) {
        this.zoomLevel = zoomLevel;
        return this;
    }

    public MPMPoisAreaRequestBuilder setPodListener(MPMPoisAreaListener listener) {
        this.podListener = listener;
        return this;
    }

    @Override
    public MTPJsonRequest buildRequest() {

        MLog.d(TAG, "build request to get pod using a bound");

        // The key comes from the process-wide MTPPoiManager, so it must be configured there before
        // any request is built.
        String authKey = MTPPoiManager.getInstance().getAuthKey();
        if (authKey == null) {
            throw new IllegalStateException("User must specify the auth key in the application class");
        }

        // A latitude or longitude of exactly -1.0 on either corner is rejected as an empty field;
        // both corners must already be set, because they are dereferenced here.
        if ((this.topLeftCorner.getLatitude() == -1.0 || this.topLeftCorner.getLongitude() == -1.0)
                || (this.bottomRightCorner.getLatitude() == -1.0 || this.bottomRightCorner.getLongitude() == -1.0)
                ) {
            throw new IllegalArgumentException("Url param contains empty field");
        }


        if (this.params == null || this.params.size() == 0) {
            throw new IllegalArgumentException("At least a Poi Crit param should be set");
        }

        if (this.podListener == null) {
            throw new IllegalArgumentException("The listener should not be null");
        }


        MTPQueryParams queryParams = new MTPQueryParams();
        queryParams.putParam(AUTH_KEY, authKey);
        queryParams.putParam(CHARSET_KEY, CHARSET);
        // zoomLevel is not checked above and is added as whatever string was set.
        queryParams.putParam(ZOOM_LEVEL_KEY, zoomLevel);
        queryParams.putParam(OBFUSCATION_KEY, "false");
        queryParams.putParam(FORMAT_MODE_KEY, "1");

        // The path is the base URL, the version, the endpoint and then both corners as
        // longitude:latitude joined by a colon; for example, top-left (lat 48.9, lon 2.3) and
        // bottom-right (lat 48.8, lon 2.4) give the segment "2.3:48.9:2.4:48.8".
        MTPUrlBuilder urlBuilder = new MTPUrlBuilder(MTPPoiManager.getInstance().getPoiCritBaseUrl())
                .addPathParams(VERSION_VALUE)
                .addPathParams(POI_CRIT_JSON)
                .addPathParams(getTopLeftCornerCoordinates() + ":" + getBottomRightCornerCoordinates())
                .setQueryParams(getParamsArguments(queryParams));


        setUrlBuilder(urlBuilder);

        MLog.d(TAG, "Poi Crit Request URL : " + urlBuilder.build());


        // The listener and response class are set before delegating, so the superclass builds a
        // request that parses the body as VMAPIRestResponse and reports to the wrapper above.
        setListener(listener);
        setClazz(VMAPIRestResponse.class);

        return super.buildRequest();
    }

    /**
     * Longitude comes first, then latitude, each in Java's default double-to-string form.
     */
    private String getTopLeftCornerCoordinates() {
        return new StringBuilder().append(topLeftCorner.getLongitude()).append(":").append(topLeftCorner.getLatitude()).toString();
    }

    private String getBottomRightCornerCoordinates() {
        return new StringBuilder().append(bottomRightCorner.getLongitude()).append(":").append(bottomRightCorner.getLatitude()).toString();
    }

    /**
     * Construct POI_CRIT params arguments
     */
    protected MTPQueryParams getParamsArguments(MTPQueryParams queryParams) {
        MLog.d(TAG, "construct Params arguments for the request");


        // Makes one putParam call per MPMParams, all under the same "param" key, on the query
        // params already filled in by buildRequest.
        for (MPMParams param : this.params) {
            queryParams.putParam(PARAM_KEY, buildParam(param));
        }

        return queryParams;
    }


    /**
     * Encodes one criteria set as its type, "||", an optional provider clause and then an optional
     * criteria clause. Filters are written only when fields are non-empty: type T with fields
     * ["X","Y"] and filter (price, lt, 2) gives "T||A|provider eq X or provider eq Y|price lt 2|",
     * and the same type and fields with no filters give "T||provider eq X or provider eq Y|".
     */
    private String buildParam(MPMParams params) {

        StringBuilder builder = new StringBuilder();

        builder.append(params.getType());
        builder.append("||");

        if (params.getFields().size() > 0) {
            if (params.getFilters().size() > 0) {
                builder.append("A|");
                builder.append(getFieldsArgument(params.getFields()));
                builder.append("|");
                builder.append(getFiltersArgument(params.getFilters()));
            } else {
                builder.append(getFieldsArgument(params.getFields()));
                builder.append("|");
            }
        }

        String criteria = params.getCriteria();
        // Null or empty criteria skip this clause; otherwise it is the criteria type's code, a
        // colon, the criteria and a trailing bar.
        if (!TextUtils.isEmpty(criteria)) {
            builder.append(params.getCriteriaType().getCriteriaType());
            builder.append(":");
            builder.append(criteria);
            builder.append("|");
        }

        return builder.toString();
    }


    private String getFiltersArgument(List<MPMFilter> filters) {

        StringBuilder builder = new StringBuilder();

        // Each filter becomes "type comparator value|", so the result ends with a bar whenever the
        // list is non-empty.
        for (MPMFilter filter : filters) {
            builder.append(filter.getType());
            builder.append(" ");
            builder.append(filter.getComparator());
            builder.append(" ");
            builder.append(filter.getValue());
            builder.append("|");
        }

        return builder.toString();
    }

    private String getFieldsArgument(List<String> fields) {

        StringBuilder builder = new StringBuilder();
        for (String field : fields) {
            // The " or " separator is added only once the builder already holds text, so fields
            // ["X","Y"] give "provider eq X or provider eq Y".
            if (TextUtils.isEmpty(builder.toString())) {
                builder.append("provider eq ");
                builder.append(field);
            } else {
                builder.append(" or ");
                builder.append("provider eq ");
                builder.append(field);
            }
        }

        return builder.toString();
    }

}
