/*
 * Callback through which each provider delivers a location fix, tagged with the provider's name so
 * the receiver can tell the sources apart.
 */
package com.garvetor.android.michelinlocation.listener;

import android.location.Location;

import com.garvetor.android.michelinlocation.provider.LocationProvider;

public interface LocationChangedListener {

    /**
     * Notify the caller that a location has been received and give it to him.
     *
     * @param location Received location.
     * @param current  Location name.
     */
    void onLocationReceived(Location location, LocationProvider.Name current);
}
