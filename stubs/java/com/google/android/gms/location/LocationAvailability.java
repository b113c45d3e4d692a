/*
 * Stand-in for Google Play services' LocationAvailability: whether the platform provider serving a
 * request is switched on.
 */
package com.google.android.gms.location;

public class LocationAvailability {

    private final boolean locationAvailable;

    LocationAvailability(boolean locationAvailable) {
        this.locationAvailable = locationAvailable;
    }

    public boolean isLocationAvailable() {
        return locationAvailable;
    }
}
