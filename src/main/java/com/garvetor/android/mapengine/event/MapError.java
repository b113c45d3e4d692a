package com.garvetor.android.mapengine.event;

/**
 * An event which represents any error that happened prior to a map render
 */
public class MapError {

    private MapErrorType mapErrorType;

    public MapError(MapErrorType mapErrorType) {
        this.mapErrorType = mapErrorType;
    }

    public MapErrorType getMapErrorType() {
        return mapErrorType;
    }

    /**
     * Callers that switch on this type must handle every constant when one is added.
     */
    public enum MapErrorType {
        OverlayInitializingFailed,
        InvalidMapType
    }
}
