package com.telsavel.restaurants.online.helpers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.telsavel.restaurants.R;
import com.telsavel.restaurants.online.ui.dialog.MyToast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Wraps LocationManager so that a network fix is tried first and GPS is started only when tracking
 * or when the network accuracy is worse than GPS_LOCATOR_START_ACCURACY. It also forwards
 * orientation sensor readings while GPS runs. At most one provider listener is registered at a
 * time, and it is held in currentListener.
 */
public class LocationHelper  {
	
	private static String TAG = LocationHelper.class.getSimpleName();

	/**
	 * Timeouts, ages and periods are in milliseconds, while accuracies and distances are in
	 * metres. For example, a network fix that is older than 60000 ms (one minute) when it arrives
	 * is ignored.
	 */
	private static long NETWORK_LOCATOR_TIMEOUT = 10000;
	private static long NETWORK_LOCATOR_MAX_AGE = 60000;
	private static long NETWORK_LOCATOR_UPDATE_PERIOD = 60000;
	/**
	 * This value is used both as the starting best accuracy and as the GPS timeout threshold. If
	 * nothing better than 3000 m has arrived when the GPS timer fires, the listener is told about
	 * a timeout.
	 */
	private static float NETWORK_LOCATOR_MIN_ACCURACY = 3000;
	private static float NETWORK_LOCATOR_MIN_UPDATE_DISTANCE = 100;

	private static long GPS_LOCATOR_TIMEOUT = 180000;
	private static long GPS_LOCATOR_MAX_AGE = 10000;
	private static long GPS_LOCATOR_UPDATE_PERIOD = 5000;
	/**
	 * After a network fix, GPS is started only if that fix's accuracy is above 40 m, unless
	 * tracking is on.
	 */
	private static float GPS_LOCATOR_START_ACCURACY = 40;
	private static float GPS_LOCATOR_MIN_UPDATE_DISTANCE = 0;
	private static int DEVICE_LAND_RIGHT_ORIENTATION = 90;
	private static int DEVICE_LAND_LEFT_ORIENTATION = -90;

	private final LocationManager locationManager;
	private final SensorManager			sensorManager;	
	private final NetworkLocationListener	networkListener;
	private final GPSLocationListener	gpsListener;
	private final Context				context;
	private final Handler				mainThreadHandler;
	private final Sensor 				orientationSensor;   
	
	private LocationHelperListener	listener;
	private SensorHelperListener		sensorListener;
	private LocationListener			currentListener;
	private Timer						timeoutLocatorTimer;
	private boolean						isTracking;
	private float						currentBestAccuracy;
	/**
	 * -1 means that no azimuth has been reported yet, so the first sensor event is always
	 * forwarded.
	 */
	private int							azimuth;
	/**
	 * When this flag is true at construction time, a test GPS provider replaces the real one. It
	 * also needs to be true when GPS starts, or no positions are fed to it.
	 */
	public static	boolean 				mockGPS 				=	false;
	private			Location 			mockLocationLocation;
	private			Timer 				mockLocationTimer;
	
	// Sensors listener 
	private final SensorEventListener sensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(
				 	final SensorEvent event) {
			// retrieve azimuth (phone orientation)
			final int 	currentAzimuth = (int) event.values[0];
			int 		sensorDeviceRotation = 0;
	        // values[2] is the roll. Any positive roll counts as a right turn, and zero or
	        // negative counts as a left turn, so no portrait value is ever reported.
	        if ((int)event.values[2] > 0) {
	        	// device turned 90° right
	        	sensorDeviceRotation = DEVICE_LAND_RIGHT_ORIENTATION;
	        } else {
	        	// device turned 90º left
	        	sensorDeviceRotation = DEVICE_LAND_LEFT_ORIENTATION;
	        }
	         if (azimuth > -1) {
				// Changes of 2 degrees or less are dropped to avoid flooding the listener. For
				// example, going from 100 to 102 is ignored, while going from 100 to 103 is
				// forwarded and stored.
				if (((azimuth - currentAzimuth) > 2)
				|| ((azimuth - currentAzimuth) < -2)) {
					azimuth  = (int) currentAzimuth;
					notifyOnSensorChanged(azimuth, sensorDeviceRotation);
				}
			} else {
				azimuth  = (int) currentAzimuth;
				notifyOnSensorChanged(azimuth, sensorDeviceRotation);
			}
		}

		@Override
		public void onAccuracyChanged(
					        final Sensor sensor,
					                   final int accuracy) {
		}
	};
	
	public LocationHelper(Context context) {
		super();
		this.networkListener = new NetworkLocationListener();
		this.gpsListener = new GPSLocationListener();
		this.context = context;
		azimuth  = -1;
		// The Handler binds to the looper of the constructing thread. Timer callbacks are posted
		// through it so that listeners run on that thread and not on the Timer thread.
		mainThreadHandler = new Handler();
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		sensorManager = (SensorManager)this.context.getSystemService(Context.SENSOR_SERVICE);
	    orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

		// This timer is cancelled and replaced by stop() and by the start paths before it ever
		// schedules anything.
		timeoutLocatorTimer = new Timer();

		mockGpsProvider();

	}

	/**
	 * This method detects when the two Location Providers are disabled and notify the listener
	 */
	private void onALocationProviderDisabled() {
		// The listener is notified only when both providers are off. Losing one provider alone is
		// silent.
		if ( (!this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) &&
				 (!this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) ) {
			this.notifyOnLocationDisabled();
		}
	}

	private void mockGpsProvider() {
		if(mockGPS){
			locationManager.addTestProvider(LocationManager.GPS_PROVIDER, false, true, false, false, true, true, true, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
			locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);
			locationManager.setTestProviderStatus (LocationManager.GPS_PROVIDER, LocationProvider.AVAILABLE, null, System.currentTimeMillis());
		}
	}

	private void startMockGPSLocation() {
		if(mockGPS){
			mockLocationTimer = new Timer();
			// Starts feeding the test provider after 1 s, then once every second.
			mockLocationTimer.schedule(new TimerTask() {
				@Override
				public void run() {

					mainThreadHandler.post(new Runnable() {

						@Override
						public void run() {

							// The first tick creates the position and later ticks move it.
							// stopMockGPSLocation clears it, so the next start begins again from
							// the initial point.
							if(mockLocationLocation==null){
								mockLocationLocation = new Location(LocationManager.GPS_PROVIDER);
								// The first mock fix keeps its default time. It can therefore fall
								// outside GPS_LOCATOR_MAX_AGE and be dropped by the GPS listener.
								mockLocationLocation.setAccuracy(15);
								mockLocationLocation.setAltitude(30);
								mockLocationLocation.setLongitude(2.235758333);
								mockLocationLocation.setLatitude(48.839298333);

							} else {
								// move the mock position a little on each tick
								mockLocationLocation.setLatitude(mockLocationLocation.getLatitude() + 0.0001);
								mockLocationLocation.setLongitude(mockLocationLocation.getLongitude() + 0.0001);
								mockLocationLocation.setTime(System.currentTimeMillis());
							}

							locationManager.setTestProviderLocation(LocationManager.GPS_PROVIDER, mockLocationLocation);
						}
					});
				}
			}, 1000, 1000);
		}

	}

	private void stopMockGPSLocation() {
		if (mockLocationTimer != null) {
			mockLocationTimer.cancel();
			mockLocationTimer.purge();
			mockLocationTimer = null;
		}
		mockLocationLocation = null;
	}

	/**
	 * Notifies the location helper listener that the location was stopped on the specified location provider.
	 *
	 * @param provider the location provider
	 * @param temporary {@code true} if the location was stopped temporarily
	 */
	private void notifyOnLocationDidStopWithProvider(
	        		final String provider,
	        		final boolean temporary) {
		if (this.listener != null) {
			this.listener.onLocationDidStopWithProvider(this, provider, temporary);
		}
	}
	
	/**
	 * Notifies the location helper listener that the location was started on the specified location provider.
	 *
	 * @param provider the location provider
	 */
	private void notifyOnLocationDidStartWithProvider(
        			final String provider) {
		if (this.listener != null) {
			this.listener.onLocationDidStartWithProvider(this, provider);
		}
	}

	/**
	 * Notifies the location helper listener that the location has changed.
	 *
	 * @param location the new location
	 */
	private void notifyLocationChanged(
	                         final Location location) {
		if (this.listener != null) {
			this.listener.onLocationChanged(this, location);
		}
	}

	/**
	 * Notifies the location helper listener that no location providers are available.
	 */
	private void notifyOnLocationDisabled() {
		if (this.listener != null) {
			this.listener.onLocationDisabled(this);
		}
	}

	/**
	 * Notifies the location helper listener that a location update timed out.
	 */
	private void notifyOnLocationTimeout() {
		if (this.listener != null) {
			this.listener.onLocationTimeout(this);
		}
	}
	
	/**
	 * Notifies the location helper listener that a sensor changed (phone orientation).
	 */
	private void notifyOnSensorChanged(final int azimuth, final int sensorDeviceRotation) {
		if (this.sensorListener != null) {
			this.sensorListener.onSensorChanged(azimuth, sensorDeviceRotation);
		}
	}

	/**
	 * Handles a GPS location timeout.
	 */
	private void handleGpsLocationTimeout() {
		// A timeout is reported only if no fix has improved the best accuracy below the network
		// threshold. If a fix has, the timer is simply left to expire.
		if (this.currentBestAccuracy >= NETWORK_LOCATOR_MIN_ACCURACY) {
			this.notifyOnLocationTimeout();
		}
	}

	/**
	 * Starts to retrieve the current location using the GPS provider.
	 */
	private void startGPSLocation() {
		// Stops the network session first. The stop is reported as temporary because locating
		// continues on GPS.
		this.stop(true);
		// currentListener is set before the permission check, so a later stop() will call
		// removeUpdates even if the request below was never made.
		this.currentListener = this.gpsListener;
		//Check for user to be able to localize
        if (ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (this.currentBestAccuracy >= NETWORK_LOCATOR_MIN_ACCURACY) {
                MyToast.makeText(this.context, this.context.getResources().getString(R.string.homepage_could_not_geolocalize), Toast.LENGTH_LONG).show();
            }
            return;
        }
        this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                GPS_LOCATOR_UPDATE_PERIOD,
                GPS_LOCATOR_MIN_UPDATE_DISTANCE,
                this.gpsListener);
		this.notifyOnLocationDidStartWithProvider(LocationManager.GPS_PROVIDER);
		// Gives the listener an immediate cached position while a fresh fix is awaited. The cached
		// position is not filtered by age or accuracy.
		if (this.getLastKnownLocation() != null) {
			this.notifyLocationChanged(this.getLastKnownLocation());
		}
		
		// In tracking mode GPS runs with no timeout. Without tracking, it gives up after
		// GPS_LOCATOR_TIMEOUT (3 minutes).
		if (!this.isTracking) {
			this.timeoutLocatorTimer = new Timer();
			this.timeoutLocatorTimer.schedule(new TimerTask() {@Override public void run() {
				mainThreadHandler.post(new Runnable() {
					@Override public void run() {
						handleGpsLocationTimeout();
					}
				});
			}}, GPS_LOCATOR_TIMEOUT);
		}
		startSensorListener();
		startMockGPSLocation();
	}
	
	private void startSensorListener(){
		sensorManager.registerListener(sensorEventListener, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	private void stopSensorListener(){
		sensorManager.unregisterListener(sensorEventListener);
	}

	/**
	 * Handles a network location timeout.
	 */
	private void handleNetworkLocationTimeout() {
		// The stop is non-temporary because this session ends here. After that, either GPS takes
		// over or a timeout is reported.
		this.stop(false);
		if ( (this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		     && (this.isTracking || this.currentBestAccuracy > GPS_LOCATOR_START_ACCURACY) ) {
			this.startGPSLocation();
		} else {
			this.notifyOnLocationTimeout();
		}
	}

	/**
	 * Starts to retrieve the current location using the network provider.
	 */
	private void startNetworkLocation() {
		this.currentListener = this.networkListener;
		
		//Check for user to be able to localize
		if (ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			MyToast.makeText(this.context, this.context.getResources().getString(R.string.homepage_could_not_geolocalize), Toast.LENGTH_LONG).show();
			return;
		}
		this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
		        NETWORK_LOCATOR_UPDATE_PERIOD,
		        NETWORK_LOCATOR_MIN_UPDATE_DISTANCE,
		        this.networkListener);
		this.notifyOnLocationDidStartWithProvider(LocationManager.NETWORK_PROVIDER);
		if (this.getLastKnownLocation() != null) {
			this.notifyLocationChanged(this.getLastKnownLocation());
		}
		// If no accepted network fix stops this timer within NETWORK_LOCATOR_TIMEOUT (10 s),
		// handleNetworkLocationTimeout decides whether to fall back to GPS.
		this.timeoutLocatorTimer = new Timer();
		this.timeoutLocatorTimer.schedule(new TimerTask() {@Override public void run() {
			mainThreadHandler.post(new Runnable() {
				@Override public void run() {
					handleNetworkLocationTimeout();
				}
			});
		}}, NETWORK_LOCATOR_TIMEOUT);
	}
	
	/**
	 * Starts to retrieve the current location, using the network provider or the GPS provider.
	 */
	public void start() {
		this.start(false);
	}
	/**
	 * Starts to retrieve the current location, using the network provider or the GPS provider.
	 *
	 * @param tracking {@code true} for getting location updates
	 */
	public void start(final boolean tracking) {
		// Any running session is ended and reported as temporary before the new mode is set.
		this.stop(true);
		
		this.isTracking = tracking;

		//By default: NETWORK and only GPS if necessary
		if (this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			// The best accuracy is reset so that only fixes more accurate than 3000 m are
			// accepted, unless tracking is on.
			this.currentBestAccuracy = NETWORK_LOCATOR_MIN_ACCURACY;
			this.startNetworkLocation();
		} else if (this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// If networkLoc is disabled and GPS is enabled
			this.currentBestAccuracy = NETWORK_LOCATOR_MIN_ACCURACY;
			this.startGPSLocation();
		} else {
			// No Network location and GPS disabled
			this.notifyOnLocationDisabled();
		}
	}

	/**
	 * Stops to retrieve the current location.
	 * @param temporary {@code true} if the location was stopped temporarily
	 */
	public void stop(final boolean temporary) {
		
		this.stopMockGPSLocation();
		
		if (this.timeoutLocatorTimer != null) {
            this.timeoutLocatorTimer.cancel();
            this.timeoutLocatorTimer.purge();
            this.timeoutLocatorTimer = null;
        }
		if (this.currentListener != null) {
            this.locationManager.removeUpdates(this.currentListener);
            // The provider name is inferred from the type of the listener. Any listener that is
            // not the GPS listener is reported as the network provider.
            this.notifyOnLocationDidStopWithProvider( (this.currentListener instanceof GPSLocationListener) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER, temporary);
            this.currentListener = null;
        }
		// sensorEventListener is a final field, so this branch always runs, and unregistering is
		// done on every stop.
		if(sensorEventListener != null){
			stopSensorListener();
		}

	}
	
	/**
	 * Returns {@code true} if this location helper is currently locating.
	 *
	 * @return {@code true} if this location helper is currently locating.
	 */
	public boolean isLocating() {
		return this.currentListener != null;
	}

	/**
	 * Returns the location helper listener.
	 *
	 * @return the location helper listener
	 */
	public LocationHelperListener getListener() {
		return this.listener;
	}
	
	/**
	 * Sets the location helper listener.
	 *
	 * @param listener the location helper listener
	 */
	public void setListener(
				  final LocationHelperListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the sensor helper listener.
	 *
	 * @return the sensor helper listener
	 */
	public SensorHelperListener getSensorListener() {
		return this.sensorListener;
	}
	
	/**
	 * Sets the location sensor listener.
	 *
	 * @param listener the sensor helper listener
	 */
	public void setSensorListener(
				  final SensorHelperListener listener) {
		this.sensorListener = listener;
	}

	/**
	 * Returns the last known location.
	 *
	 * @return the last known location
	 */
	@SuppressWarnings("MissingPermission")
    public Location getLastKnownLocation() {
		
		//Check for user to be able to localize
		if ((ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
			MyToast.makeText(this.context, this.context.getResources().getString(R.string.homepage_could_not_geolocalize), Toast.LENGTH_LONG).show();
			return null;
		}

		// Returns whichever of the two cached fixes is newer and breaks ties in favour of network.
		// The chosen provider is queried a second time, so the returned object may differ from the
		// one that was compared.
		Location GPSLoc = ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ? this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
		Location networkLoc = this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		if ((GPSLoc != null) && (networkLoc != null) ) {
			if (GPSLoc.getTime() > networkLoc.getTime()) {
				return this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			} else {
				return this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} else if (GPSLoc != null) {
			return this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} else if (networkLoc != null) {
			return this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} else {
			return null;
		}
	}	

	/**
	 * {@code LocationListener} for the GPS provider.
	 */
	private class GPSLocationListener implements LocationListener {
		@Override public void onLocationChanged(final Location location) {
			// Fixes older than GPS_LOCATOR_MAX_AGE (10 s) are dropped. Without tracking, a fix is
			// forwarded only when it improves the best accuracy.
			if (location.getTime() > System.currentTimeMillis() - GPS_LOCATOR_MAX_AGE) {
	            if (isTracking || location.getAccuracy() < currentBestAccuracy) {
	            	currentBestAccuracy = location.getAccuracy();
	            	notifyLocationChanged(location);
	            }
	        }
		}
		
		@Override public void onProviderDisabled(final String provider) {
			onALocationProviderDisabled();
		}
		@Override public void onProviderEnabled(final String provider) {}
		@Override public void onStatusChanged(
				          final String provider,
				                     final int status,
				           final Bundle extras) {}
	}

	/**
	 * {@code LocationListener} for the network provider.
	 */
	private class NetworkLocationListener implements LocationListener {
		@Override public void onLocationChanged(final Location location) {
			if (location.getTime() > System.currentTimeMillis() - NETWORK_LOCATOR_MAX_AGE) {
	            if (isTracking || location.getAccuracy() < currentBestAccuracy) {
	            	currentBestAccuracy = location.getAccuracy();
	            	notifyLocationChanged(location);
	            	// The first accepted network fix ends the network session. GPS then refines it
	            	// if the fix is coarse or tracking is on, and otherwise locating stops here.
	            	stop(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && (isTracking || currentBestAccuracy > GPS_LOCATOR_START_ACCURACY));
	            	if ( (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
	            	     && (isTracking || currentBestAccuracy > GPS_LOCATOR_START_ACCURACY) ) {
	            		startGPSLocation();
	            	}	            }
	        }
		}

		@Override public void onProviderDisabled(final String provider) {
			onALocationProviderDisabled();
		}
		@Override public void onProviderEnabled(final String provider) {}
		@Override public void onStatusChanged(
		                  final String provider,
		                             final int status,
		           final Bundle extras) {}
	}
	
	/**
	 * Defines a callback interface for location changes, that any classes that want to be notified when a location changes
	 * should implement.
	 *
	 */
	public interface LocationHelperListener {
		/**
		 * Called when the location practically starts with the specified provider.
		 *
		 * @param locationHelper the location helper
		 * @param provider the provider
		 */
		void onLocationDidStartWithProvider(
				final LocationHelper locationHelper,
				final String provider);
		
		/**
		 * Called when the location practically stops with the specified provider.
		 *
		 * @param locationHelper the location helper
		 * @param provider the provider
		 * @param temporary {@code true} if the location was stopped temporarily
		 */
		void onLocationDidStopWithProvider(
				final LocationHelper locationHelper,
				final String provider,
				final boolean temporary);
		
		/**
		 * Called when the location has changed.
		 * There are no restrictions on the use of the supplied Location object.
		 *
		 * @param locationHelper the location helper
		 * @param location the new location
		 */
		void onLocationChanged(
		final LocationHelper locationHelper,
		final Location location);
		
		/**
		 * Called when the location helper timed out.
		 *
		 * @param locationHelper the location helper
		 */
		void onLocationTimeout(
		final LocationHelper locationHelper);
		
		/**
		 * Called when all the location providers are disabled.
		 *
		 * @param locationHelper the location helper
		 */
		void onLocationDisabled(
		final LocationHelper locationHelper);

	}
	
	/**
	 * Defines a callback interface for sensor (orientation) changes, that any classes that want to be notified when a sensor value changes
	 * should implement.
	 *
	 */
	public interface SensorHelperListener {
		/**
		 * Called when the phone orientation has changed.
		 *
		 * @param azimuth the new orientation
		 * @param sensorDeviceRotation the current device rotation
		 */
		void onSensorChanged(
		final int azimuth,
		final int sensorDeviceRotation);
		
		/**
		 * Called when the sensor accuracy changes.
		 */
		void onAccuracyChanged();
	}

}
