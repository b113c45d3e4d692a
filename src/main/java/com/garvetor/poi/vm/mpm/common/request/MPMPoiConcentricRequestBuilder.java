package com.garvetor.poi.vm.mpm.common.request;

import android.text.TextUtils;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.poi.MTPPoiManager;
import com.garvetor.poi.vm.business.APIGeoPoint;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiConcentricListener;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsResponse;
import com.garvetor.poi.vm.mpm.models.Language;
import com.garvetor.poi.vm.utils.RequestHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is made to configure and build a request for searching MPM POIs around a center point.
 */
public class MPMPoiConcentricRequestBuilder extends MTPRequestBuilder {
    //Fields
    private final static String TAG = MPMPoiConcentricRequestBuilder.class.getSimpleName();
    protected final static String VERSION_VALUE = "2";
    protected final static String FIND_POI_JSON = "findPoi.json2";
    protected final static String CHARSET_KEY = "charset";
    protected static final String PARAM_INDEX = "sidx";
    protected static final String PARAM_AUTH = "authKey";
    protected static final String PARAM_CENTER = "center";
    protected static final String PARAM_NUMBER = "nb";
    protected static final String PARAM_DIST = "dist";
    protected static final String PARAM_NB_RANGE = "nbrange";
    protected static final String CHARSET = "UTF-8";
    protected static final String SOURCE_KEY = "source";
    protected static final String SOURCE = "AGG";
    protected static final String OBFUSCATION_KEY = "obfuscation";

    //Fields
    private int wantedIndex;
    private int wantedPoisNumber;
    /**
     * -1 marks an unset range; nbrange is sent only when both values differ from -1, so calling
     * setRangeX(0) alone sends no range.
     */
    private int rangeX = -1;
    private int rangeY = -1;
    //Complex Fields
    private String type;
    /**
     * Starts empty; setRays may replace it with null, and buildRequest then simply omits the dist
     * parameter.
     */
    private List<String> rays = new ArrayList<String>();
    private Class<? extends MPMPoiDetails> poiClass;
    //Complex Objects
    private APIGeoPoint apiGeoPoint;
    protected MPMPoiConcentricListener poiConcentricListener;
    /**
     * May be left unset: checkLanguage replaces a null language, or one with an empty code, with
     * ENGLISH before the URL is built.
     */
    private Language language;


    public MPMPoiConcentricRequestBuilder setLanguage(Language language) {
        this.language = language;
        return this;
    }

    public MPMPoiConcentricRequestBuilder setApiGeoPoint(APIGeoPoint apiGeoPoint) {
        this.apiGeoPoint = apiGeoPoint;
        return this;
    }

    public MPMPoiConcentricRequestBuilder setType(String type) {
        this.type = type;
        return this;
    }

    public MPMPoiConcentricRequestBuilder setWantedPoisNumber(int wantedPoisNumber) {
        this.wantedPoisNumber = wantedPoisNumber;
        return this;
    }

    public MPMPoiConcentricRequestBuilder setWantedIndex(int wantedIndex) {
        this.wantedIndex = wantedIndex;
        return this;
    }

    public MPMPoiConcentricRequestBuilder setRangeX(int rangeX) {
        this.rangeX = rangeX;
        return this;
    }

    public MPMPoiConcentricRequestBuilder setRangeY(int rangeY) {
        this.rangeY = rangeY;
        return this;
    }

    public MPMPoiConcentricRequestBuilder setRays(List<String> rays) {
        this.rays = rays;
        return this;
    }

    public MPMPoiConcentricRequestBuilder setPoiConcentricListener(MPMPoiConcentricListener poiConcentricListener) {
        this.poiConcentricListener = poiConcentricListener;
        return this;
    }

    public MPMPoiConcentricRequestBuilder setPoiClass(Class<? extends MPMPoiDetails> poiClass) {
        this.poiClass = poiClass;
        return this;
    }

    @Override
    public MTPJsonRequest buildRequest() {
        MLog.d(TAG, "build request to get mpm concentric poi");
        // Must run first: it throws on missing settings and fills in the default language, which
        // the URL path below reads through getLanguageCode.
        checkRequirements();

        //Configure the query params
        MTPQueryParams queryParams = new MTPQueryParams();
        queryParams.putParam(PARAM_NUMBER, String.valueOf(wantedPoisNumber));
        queryParams.putParam(PARAM_INDEX, String.valueOf(wantedIndex));
        queryParams.putParam(PARAM_CENTER, getParamCoordinates());
        queryParams.putParam(PARAM_AUTH, MTPPoiManager.getInstance().getAuthKey());
        queryParams.putParam(CHARSET_KEY, CHARSET);
        queryParams.putParam(SOURCE_KEY, SOURCE);
        queryParams.putParam(OBFUSCATION_KEY, "false");
        // For example, rangeX 10 and rangeY 20 add nbrange=10:20, while leaving either at -1 sends
        // no nbrange.
        if (rangeX != -1 && rangeY != -1) {
            queryParams.putParam(PARAM_NB_RANGE, getNbRange());
        }
        if (rays != null && rays.size() > 0) {
            queryParams.putParam(PARAM_DIST, getDist());
        }

        // The path segments below are appended in order, giving
        // base/2/findPoi.json2/{type}/{language code}/{server language} followed by the query
        // parameters.
        MLog.d(TAG, "base url : " + MTPPoiManager.getInstance().getPoiCritBaseUrl());
        //Create the url builder with the complete resource path
        setUrlBuilder(new MTPUrlBuilder(MTPPoiManager.getInstance().getPoiCritBaseUrl())
                .addPathParams(VERSION_VALUE)//set the version
                .addPathParams(FIND_POI_JSON) //set the service name
                .addPathParams(type)// set the POI and compatible models to search
                .addPathParams(language.getLanguageCode()) //set the language
                .addPathParams(RequestHelper.getServerLanguage())//set the server language
                .setQueryParams(queryParams) //set the query params
        );

        //Configure our own listener for the response
        setListener(new PoiConcentricResponseListener(poiConcentricListener, poiClass));
        setClazz(MPMPoiDetailsResponse.class);

        // Runs only after the URL builder, listener and response class have been set above.
        return super.buildRequest();
    }

    /**
     * Checks run in this order, so a missing auth key is reported before anything else; it raises
     * IllegalStateException, the other failed checks raise IllegalArgumentException, and
     * checkLanguage never throws, it only applies a default.
     */
    private void checkRequirements() {
        checkAuthKey();
        checkCoordinates();
        checkType();
        checkPoiClass();
        checkListener();
        checkLanguage();
    }

    private void checkListener() {
        if (poiConcentricListener == null) {
            throw new IllegalArgumentException("The listener should not be null");
        }
    }

    private void checkPoiClass() {
        if (poiClass == null) {
            throw new IllegalArgumentException("The poi class should not be null");
        }
    }

    private void checkCoordinates() {
        // A value of -1 in either coordinate is treated as unset and rejected.
        if (apiGeoPoint.getLatitude() == -1 || apiGeoPoint.getLongitude() == -1) {
            throw new IllegalArgumentException("User must specify a valid coordinates");
        }
    }

    private void checkType() {
        if (TextUtils.isEmpty(type)) {
            throw new IllegalArgumentException("User must specify a poi type");
        }
    }

    private void checkAuthKey() {
        if (MTPPoiManager.getInstance().getAuthKey() == null) {
            throw new IllegalStateException(
                    "User must specify the auth key in the application class");
        }
    }

    private void checkLanguage() {
        if (language == null || TextUtils.isEmpty(language.getLanguageCode())) {
            language = Language.ENGLISH;
        }
    }

    //Helper methods
    public String getParamCoordinates() {
        // Longitude comes first, then a colon, then latitude; for example, longitude 2.35 and
        // latitude 48.85 give "2.35:48.85".
        return apiGeoPoint.getLongitude() + ":" + apiGeoPoint.getLatitude();
    }

    /**
     * Returns the string for the dist
     */
    private String getDist() {
        StringBuilder stringBuilder = new StringBuilder();
        for (String ray : rays) {
            // The first non-empty text goes in bare and each later ray is prefixed with ";", so
            // ["500","1000"] gives "500;1000"; an empty first ray leaves the builder empty, so
            // ["","500"] gives "500".
            if (TextUtils.isEmpty(stringBuilder.toString())) {
                stringBuilder.append(ray);
            } else {
                stringBuilder.append(";").append(ray);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the string for the nb range
     */
    private String getNbRange() {
        return String.valueOf(rangeX) + ":" + String.valueOf(rangeY);
    }
}
