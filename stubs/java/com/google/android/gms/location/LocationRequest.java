/*
 * Stand-in for Google Play services' LocationRequest. The stand-in fused location reads the platform
 * LocationManager: its "fused" provider where the device has one, otherwise GPS for high accuracy (or
 * network), with the request's interval as the minimum time between fixes.
 */
package com.google.android.gms.location;

import android.location.LocationManager;
import android.os.Looper;

import java.util.List;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 60 * 60 * 1000;
    private int priority;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** The platform takes a single minimum time between fixes: the interval. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /** The platform provider that serves this request on this device. */
    String platformProvider(LocationManager locationManager) {
        List<String> providers = locationManager.getAllProviders();
        String[] candidates = priority == PRIORITY_HIGH_ACCURACY
                ? new String[]{"fused", LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{"fused", LocationManager.NETWORK_PROVIDER};
        for (String candidate : candidates) {
            if (providers.contains(candidate)) {
                return candidate;
            }
        }
        return LocationManager.PASSIVE_PROVIDER;
    }

    /** Asks the platform for updates; a null looper means the calling thread's one. */
    void requestUpdates(LocationManager locationManager, android.location.LocationListener listener, Looper looper) {
        locationManager.requestLocationUpdates(platformProvider(locationManager), interval, 0, listener,
                looper != null ? looper : Looper.myLooper());
    }
}
