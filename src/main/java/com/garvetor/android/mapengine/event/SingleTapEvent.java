package com.garvetor.android.mapengine.event;

import android.graphics.PointF;

import com.garvetor.android.mapengine.map.model.LatLng;

/**
 * A single tap event always happens. There is no easy way of checking if it had consumer or not.
 * So either if consumer exists, choose a way by which you would like to handle it (either let bubble up or only
 * proceed)
 */
public class SingleTapEvent {
    /**
     * Both values are stored as given, with no copy and no null check.
     */
    PointF pixelCoodinates;
    LatLng latLng;

    public SingleTapEvent(PointF pixelCoodinates, LatLng latLng) {
        this.pixelCoodinates = pixelCoodinates;
        this.latLng = latLng;
    }

    public PointF getPixelCoodinates() {
        return pixelCoodinates;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
