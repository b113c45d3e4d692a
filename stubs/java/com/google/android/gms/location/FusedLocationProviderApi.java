/*
 * Stand-in for Google Play services' FusedLocationProviderApi (LocationServices.FusedLocationApi):
 * fixes from the platform LocationManager (see LocationRequest), until the client disconnects.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Unlike Play services, requestLocationUpdates returns nothing instead of a PendingResult and does
 * not check that the client is connected.
 */
public class FusedLocationProviderApi {

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        android.location.LocationListener platformListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        client.addLocationUpdates(platformListener);
        request.requestUpdates((LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE),
                platformListener, null);
    }
}
