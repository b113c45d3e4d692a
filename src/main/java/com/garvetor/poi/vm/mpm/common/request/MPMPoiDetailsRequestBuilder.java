/*
 * Builds a JSON request that fetches the details of a single POI by its id, typed to the caller's
 * POI class. Chained setters store the id, language, class and listener. buildRequest validates
 * them and defaults the language to English. It then builds the URL against the manager's API base
 * URL and attaches a PoiDetailsResponseListener created from the listener and class. Last, it sets
 * MPMPoiDetailsResponse as the response class and hands over to the superclass. Each missing
 * required setting is reported as an IllegalStateException.
 */
package com.garvetor.poi.vm.mpm.common.request;

import android.text.TextUtils;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.poi.MTPPoiManager;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsListener;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsResponse;
import com.garvetor.poi.vm.mpm.models.Language;

/**
 * Class in charge of building a request to retrieve an MPMPoiDetails object. Note that the builder must be
 * parameterized by the specific type of poi that you want to retrieve. Example:
 * <code>
 * MTPJsonRequest req = new MPMPoiDetailsRequestBuilder&lt;GasStationPoi&gt;()
 * .setLanguage(Language.ENGLISH) //Optional. If not provided English by default.
 * .setPoiID("Some poi id")
 * .setPodListener(listener)
 * .setPoiClass(GasStationPoi.class)
 * .buildRequest();
 * </code>
 *
 */
public class MPMPoiDetailsRequestBuilder<T extends MPMPoiDetails> extends MTPRequestBuilder {
    //Class TAG
    private static final String TAG = MPMPoiDetailsRequestBuilder.class.getSimpleName();
    //Constants
    protected final static String POI_JSON = "POI.json2";
    protected final static String VERSION_VALUE = "2";
    protected final static String CHARSET_KEY = "charset";
    protected final static String CHARSET = "UTF-8";

    /** The key for the server to know the original client */
    protected static final String SOURCE = "source";
    protected static final String AUTH_KEY = "authKey";
    protected static final String OBFUSCATION_KEY = "obfuscation";
    protected static final String AGGREGATION_SOURCE = "AGG";

    //Fields
    private String poiID;
    //Complex Fields
    protected MPMPoiDetailsListener podListener;
    private Class<T> poiClass;
    //Complex Objects
    private Language language;

    @Override
    public MTPJsonRequest buildRequest() {
        MLog.d(TAG, "build request to get pod using a bound");
        // Must come before createUrlBuilder, because that method reads language.getLanguageCode
        // and relies on checkLanguage having replaced a null language.
        checkRequirements();
        MTPUrlBuilder urlBuilder = createUrlBuilder();
        setUrlBuilder(urlBuilder);
        // The same POI class stored by setPoiClass is passed on, so the listener can deserialise
        // into the caller's type T.
        setListener(PoiDetailsResponseListener.create(podListener, poiClass));
        setClazz(MPMPoiDetailsResponse.class);

        return super.buildRequest();
    }

    /**
     * Checks run in this order, so the first failing one decides the message; checkLanguage never
     * throws and only applies the English default.
     */
    private void checkRequirements() {
        checkAuthKey();
        checkPoiId();
        checkLanguage();
        checkListener();
        checkClass();
    }

    private void checkListener() {
        if (podListener == null) {
            throw new IllegalStateException("The listener should not be null");
        }
    }

    private void checkLanguage() {
        if (language == null || TextUtils.isEmpty(language.getLanguageCode())) {
            language = Language.ENGLISH;
        }
    }

    private void checkPoiId() {
        if (TextUtils.isEmpty(poiID)) {
            throw new IllegalStateException("User must specify a Poi ID");
        }
    }

    private void checkAuthKey() {
        if (MTPPoiManager.getInstance().getAuthKey() == null) {
            throw new IllegalStateException("User must specify the auth key in the application class");
        }
    }

    private void checkClass() {
        if (poiClass == null) {
            throw new IllegalStateException("the user should define the class to be returned");
        }
    }

    /**
     * Creates base URL for building a POI details request.
     * The structure is:
     * <code>~/{version}/POI.json2/{POI_ID}/{language_code}?query_params ...</code>
     */
    private MTPUrlBuilder createUrlBuilder(){
        // This uses the API base URL, unlike the concentric search, which uses the POI base URL;
        // the id and the language code become path segments.
        MTPUrlBuilder mtpUrlBuilder = new MTPUrlBuilder(MTPPoiManager.getInstance().getApirBaseUrl())
                .addPathParams(VERSION_VALUE)
                .addPathParams(POI_JSON).addPathParams(poiID)
                .addPathParams(language.getLanguageCode())
                .setQueryParams(createQueryParams());
        // The built string is only logged; the builder itself is returned so that buildRequest can
        // set it.
        String url = mtpUrlBuilder.build();
        MLog.d(TAG, "Poi Crit Request URL : " + url);
        return mtpUrlBuilder;
    }

    /**
     * Creates the query params for the poi details request
     */
    private MTPQueryParams createQueryParams() {
        // The key is read fresh from the manager; checkAuthKey has already ensured it is not null
        // by this point.
        String authKey = MTPPoiManager.getInstance().getAuthKey();
        MTPQueryParams queryParams = new MTPQueryParams();
        queryParams.putParam(AUTH_KEY, authKey);
        queryParams.putParam(CHARSET_KEY, CHARSET);
        queryParams.putParam(OBFUSCATION_KEY, "false");
        queryParams.putParam(SOURCE, AGGREGATION_SOURCE);
        return queryParams;
    }

    //builder methods
    public MPMPoiDetailsRequestBuilder<T> setPoiID(String poiID) {
        this.poiID = poiID;
        return this;
    }

    public MPMPoiDetailsRequestBuilder<T> setLanguage(Language language) {
        this.language = language;
        return this;
    }

    /**
     * Must be the Class object of T, for example GasStationPoi.class for a builder typed with
     * GasStationPoi.
     */
    public MPMPoiDetailsRequestBuilder<T> setPoiClass(Class<T> poiClass) {
        this.poiClass = poiClass;
        return this;
    }

    public MPMPoiDetailsRequestBuilder<T> setPodListener(
            MPMPoiDetailsListener podListener) {
        this.podListener = podListener;
        return this;
    }
}
