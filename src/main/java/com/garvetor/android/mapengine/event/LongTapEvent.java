package com.garvetor.android.mapengine.event;

import android.graphics.PointF;

import com.garvetor.android.mapengine.map.model.LatLng;

/**
 * A message which the map engine send when the UI receives a long tap
 * on the map.
 */
public class LongTapEvent {
    /**
     * Both values are stored as given, with no copy and no null check, so later edits to the
     * caller's PointF are visible here.
     */
    private final PointF pixelCoordinates;
    private final LatLng tapLatLng;

    public LongTapEvent(PointF pixelCoordinates, LatLng tapLatLng) {
        this.pixelCoordinates = pixelCoordinates;
        this.tapLatLng = tapLatLng;
    }

    /**
     * The coordinates of the tap relative to the real size of the map.
     */
    public PointF getPixelCoordinates() {
        return pixelCoordinates;
    }

    /**
     * The latitude/longitude coordinates of the tapped location.
     */
    public LatLng getTapLatLng() {
        return tapLatLng;
    }
}
