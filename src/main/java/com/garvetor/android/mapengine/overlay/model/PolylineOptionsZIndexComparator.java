package com.garvetor.android.mapengine.overlay.model;

import java.util.Comparator;

/**
 * Sorts polylines by ascending z-index, so lower values come first.
 */
public class PolylineOptionsZIndexComparator implements Comparator<PolylineOptions>
{
    @Override
    public int compare(PolylineOptions polylineA, PolylineOptions polylineB)
    {
        return Integer.compare(polylineA.getZIndex(), polylineB.getZIndex());
    }
}
