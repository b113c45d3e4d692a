/*
 * Stand-in for Google Play services' SettingsApi (LocationServices.SettingsApi): checks the platform
 * provider that would serve each request. All switched on: SUCCESS; one switched off: RESOLUTION_REQUIRED,
 * resolved in the system location settings; no provider but the passive one: SETTINGS_CHANGE_UNAVAILABLE.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        LocationManager locationManager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        int statusCode = LocationSettingsStatusCodes.SUCCESS;
        for (LocationRequest locationRequest : request.locationRequests) {
            String provider = locationRequest.platformProvider(locationManager);
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                statusCode = LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE;
                break;
            }
            if (!locationManager.isProviderEnabled(provider)) {
                statusCode = LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
            }
        }
        Intent resolution = statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED
                ? new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS) : null;
        return new PendingResult<>(new LocationSettingsResult(new Status(statusCode, resolution)));
    }
}
