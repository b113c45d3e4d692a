/*
 * Builds and sends address autocompletion requests, either at once or debounced. Callers set the
 * query, options and a CompletionResponseListener through chained setters, then call buildRequest
 * or buildAndExecuteWithDelay. buildRequest checks the query, the SearchManager auth key and the
 * listener, builds the URL from base, versioned path, auth key and server language plus query
 * parameters, and installs an inner listener. That inner listener turns the parsed
 * CompletionResponse into a non-null list before handing it to the caller's listener.
 */
package com.garvetor.search.request;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPResponseListener;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.search.SearchManager;
import com.garvetor.search.SearchUrlConf;
import com.garvetor.search.business.CompletionContent;
import com.garvetor.search.business.CompletionResponse;
import com.garvetor.search.listener.CompletionResponseListener;
import com.garvetor.search.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

public class FrontAddressCompletionRequestBuilder extends MTPRequestBuilder {
    private static final String TAG = "FrontAddressCompletionRequestBuilder";
    private static final String PARAM_QUERY = "query";
    private static final String PARAM_MAX_NB_RESULT = "nb";
    private static final String PARAM_HIGHLIGHT = "highlight";
    private static final String PARAM_FAVCOUNTRY = "favCountry";
    /**
     * The %s takes WS_VERSION, giving "/recoa/rMob/3".
     */
    private static final String URL_SPECIFIC_PART = "/recoa/rMob/%s";
    private static final Integer WS_VERSION = 3;
    private static final Integer DEFAULT_MAX_NB_RESULT = 20;

    private CompletionResponseListener completionResponseListener;
    private String address;
    /**
     * Defaults to 20, so "nb" is sent even when setNb is never called.
     */
    private Integer maxNbResult = DEFAULT_MAX_NB_RESULT;
    /**
     * Boxed so that null means "not set"; the highlight parameter is then left out of the query.
     */
    private Boolean highlight;
    private String favCountry;
    private String authKey;
    private Runnable runnable;
    /**
     * A no-argument Handler binds to the current thread's Looper, so the builder must be created
     * on a thread that has one, and delayed requests run on that thread.
     */
    private Handler handler = new Handler();

    public FrontAddressCompletionRequestBuilder() {
    }

    public FrontAddressCompletionRequestBuilder setAddress(String address) {
        this.address = address;
        return this;
    }

    public FrontAddressCompletionRequestBuilder setNb(int nb) {
        this.maxNbResult = nb;
        return this;
    }

    public FrontAddressCompletionRequestBuilder setHighlight(boolean highlight) {
        this.highlight = highlight;
        return this;
    }

    public FrontAddressCompletionRequestBuilder setFavCountry(String favCountry) {
        this.favCountry = favCountry;
        return this;
    }

    public FrontAddressCompletionRequestBuilder setCompletionResponseListener(CompletionResponseListener completionResponseListener) {
        this.completionResponseListener = completionResponseListener;
        return this;
    }

    public FrontAddressCompletionRequestBuilder setTag(String tag) {
        super.setTag(tag);
        return this;
    }

    /**
     * Debounces: each call cancels the previously posted request and schedules a new one after
     * SearchManager's completion delay, so rapid calls send only the last. The request is built
     * when the delay fires, so setter changes made meanwhile are used. Validation errors from
     * buildRequest are then thrown inside the Handler callback, not to the caller.
     */
    public void buildAndExecuteWithDelay(final Context context) {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                FrontAddressCompletionRequestBuilder.this.buildRequest().execute(context);
            }
        };
        handler.postDelayed(runnable, SearchManager.getInstance().getCompletionDelay());
    }

    @Override
    public MTPJsonRequest buildRequest() {
        MLog.d(TAG, "");
        if (TextUtils.isEmpty(address)) {
            throw new IllegalStateException("Query to search cannot be empty");
        }
        // Read on every build, so a key set in SearchManager after this builder was made is still
        // used.
        authKey = SearchManager.getInstance().getAuthKey();
        if (TextUtils.isEmpty(authKey)) {
            throw new IllegalStateException("An authentication key must be provided with SearchManager#initAuthKey()");
        }
        if (completionResponseListener == null) {
            throw new IllegalStateException("A listener must be set");
        }

        // The base URL depends on the SearchManager profile; the versioned path follows it, and
        // the auth key and language are added below as path parameters in that order.
        String url = SearchUrlConf.getSearchBaseUrl(SearchManager.getInstance().getProfile()) + String.format(URL_SPECIFIC_PART, WS_VERSION);
        MTPQueryParams mtpQueryParams = new MTPQueryParams();
        mtpQueryParams.addDefaultParams();
        mtpQueryParams.putParam(PARAM_QUERY, address);

        if (RequestUtils.isNotNull(highlight)) {
            mtpQueryParams.putParam(PARAM_HIGHLIGHT, highlight.toString());
        }
        // An empty string is skipped just like null.
        if (RequestUtils.isNotNull(favCountry) && !favCountry.isEmpty()) {
            mtpQueryParams.putParam(PARAM_FAVCOUNTRY, favCountry);
        }
        if (RequestUtils.isNotNull(maxNbResult)) {
            mtpQueryParams.putParam(PARAM_MAX_NB_RESULT, maxNbResult.toString());
        }

        MTPUrlBuilder mtpUrlBuilder = new MTPUrlBuilder(url)
                .addPathParams(authKey)
                .addPathParams(RequestUtils.getServerLanguage())
                .setQueryParams(mtpQueryParams);
        setUrlBuilder(mtpUrlBuilder);
        setClazz(CompletionResponse.class);
        // The inner adapter is registered, not the caller's listener, so responses are converted
        // before delivery.
        setListener(listener);
        return super.buildRequest();
    }

    /**
     * Reads completionResponseListener when a callback arrives, so the listener current at that
     * moment is the one called.
     */
    private MTPResponseListener<CompletionResponse> listener = new MTPResponseListener<CompletionResponse>() {
        @Override
        public void onSuccess(CompletionResponse response) {
            MLog.d(TAG, "request execution succeeded");
            if (completionResponseListener != null) {
                List<CompletionContent> contents = new ArrayList<>();
                // A missing "content" field becomes an empty list; otherwise the suggestions are
                // copied into a new list.
                if(response.getContents() != null) {
                    contents.addAll(response.getContents());
                }
                completionResponseListener.onSuccess(contents);
            }
        }

        @Override
        public void onError(MTPBodyError error) {
            completionResponseListener.onError(error);
        }
    };
}
