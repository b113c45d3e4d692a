package com.garvetor.android.mapengine.event;

import com.garvetor.android.mapengine.map.model.LatLng;

/**
 * A message that the map engine send when a drag gesture is performed.
 */
public class MoveEvent extends LatLng {

    /**
     * The new position is carried as the inherited latitude and longitude.
     */
    public MoveEvent(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
