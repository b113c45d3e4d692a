/*
 * Stand-in for Google Maps' VisibleRegion (a renderer outside this project): the bounds on screen,
 * the whole world here.
 */
package com.google.android.gms.maps.model;

public class VisibleRegion {

    public final LatLngBounds latLngBounds = new LatLngBounds(new LatLng(-85.05112878, -180), new LatLng(85.05112878, 180));
}
