/*
 * Collects the settings of one request through chained setters and turns them into an
 * MTPJsonRequest in buildRequest. Each constructor sets GET, empty headers and NORMAL priority,
 * and the listener starts as a no-op, so only the url (or a url builder) and the response class
 * must be supplied. buildRequest checks the required values, then copies priority, tag, retry
 * policy and, for POST only, the form params onto the new request.
 */
package com.garvetor.nf;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Create a MTPJsonRequest to be executed in volley
 * <p>You can provide a MTPUrlBuilder if you want to</p>
 *
 * @param <T> type the response is parsed into
 */
public class MTPRequestBuilder<T> {

    private static final String TAG = "MTPRequestBuilder";
    
    public enum MTPRequestPriority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    private String url;
    private Class<T> clazz;
    private MTPHttpMethods method;
    private MTPHeaders headers;
    private MTPUrlBuilder urlBuilder;
    private MTPRequestPriority priority;
    /**
     * Ignores both results, so a request built without setListener still passes the null check in
     * buildRequest.
     */
    private MTPResponseListener<T> listener = new MTPResponseListener<T>() {
        @Override
        public void onSuccess(T response) {
        }

        @Override
        public void onError(MTPBodyError response) {
        }
    };
    private MTPRetryPolicy retryPolicy;
    private Object tag;
    private HashMap<String, String> postParams;

    public MTPRequestBuilder() {
        initDefaultValues();
    }

    public MTPRequestBuilder(MTPUrlBuilder urlBuilder, Class<T> clazz) {
        this.urlBuilder = urlBuilder;
        this.clazz = clazz;

        initDefaultValues();
    }

    public MTPRequestBuilder(String url, Class<T> clazz) {
        this.url = url;
        this.clazz = clazz;

        initDefaultValues();
    }

    private void initDefaultValues() {
        this.method = MTPHttpMethods.GET;
        this.headers = new MTPHeaders();
        this.priority = MTPRequestPriority.NORMAL;
    }

    public MTPRequestBuilder setHttpMethod(MTPHttpMethods method) {
        this.method = method;
        return this;
    }

    public MTPRequestBuilder setHeaders(MTPHeaders headers) {
        this.headers = headers;
        return this;
    }

    public MTPRequestBuilder setUrlBuilder(MTPUrlBuilder urlBuilder) {
        this.urlBuilder = urlBuilder;
        return this;
    }

    public MTPRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public MTPRequestBuilder setClazz(Class<T> clazz) {
        this.clazz = clazz;
        return this;
    }

    public MTPRequestBuilder setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public MTPRequestBuilder setPriority(MTPRequestPriority priority) {
        this.priority = priority;
        return this;
    }

    public MTPRequestBuilder setRetryPolicy(MTPRetryPolicy policy) {
        this.retryPolicy = policy;
        return this;
    }

    public MTPRequestBuilder setListener(MTPResponseListener<T> listener) {
        this.listener = listener;
        return this;
    }

    public MTPRequestBuilder setPostParams(HashMap<String, String> postParams) {
        this.postParams = postParams;
        return this;
    }

    public MTPJsonRequest<T> buildRequest() {

        // An explicit url wins over the url builder; the built url is stored, so a later
        // buildRequest reuses it even if the url builder has changed since.
        if (TextUtils.isEmpty(url) && urlBuilder != null) {
            url = urlBuilder.build();
        }

        // Also fires when setListener or setClazz was given null, or when neither url nor url
        // builder produced a non-empty url.
        if(TextUtils.isEmpty(url) || listener == null || clazz == null) throw new IllegalStateException("You must specify url or urlBuilder, listener and class");

        MTPJsonRequest<T> request = new MTPJsonRequest<>(url, clazz, headers, listener, method.getValue());
        request.setPriority(priority);
        // A null tag leaves the request untagged, so cancelRequestsByTag cannot reach it.
        if (tag != null) request.setTag(tag);
        if (retryPolicy != null) request.setRetryPolicy(retryPolicy);
        // Params set for any other method are dropped, and the request keeps its empty map.
        if(method.equals(MTPHttpMethods.POST) && postParams != null) request.setPostParams(postParams);
        return request;
    }
}
