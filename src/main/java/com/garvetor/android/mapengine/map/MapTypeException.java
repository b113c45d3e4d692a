package com.garvetor.android.mapengine.map;

/**
 * Unchecked, so callers of setMapType and getCopyrights need not catch it.
 */
public class MapTypeException extends RuntimeException {
    public MapTypeException(String detailMessage) {
        super(detailMessage);
    }
}
