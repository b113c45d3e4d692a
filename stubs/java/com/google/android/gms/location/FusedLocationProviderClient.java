/*
 * Stand-in for Google Play services' FusedLocationProviderClient: each request reads the platform
 * LocationManager (see LocationRequest) and hands every fix to the callback; the provider being switched
 * on or off is reported as location availability.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike Play services, both methods return nothing instead of a Task, each LocationResult holds a
 * single fix, and availability is reported only when the platform provider is switched on or off.
 */
public class FusedLocationProviderClient {

    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> requests = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
                callback.onLocationAvailability(new LocationAvailability(true));
            }

            @Override
            public void onProviderDisabled(String provider) {
                callback.onLocationAvailability(new LocationAvailability(false));
            }
        };
        requests.put(callback, listener);
        request.requestUpdates(locationManager, listener, looper);
    }

    public void removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = requests.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
    }
}
