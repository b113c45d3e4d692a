/*
 * Adapts Volley callbacks to two abstract methods: MTPJsonRequest calls onSuccess directly, while
 * the listener from getErrorListener, which MTPJsonRequest hands to Volley, converts each
 * VolleyError with MTPBodyErrorFactory and calls onError.
 */
package com.garvetor.nf;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.garvetor.nf.errors.MTPBodyErrorFactory;

public abstract class MTPResponseListener<T> {

    private static final String TAG = "MTPResponseListener";

    private final Response.Listener<T> successListener = new Response.Listener<T>() {
        @Override
        public void onResponse(T response) {
            MTPResponseListener.this.onSuccess(response);
        }
    };

    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Fake successes arrive here too, carrying the body's error code as their status.
            MTPBodyErrorFactory bodyErrorFactory = new MTPBodyErrorFactory(new Gson());
            MTPResponseListener.this.onError(bodyErrorFactory.create(error));
        }
    };

    public abstract void onSuccess(T response);

    public abstract void onError(final MTPBodyError error);

    public Response.ErrorListener getErrorListener() {
        return errorListener;
    }
}
