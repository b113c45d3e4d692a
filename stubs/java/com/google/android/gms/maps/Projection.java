/*
 * Stand-in for Google Maps' Projection (a renderer outside this project): the visible region is the
 * whole world, as nothing is drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.VisibleRegion;

public class Projection {

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion();
    }
}
