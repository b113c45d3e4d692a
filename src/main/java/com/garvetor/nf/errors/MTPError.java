/*
 * Gson target type for a server error body; it adds nothing to MTPBodyError.
 */
package com.garvetor.nf.errors;

import com.garvetor.nf.MTPBodyError;

public class MTPError extends MTPBodyError {

    public MTPError(int errorCode, String message) {
        super(errorCode, message);
    }
}
