/*
 * Mutable holder for the center, zoom level and geographic bounds of the rendered region, filled
 * in through setters after construction. equals is not overridden, so two instances are equal only
 * when they are the same object.
 */
package com.garvetor.android.mapengine.event;

import com.garvetor.android.mapengine.map.model.LatLng;
import com.garvetor.android.mapengine.widget.GeographicRect;

/**
 * Basic event notifying the map engine when the rendered region has changed
 */
public class RegionHasChangedEvent {

    LatLng center;
    /**
     * Stays 0 until setZoomLevel is called. center and geographicRect likewise stay null until
     * their setters run.
     */
    int zoomLevel;
    GeographicRect geographicRect;

    public GeographicRect getGeographicRect() {
        return geographicRect;
    }

    public LatLng getCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setGeographicRect(GeographicRect geographicRect) {
        this.geographicRect = geographicRect;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }
}
