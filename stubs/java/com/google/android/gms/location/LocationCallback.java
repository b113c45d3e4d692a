/*
 * Stand-in for Google Play services' LocationCallback: receives the fixes and availability changes of a
 * FusedLocationProviderClient request.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
