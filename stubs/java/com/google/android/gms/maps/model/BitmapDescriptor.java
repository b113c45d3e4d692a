/*
 * Stand-in for Google Maps' BitmapDescriptor (a renderer outside this project): a marker icon,
 * here the drawable resource it names.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
