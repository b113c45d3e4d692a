/*
 * Lets fixes be injected by hand and forwards them to the listener tagged MOCK, but only between
 * startLocationRequest and stopLocationRequest. Starting registers and enables a test provider in
 * the LocationManager if it is not already enabled; stopping disables and removes it. isAvailable
 * always returns false.
 */
package com.garvetor.android.michelinlocation.provider;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.garvetor.android.michelinlocation.listener.LocationChangedListener;

public class MockLocationProvider implements LocationProvider, LocationListener {

	public static final String NAME = "fakelocation";
	
	private LocationManager locationManager;
	private LocationChangedListener locationChangedListener;
	/**
	 * Gate for injectMockLocation: fixes sent while this is false are dropped.
	 */
	private boolean started;

	public MockLocationProvider(Context context, LocationChangedListener locationChangedListener) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.locationChangedListener = locationChangedListener;
	}

	@Override
	public Name getName() {
		return Name.MOCK;
	}

	@Override
	public boolean isAvailable(Context context) {
		return false;
	}

	@Override
	public void startLocationRequest() {
        if (!locationManager.isProviderEnabled(NAME)) {
        	addMockProvider();
        }
		// Set even when adding the test provider failed, so injected fixes still reach the
		// listener.
		this.started = true;
	}

	@Override
	public void stopLocationRequest() {
		this.started = false;
        if (locationManager.isProviderEnabled(NAME)) {
        	removeMockLocationProvider();
        }
	}

	@Override
	public void onLocationChanged(Location location) {
		if (locationChangedListener != null) {
			locationChangedListener.onLocationReceived(location, getName());
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		//DO NOTHING
	}

	@Override
	public void onProviderEnabled(String provider) {
		//DO NOTHING
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		//DO NOTHING
	}

	/**
     * For injecting the location manually.
     *
     * @param targetLocation Location to inject
     */
    public void injectMockLocation(Location targetLocation) {
        sendLocationByLocationManager(targetLocation);
    }

    /**
     * Forwards the location to the listener while the provider is started.
     *
     * @param targetLocation Location to inject
     */
    private void sendLocationByLocationManager(Location targetLocation) {
    	if (started && locationChangedListener != null) {
			locationChangedListener.onLocationReceived(targetLocation, getName());
    	}
    }
	
	/**
	 * Add mock provider in LocationManager
	 */
	private void addMockProvider() {
		try {
		    // Declared as needing no network, satellite or cell and costing nothing, without
		    // altitude but with speed and bearing. An IllegalArgumentException, such as for an
		    // existing provider name, is swallowed and start proceeds.
		    locationManager.addTestProvider(NAME, false, false, false, false, false,
		    		true, true, 0, 0);
		    locationManager.setTestProviderEnabled(NAME, true);
		} catch (IllegalArgumentException e) {
			// DO NOTHING
		}
	}

	/**
	 * Remove mock provider from LocationManager
	 */
	private void removeMockLocationProvider() {
	    try {
	    	// Any exception is swallowed, so stopping always completes, with started already
	    	// false.
	    	locationManager.setTestProviderEnabled(NAME, false);
	        locationManager.removeTestProvider(NAME);
	    } catch (Exception e) {
	    	// DO NOTHING
	    }
	}
	
}
