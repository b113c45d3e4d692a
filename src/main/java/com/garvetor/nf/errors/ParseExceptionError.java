/*
 * Returned by MTPBodyErrorFactory when a response body cannot be parsed as an error.
 */
package com.garvetor.nf.errors;

import com.garvetor.nf.MTPBodyError;

public class ParseExceptionError extends MTPBodyError {

    public ParseExceptionError(int errorCode, String message) {
        super(errorCode, message);
    }
}
