package com.garvetor.poi.mr.request;

import android.text.TextUtils;

import com.garvetor.nf.MTPHeaders;
import com.garvetor.nf.MTPHttpMethods;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPResponseListener;
import com.garvetor.nf.MTPRetryPolicy;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.poi.MTPPoiManager;
import com.garvetor.poi.mr.business.MRRequestResponse;
import com.garvetor.poi.mr.business.SortModel;
import com.garvetor.poi.mr.enums.Language;
import com.garvetor.poi.mr.enums.SortType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * <p>
 * This class is based on the {@link com.garvetor.nf.MTPRequestBuilder} to make {@link
 * MTPJsonRequest} on the POI service.
 * <p>
 * It can be used to make a request without a geographic location, or with it, in which case
 * the search is made around this geographic center.
 */

public class MRPoiRequestBuilder extends MTPRequestBuilder {

    /**
     * The %s receives WS_VERSION through String.format; for example, 2 gives
     * "/2/findPOIByCriteria.json2".
     */
    private static final String URI_CRITERIAS = "/%s/findPOIByCriteria.json2";
    /**
     * Used instead of URI_CRITERIAS only when both latitude and longitude are set.
     */
    private static final String URI_GEO = "/%s/findPoi.json2";
    private static final Integer WS_VERSION = 2;
    private static final String POI_TYPE = "RESTAURANT";
    private static final String DEFAULT_FIELDS_SPLIT = "description,specialite";
    private static final int DEFAULT_RADIUS = 10000;
    private static final int DEFAULT_NB_RESULTS = 20;
    private static final int DEFAULT_START_INDEX = 0;
    private static final String DEFAULT_SOURCE = "AGG";

    private static final String PARAM_GEO_CENTER = "center";
    private static final String PARAM_RADIUS = "dist";
    private static final String PARAM_NB_RESULTS = "nb";
    private static final String PARAM_START_INDEX = "sidx";
    private static final String PARAM_SOURCE = "source";
    private static final String PARAM_ORDER_BY = "orderby";
    private static final String PARAM_FILTER = "filter";
    private static final String PARAM_FIELDS_SPLIT = "fields.split";

    private String authKey;
    private Float latitude;
    private Float longitude;
    /**
     * The boxed fields are unboxed with toString in buildRequest, so passing null to their setters
     * makes the build throw.
     */
    private Integer radius = DEFAULT_RADIUS;
    private Integer nbResults = DEFAULT_NB_RESULTS;
    private Integer startIndex = DEFAULT_START_INDEX;
    private String source = DEFAULT_SOURCE;
    private SortModel[] sortModels;

    /**
     * Not null by default, so filters are applied unless setFilters(null) is called explicitly.
     */
    private MRPoiRequestFiltersBuilder filtersBuilder = new MRPoiRequestFiltersBuilder();
    private Language language;

    /**
     * This method has to be used to set the radius for searching around the geographic center
     *
     * @param radius The default value is {@value #DEFAULT_RADIUS}
     * @return this instance of {@link MRPoiRequestBuilder}
     */
    public MRPoiRequestBuilder setRadius(Integer radius) {
        this.radius = radius;
        return this;
    }

    /**
     * This method has to be used to set the number of results to be returned, if you have to do a pagination
     * use {@link #setStartIndex(Integer)} to manage which part is returned.
     *
     * @param nbResults The default is {@value #DEFAULT_NB_RESULTS}
     * @return this instance of {@link MRPoiRequestBuilder}
     */
    public MRPoiRequestBuilder setNbResults(Integer nbResults) {
        this.nbResults = nbResults;
        return this;
    }

    /**
     * Define the source
     *
     * @param source the default value is {@value #DEFAULT_SOURCE}
     * @return this instance of {@link MRPoiRequestBuilder}
     */
    public MRPoiRequestBuilder setSource(String source) {
        this.source = source;
        return this;
    }

    /**
     * This method has to be used if you have to do a pagination because of your number of results with
     * {@link #setNbResults(Integer)}
     *
     * @param startIndex the default value is {@value #DEFAULT_START_INDEX} the result will start from that index
     * @return this instance of {@link MRPoiRequestBuilder}
     */
    public MRPoiRequestBuilder setStartIndex(Integer startIndex) {
        this.startIndex = startIndex;
        return this;
    }

    /**
     * Use this method to set the geographic point of interest for the search
     *
     * @param latitude  A valid latitude
     * @param longitude A valid longitude
     * @return this instance of {@link MRPoiRequestBuilder}
     */
    public MRPoiRequestBuilder setGeoCenter(Float latitude, Float longitude) {
        // Both coordinates must be non-null for the geographic search to apply; one alone falls
        // back to the criteria search.
        this.longitude = longitude;
        this.latitude = latitude;
        return this;
    }

    /**
     * Define the sort model for the result
     *
     * @param sortModels The sort models
     * @return this instance of {@link MRPoiRequestBuilder}
     */
    public MRPoiRequestBuilder setSortModels(SortModel... sortModels) {
        this.sortModels = sortModels;
        return this;
    }

    /**
     * Used here to concatenate all the SortModels toString for giving them to the WS request in one param.
     *
     * @return All the SortModels separated by ";"
     */
    private String concatSortModels(SortModel... sortModels) {
        StringBuilder paramSha = new StringBuilder();
        if (sortModels != null) {
            for (SortModel sortModel : sortModels) {
                // Entries whose toString is null are skipped; a null entry in the array would
                // throw here.
                if (sortModel.toString() != null) {
                    // A separator goes only between entries, so the result never starts with ";";
                    // for example, two models give "a;b".
                    addSemicolonIfNeeded(paramSha);
                    paramSha.append(sortModel.toString());
                }
            }
        }
        // With no sort models this returns an empty string, which is still sent as orderby.
        return paramSha.toString();
    }

    private void addSemicolonIfNeeded(StringBuilder stringBuilder) {
        if (stringBuilder.length() > 0) {
            stringBuilder.append(";");
        }
    }

    /**
     * To be used to apply a list of filters cf {@link MRPoiRequestFiltersBuilder}
     *
     * @param filtersBuilder a filterBuilder that contains the filters
     * @return this instance of {@link MRPoiRequestBuilder}
     */
    public MRPoiRequestBuilder setFilters(MRPoiRequestFiltersBuilder filtersBuilder) {
        this.filtersBuilder = filtersBuilder;
        return this;
    }

    /**
     * Define the language to be used for the labels of the results
     *
     * @param language language ISO 639-3
     * @return this instance of {@link MRPoiRequestBuilder}
     */
    public MRPoiRequestBuilder setLanguage(Language language) {
        this.language = language;
        return this;
    }

    @Override
    public MRPoiRequestBuilder setListener(MTPResponseListener listener) {
        super.setListener(listener);
        return this;
    }

    @Override
    public MRPoiRequestBuilder setTag(Object tag) {
        super.setTag(tag);
        return this;
    }

    @Override
    public MRPoiRequestBuilder setHeaders(MTPHeaders headers) {
        super.setHeaders(headers);
        return this;
    }

    @Override
    public MRPoiRequestBuilder setHttpMethod(MTPHttpMethods httpMethod) {
        super.setHttpMethod(httpMethod);
        return this;
    }

    @Override
    public MRPoiRequestBuilder setPriority(MTPRequestPriority mtpRequestPriority) {
        super.setPriority(mtpRequestPriority);
        return this;
    }

    @Override
    public MRPoiRequestBuilder setRetryPolicy(MTPRetryPolicy retryPolicy) {
        super.setRetryPolicy(retryPolicy);
        return this;
    }

    @Override
    public MRPoiRequestBuilder setPostParams(HashMap postParams) {
        super.setPostParams(postParams);
        return this;
    }

    @Override
    public MRPoiRequestBuilder setUrl(String url) {
        super.setUrl(url);
        return this;
    }

    @Override
    public MRPoiRequestBuilder setUrlBuilder(MTPUrlBuilder urlBuilder) {
        super.setUrlBuilder(urlBuilder);
        return this;
    }

    /**
     * To be called after the setup of this Builder, it will return a final {@link MTPJsonRequest}
     * <p>
     * throws an IllegalStateException if no AuthKey is initialized in the {@link MTPPoiManager} singleton instance
     * -> cf {@link MTPPoiManager#initAuthKey}
     * </p>
     */
    @Override
    public MTPJsonRequest buildRequest() {

        // Read at build time, so the key must be initialised before buildRequest is called, not
        // before the builder is created.
        authKey = MTPPoiManager.getInstance().getAuthKey();
        if (TextUtils.isEmpty(authKey)) {
            throw new IllegalStateException("An authentification key must be provided with MTPPoiManager#initAuthKey()");
        }

        String mrPoiUrlBase = MTPPoiManager.getInstance().getMrPoiUrlBase();
        String baseUrl = mrPoiUrlBase + URI_CRITERIAS;

        // Without an explicit language, one is derived from the device default locale.
        String language = this.language == null
                ? new MTPQueryParams.MTPRestLocaleBuilder(Locale.getDefault()).build()
                : this.language.getValue();

        ArrayList<String> pathParams = new ArrayList<>();
        // Order matters: the path parameters are placed as the type first, then the language.
        pathParams.add(POI_TYPE);
        pathParams.add(language);

        MTPQueryParams queryParams = new MTPQueryParams();
        queryParams.setAuthentication(authKey);
        // Query parameters are added to the request exactly as written here.
        queryParams.putParam("obfuscation", "false");
        queryParams.putParam("charset", "utf-8");

        queryParams.putParam(PARAM_RADIUS, radius.toString());
        queryParams.putParam(PARAM_NB_RESULTS, nbResults.toString());
        queryParams.putParam(PARAM_START_INDEX, startIndex.toString());
        queryParams.putParam(PARAM_SOURCE, source);
        queryParams.putParam(PARAM_FIELDS_SPLIT, DEFAULT_FIELDS_SPLIT);
        queryParams.putParam("ie", "utf-8");

        if (latitude != null && longitude != null) {
            baseUrl = mrPoiUrlBase + URI_GEO;
            // The service expects longitude before latitude; for example, lat 48.8 and lon 2.3
            // give "2.3:48.8".
            queryParams.putParam(PARAM_GEO_CENTER, longitude + ":" + latitude);
            // The geographic search uses another relevancy level
            queryParams.putParam(PARAM_ORDER_BY, concatSortModels(sortModels).replace(SortType.RELEVANCY.getValue(), "relevancyLvl2"));
        } else {
            queryParams.putParam(PARAM_ORDER_BY, concatSortModels(sortModels));
        }

        if (filtersBuilder != null) {
            String filters = filtersBuilder.buildFilters();
            // An empty filter string is left out entirely instead of being sent as an empty
            // parameter.
            if (!TextUtils.isEmpty(filters)) {
                queryParams.putParam(PARAM_FILTER, filters);
            }
        }

        // Formatting happens after the geo branch may have swapped baseUrl, so both templates
        // receive the version.
        String formattedUri = String.format(baseUrl, WS_VERSION);
        MTPUrlBuilder urlBuilder = new MTPUrlBuilder(formattedUri)
                .setPathParams(pathParams)
                .setQueryParams(queryParams);

        // This replaces any URL builder set earlier by the caller.
        setUrlBuilder(urlBuilder);
        setClazz(MRRequestResponse.class);

        return super.buildRequest();
    }
}
