/*
 * Common contract for location sources: identify by name, report availability, and start or stop
 * updates, with a shared minimum time and distance between updates.
 */
package com.garvetor.android.michelinlocation.provider;

import android.content.Context;

public interface LocationProvider {
	
	enum Name {
		GPS, MOCK, GOOGLE_PLAY, NETWORK, PASSIVE, OTHER
	}
	
	public static final long MIN_TIME_BETWEEN_LOCATION_REQUEST = 100;
	public static final long MIN_DISTANCE_BETWEEN_LOCATION_REQUEST = 0;
	
	public Name getName();

	public boolean isAvailable(Context context);

	public void startLocationRequest();

	public void stopLocationRequest();
}
