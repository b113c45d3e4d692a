/*
 * Holds two corners as given, with no check that they are ordered, and compares rects by their
 * values.
 */
package com.garvetor.android.mapengine.widget;

import com.garvetor.android.mapengine.map.model.LatLng;

/**
 * A geographic rectangle given by its north-west (top-left) and south-east (bottom-right) corners.
 */
public class GeographicRect {

    LatLng northWest;
    LatLng southEast;

    /**
     * The corners are stored by reference, and LatLng fields are public, so later edits to either
     * LatLng show in this rect.
     */
    public GeographicRect(LatLng northWest, LatLng southEast) {
        this.northWest = northWest;
        this.southEast = southEast;
    }

    public LatLng getNorthWest() {
        return northWest;
    }

    public LatLng getSouthEast() {
        return southEast;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GeographicRect)) return false;
        GeographicRect that = (GeographicRect) o;
        // Null corners are allowed. Two rects whose corners are both null are equal, and hashCode
        // uses 0 for a null corner.
        if (northWest != null ? !northWest.equals(that.northWest) : that.northWest != null) return false;
        return southEast != null ? southEast.equals(that.southEast) : that.southEast == null;
    }

    @Override
    public int hashCode() {
        int result = northWest != null ? northWest.hashCode() : 0;
        return 31 * result + (southEast != null ? southEast.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "GeographicRect{northWest=" + northWest + ", southEast=" + southEast + '}';
    }
}
