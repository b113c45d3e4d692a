/*
 * Builds the request that finds points of interest inside a rectangular map area. Callers chain
 * the setters for the type bitmask, the two corner points and the zoom level, then call
 * buildRequest. It checks the auth key and the corners, turns each set type bit into a db query
 * parameter, and lays out the path as pod/find/3/authKey/language/bounds/zoom on the manager's
 * base URL. The response is mapped to VMPodRequestResponse.
 */
package com.garvetor.poi.vm.request;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.poi.MTPPoiManager;
import com.garvetor.poi.vm.business.APIGeoPoint;
import com.garvetor.poi.vm.business.VMPodRequestResponse;
import com.garvetor.poi.vm.utils.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VMFindPodRequestBuilder extends MTPRequestBuilder {

    private static final String TAG = "VMFindPodRequestBuilder";

    protected static final String SPECIFIC_PART_1 = "pod";
    protected static final String SPECIFIC_PART_2 = "find";
    protected static final String FRONT_REQUEST_VERSION_VALUE = "3";
    private static final String PARAM_DATABASE = "db";

    /**
     * The type flags are distinct powers of two, so they can be OR-ed into one type value. 16 is
     * not among them, so a bit set there adds no parameter.
     */
    public final static int VMFrontServerPodTypeRestaurant = 1;
    public final static int VMFrontServerPodTypeHotel = 2;
    public final static int VMFrontServerPodTypeTourisme = 4;
    public final static int VMFrontServerPodTypeParking = 8;
    public final static int VMFrontServerPodTypeServices = 32;
    public final static int VMFrontServerPodTypeTrafficEvt = 64;

    /**
     * Bitmask of the flags above. Left at 0, it selects no database and the query carries no db
     * parameter.
     */
    protected int type;
    protected APIGeoPoint topLeftCorner;
    protected APIGeoPoint bottomRightCorner;
    /**
     * Sent as the last path segment; an unset zoom is sent as 0.
     */
    protected int zoomLevel;

    public VMFindPodRequestBuilder() {
        super();
    }

    public VMFindPodRequestBuilder setType(int type) {
        this.type = type;
        return this;
    }


    public VMFindPodRequestBuilder setTopLeftCorner(APIGeoPoint topLeftCorner) {
        this.topLeftCorner = topLeftCorner;
        return this;
    }

    /**
     * Setter of the bottom right corner
     *
     * @param bottomRightCorner
     * @return VMFindPodRequestBuilder
     */
    public VMFindPodRequestBuilder setBottomRightCorner(APIGeoPoint bottomRightCorner) {
        this.bottomRightCorner = bottomRightCorner;
        return this;
    }

    /**
     * Fix the zoom level
     *
     * @param zoomLevel
     * @return VMFindPodRequestBuilder
     */
    public VMFindPodRequestBuilder setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
        return this;
    }

    @Override
    public MTPJsonRequest buildRequest() {
        MLog.d(TAG, "build request to get pod using a bound");

        String authKey = MTPPoiManager.getInstance().getAuthKey();

        // The auth key comes from the singleton manager and becomes a path segment. A null key
        // stops the build with IllegalStateException, but an empty key is not rejected here.
        if (authKey == null) {
            throw new IllegalStateException("User must specify the auth key in the application class");
        }

        // A value of -1 on any coordinate is treated as missing. Both corners must already be set,
        // because they are dereferenced without a null check; an unset corner throws
        // NullPointerException here.
        if (topLeftCorner.getLatitude() == -1 || topLeftCorner.getLongitude() == -1 ||
            bottomRightCorner.getLatitude() == -1 || bottomRightCorner.getLongitude() == -1) {
            throw new IllegalArgumentException("Url param contains empty field");
        }


        MTPQueryParams queryParams = new MTPQueryParams();

        queryParams.putParams(getTypeArgStr());

        MTPUrlBuilder urlBuilder =
                new MTPUrlBuilder(MTPPoiManager.getInstance().getBaseUrl())
                .addPathParams(SPECIFIC_PART_1)
                .addPathParams(SPECIFIC_PART_2)
                .addPathParams(FRONT_REQUEST_VERSION_VALUE)
                .addPathParams(authKey)
                .addPathParams(RequestHelper.getServerLanguage())
                .addPathParams(getTopLeftCornerCoordinates() + ":" + getBottomRightCornerCoordinates())
                .addPathParams(zoomLevel+"")
                .setQueryParams(queryParams);

        setUrlBuilder(urlBuilder);
        setClazz(VMPodRequestResponse.class);

        return super.buildRequest();
    }

    /**
     * One database parameter per type flag set in the type bitmask.
     */
    public List<NameValuePair> getTypeArgStr() {
        // Flags are tested in a fixed order, so db values always come out in the order REST,
        // HOTBK, GV, PRK, STS, EVT, filtered by the mask. For example, type 3 (restaurant plus
        // hotel) yields db=REST and db=HOTBK as two entries with the same key.
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        if ((type & VMFrontServerPodTypeRestaurant) == VMFrontServerPodTypeRestaurant) {
            params.add(new BasicNameValuePair(PARAM_DATABASE, "REST"));
        }

        if ((type & VMFrontServerPodTypeHotel) == VMFrontServerPodTypeHotel) {
            params.add(new BasicNameValuePair(PARAM_DATABASE, "HOTBK"));
        }

        if ((type & VMFrontServerPodTypeTourisme) == VMFrontServerPodTypeTourisme) {
            params.add(new BasicNameValuePair(PARAM_DATABASE, "GV"));
        }

        if ((type & VMFrontServerPodTypeParking) == VMFrontServerPodTypeParking) {
            params.add(new BasicNameValuePair(PARAM_DATABASE, "PRK"));
        }

        if ((type & VMFrontServerPodTypeServices) == VMFrontServerPodTypeServices) {
            params.add(new BasicNameValuePair(PARAM_DATABASE, "STS"));
        }

        if ((type & VMFrontServerPodTypeTrafficEvt) == VMFrontServerPodTypeTrafficEvt) {
            params.add(new BasicNameValuePair(PARAM_DATABASE, "EVT"));
        }

        return params;
    }

    /**
     * Longitude comes before latitude, the reverse of the usual lat/lon order.
     */
    private String getTopLeftCornerCoordinates() {
        return topLeftCorner.getLongitude() + ":" + topLeftCorner.getLatitude();
    }


    private String getBottomRightCornerCoordinates() {
        return bottomRightCorner.getLongitude() + ":" + bottomRightCorner.getLatitude();
    }
}
