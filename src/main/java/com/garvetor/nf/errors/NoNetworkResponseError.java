/*
 * Returned by MTPBodyErrorFactory when a failure carries no network response.
 */
package com.garvetor.nf.errors;

import com.garvetor.nf.MTPBodyError;

public class NoNetworkResponseError extends MTPBodyError {

    public NoNetworkResponseError(int errorCode, String message) {
        super(errorCode, message);
    }

}
