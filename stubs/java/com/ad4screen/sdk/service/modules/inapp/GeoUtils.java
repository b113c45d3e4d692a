/* Stand-in for the push SDK's geo helpers (not served here). */
package com.ad4screen.sdk.service.modules.inapp;

import android.location.Location;

import com.ad4screen.sdk.plugins.model.Geofence;

public final class GeoUtils {

    private GeoUtils() {
    }

    /** Distance in metres from the location to the geofence's centre. */
    public static double distance(Location location, Geofence geofence) {
        float[] results = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), geofence.getLatitude(), geofence.getLongitude(), results);
        return results[0];
    }
}
