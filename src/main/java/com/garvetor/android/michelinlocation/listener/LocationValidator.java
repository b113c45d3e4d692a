/*
 * Static checks on fixes: whether the accuracy is good enough to use, and whether two moving fixes
 * carry identical readings.
 */
package com.garvetor.android.michelinlocation.listener;

import android.location.Location;
import android.support.annotation.Nullable;

public class LocationValidator {

    /**
     * Accuracy radius in metres, compared strictly: 50.9 passes and 51 does not.
     */
    public static final float LIMIT_OF_USABLE_PRECISION = 51;

    public static boolean isLocationAccurate(Location receivedLocation) {
        // A null fix counts as inaccurate, so callers may pass one without checking.
        if(null == receivedLocation) {
            return false;
        }
        return receivedLocation.getAccuracy() < LIMIT_OF_USABLE_PRECISION;
    }

    /**
     *
     * @param oldLocation
     * @param newLocation
     * @return true if both locations are the same instance, or if both are moving and have the
     * same speed, latitude, longitude, bearing and accuracy.
     */
    public static boolean areLocationEquals(@Nullable Location oldLocation, @Nullable Location newLocation) {
        if(null == newLocation || null == oldLocation) {
            return false;
        }

        if(oldLocation == newLocation) {
            return true;
        }

        // Fixes with zero speed never compare equal unless they are the same instance, so two
        // identical stationary readings return false.
        if(oldLocation.getSpeed() >0 && newLocation.getSpeed() > 0) {
            boolean speedEquals = oldLocation.getSpeed() == newLocation.getSpeed();
            boolean latitudEquals = oldLocation.getLatitude() == newLocation.getLatitude();
            boolean longitudEquals = oldLocation.getLongitude() == newLocation.getLongitude();
            boolean bearingEquals = oldLocation.getBearing() == newLocation.getBearing();
            boolean accurationEquals =oldLocation.getAccuracy() == newLocation.getAccuracy();

            // Fields are compared with exact float and double equality, so a latitude differing
            // only in its last digit makes the fixes different.
            if(bearingEquals && latitudEquals && longitudEquals && speedEquals && accurationEquals) {
                    return true;
            }
            else {
                return false;
            }
        }
        return false;

    }

}
