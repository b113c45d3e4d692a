/*
 * Reuses GpsLocationProvider to receive fixes that the platform passive provider relays from other
 * requests, tagged PASSIVE. Like the network variant, it has no sensor listener and relies on the
 * inherited stop.
 */
package com.garvetor.android.michelinlocation.provider;

import android.content.Context;
import android.location.LocationManager;

import com.garvetor.android.michelinlocation.listener.LocationChangedListener;

import java.util.List;

public class PassiveLocationProvider extends GpsLocationProvider {

	public PassiveLocationProvider(Context context, LocationChangedListener locationChangedListener) {
		super(context, locationChangedListener);
	}
	
	@Override
	public Name getName() {
		return Name.PASSIVE;
	}
	
	@Override
	public void startLocationRequest() {
		List<String> providers = locationManager.getAllProviders();
		// Requests nothing when the passive provider is absent, and the null check covers a
		// missing provider list.
		if (providers != null && providers.contains(LocationManager.PASSIVE_PROVIDER)) {
			locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
					MIN_TIME_BETWEEN_LOCATION_REQUEST,
					MIN_DISTANCE_BETWEEN_LOCATION_REQUEST, this);
		}
	}

	@Override
	public boolean isAvailable(Context context) {
		return locationManager.getAllProviders().contains(LocationManager.PASSIVE_PROVIDER);
	}

}
