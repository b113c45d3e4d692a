/*
 * Turns a Volley request failure into one of the MTPBodyError subclasses, so callers deal with a
 * single error type. create sorts the failure: a connection failure becomes NoConnectionError, and
 * a failure without a network response becomes NoNetworkResponseError. Any other failure goes to
 * createErrorWithResponse, which parses the response body with the injected Gson.
 */
package com.garvetor.nf.errors;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.garvetor.nf.MTPBodyError;

public class MTPBodyErrorFactory {

    /**
     * Code given to both errors that have no server response; the parsed and fallback paths use
     * the response's own status code instead.
     */
    private static final int ERROR_CODE = 400;

    private Gson gson;

    public MTPBodyErrorFactory(Gson gson) {
        this.gson = gson;
    }

    public MTPBodyError create(VolleyError volleyError) {
        String message = volleyError.getMessage();
        // Fully qualified because the package's own NoConnectionError shadows Volley's class of
        // the same name.
        if (volleyError instanceof com.android.volley.NoConnectionError) {
            return new NoConnectionError(ERROR_CODE, message);
        }
        else {
            NetworkResponse networkResponse = volleyError.networkResponse;
            if (networkResponse == null) {
                return new NoNetworkResponseError(ERROR_CODE, message);
            }

            return createErrorWithResponse(volleyError);
        }
    }

    private MTPBodyError createErrorWithResponse(VolleyError volleyError) {
        MTPBodyError error;
        try {
            String stringABody = new String(volleyError.networkResponse.data);
            // The body bytes are decoded with the platform default charset; for an empty body Gson
            // returns null, which the check below catches.
            error = gson.fromJson(stringABody, MTPError.class);
        } catch (Exception e) {
            error = new ParseExceptionError(volleyError.networkResponse.statusCode, "Server Error");
        }
        // An empty body, or one without an "error" object, is reported the same way.
        if (error == null || error.getError() == null) {
            error = new ParseExceptionError(volleyError.networkResponse.statusCode, "Server Error");
        }

        return error;
    }
}
