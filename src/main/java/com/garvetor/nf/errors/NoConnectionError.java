/*
 * Returned by MTPBodyErrorFactory when Volley reports a connection failure.
 */
package com.garvetor.nf.errors;

import com.garvetor.nf.MTPBodyError;

public class NoConnectionError extends MTPBodyError {

    public NoConnectionError(int errorCode, String message) {
        super(errorCode, message);
    }

}
