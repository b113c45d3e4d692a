/*
 * Reuses GpsLocationProvider to take fixes from the platform network provider, tagged NETWORK. It
 * is built without a sensor listener, so no orientation is reported, and the inherited stop
 * removes updates as for GPS.
 */
package com.garvetor.android.michelinlocation.provider;

import android.content.Context;
import android.location.LocationManager;

import com.garvetor.android.michelinlocation.listener.LocationChangedListener;

import java.util.List;

public class NetworkLocationProvider extends GpsLocationProvider {

	public NetworkLocationProvider(Context context, LocationChangedListener locationChangedListener) {
		super(context, locationChangedListener);
	}
	
	@Override
	public Name getName() {
		return Name.NETWORK;
	}
	
	@Override
	public void startLocationRequest() {
		List<String> providers = locationManager.getAllProviders();
		// If the device has no network provider, start silently requests nothing.
		if (providers != null && providers.contains(LocationManager.NETWORK_PROVIDER)) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					MIN_TIME_BETWEEN_LOCATION_REQUEST,
					MIN_DISTANCE_BETWEEN_LOCATION_REQUEST, this);
		}
	}
	
	@Override
	public boolean isAvailable(Context context) {
		return locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER);
	}

}
