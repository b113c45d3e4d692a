/*
 * Obtains fused high-accuracy fixes from Google Play services and forwards each one to the
 * listener tagged GOOGLE_PLAY. startLocationRequest builds the request and starts an asynchronous
 * connection; updates are requested only in onConnected, once the client is connected. A stop
 * issued while still connecting is remembered in disconnectWhenConnected and carried out in
 * onConnected instead of requesting updates. checkGpsSetting reuses the request built by
 * startLocationRequest, so it must come after that call.
 */
package com.garvetor.android.michelinlocation.provider;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.garvetor.android.michelinlocation.listener.LocationChangedListener;

public class GooglePlayLocationProvider implements LocationProvider, GoogleApiClient.OnConnectionFailedListener,
		GoogleApiClient.ConnectionCallbacks, LocationListener {

	/**
	 * Requested period between updates; the fastest interval below lets fixes arrive as often as
	 * every 100 ms when they are available sooner.
	 */
	public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000;
	public static final long FAST_INTERVAL_CEILING_IN_MILLISECONDS = 100;

	protected LocationChangedListener locationChangedListener;

	protected GoogleApiClient locationClient;
	private LocationRequest locationRequest;
	/**
	 * Set when a stop arrives mid-connection; onConnected checks it and disconnects rather than
	 * subscribing.
	 */
	private boolean disconnectWhenConnected;

	public GooglePlayLocationProvider(Context context, LocationChangedListener locationChangedListener) {
		this.locationChangedListener = locationChangedListener;
		locationClient = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
	}

	@Override
	public Name getName() {
		return Name.GOOGLE_PLAY;
	}

	@Override
	public void startLocationRequest() {
		// A new request object is built on each start, and onConnected and checkGpsSetting then
		// read it.
		locationRequest = LocationRequest.create();
		locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setFastestInterval(FAST_INTERVAL_CEILING_IN_MILLISECONDS);
		disconnectWhenConnected = false;
		locationClient.connect();
	}

	public void checkGpsSetting(final Activity activity, final int requestCode, final GpsCheckingListener listener) {

		// The check is asynchronous and the listener is called from onResult. Only the three
		// status codes handled below call the listener, so any other code produces no callback.
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).setAlwaysShow(true);
		PendingResult<LocationSettingsResult> pendingResult =
				LocationServices.SettingsApi.checkLocationSettings(locationClient,
				                                                   builder.build());

		pendingResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
			@Override
			public void onResult(LocationSettingsResult locationSettingsResult) {
				final Status status = locationSettingsResult.getStatus();
				switch (status.getStatusCode()) {

					case LocationSettingsStatusCodes.SUCCESS:
						listener.onGPSSettingSatisfied();
						break;
					// The system dialog's answer comes back to the activity's onActivityResult
					// with requestCode; the listener is only told that the dialog was shown. If
					// sending the intent fails, no listener method is called.
					case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
						try {
							// Show the dialog by calling startResolutionForResult().
							status.startResolutionForResult(activity, requestCode);
							listener.onGPSDialogResolutionDisplayed();
						} catch (IntentSender.SendIntentException e) {
							// Ignore the error.
						}
						break;
					case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
						listener.onGPSSettingNotStatisfied();
						break;
				}

			}

		});
	}

	@Override
	public void stopLocationRequest() {
		// When the client is neither connected nor connecting, this call does nothing.
		if (locationClient.isConnected()) {
			locationClient.disconnect();
		} else if (locationClient.isConnecting()) {
			disconnectWhenConnected = true;
		}
	}

	@Override
	public boolean isAvailable(Context context) {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
	}

	@Override
	public void onConnected(Bundle bundle) {
		// A stop requested during connection wins: the client is now connected, so
		// stopLocationRequest disconnects it.
		if (disconnectWhenConnected) {
			stopLocationRequest();
		} else {
			LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, locationRequest, this);
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
		// DO NOTHING
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// DO NOTHING
	}

	@Override
	public void onLocationChanged(Location location) {
		locationChangedListener.onLocationReceived(location, getName());
	}

}
