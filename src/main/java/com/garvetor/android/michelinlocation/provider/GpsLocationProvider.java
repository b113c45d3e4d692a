/*
 * Receives fixes from the platform GPS provider and forwards them, stamped with the current system
 * time, to the location listener. When built with a sensor listener, it also reads the orientation
 * sensor while updates are running. It reports the azimuth and a landscape orientation,
 * suppressing changes of two degrees or less. Start and stop pair the location subscription with
 * the sensor subscription. Subclasses reuse the manager and listener fields and the callback
 * methods, overriding only the provider they request.
 */
package com.garvetor.android.michelinlocation.provider;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.garvetor.android.michelinlocation.listener.LocationChangedListener;
import com.garvetor.android.michelinlocation.listener.SensorChangedListener;

public class GpsLocationProvider implements LocationProvider, LocationListener {

    /** Orientation value used when the device is held on its right side.*/
    public static final int DEVICE_LAND_RIGHT_ORIENTATION = 90;
    /** Orientation value used when the device is held on its left side.*/
    public static final int DEVICE_LAND_LEFT_ORIENTATION  = -90;

    protected LocationManager         locationManager;
    protected LocationChangedListener locationChangedListener = null;
    protected SensorChangedListener   sensorChangedListener   = null;

    /**
     * Last reported azimuth; -1 means nothing has been reported yet, so the next reading is always
     * forwarded.
     */
    protected int azimuth = -1;

    protected SensorManager     sensorManager;
    protected Sensor            orientationSensor;
    protected SensorEventListener sensorEventListener;

    /**
     * Without a sensor listener the sensors are never initialized, so the start and stop helpers
     * skip them.
     */
    public GpsLocationProvider(Context context, LocationChangedListener locationChangedListener) {
        this.locationChangedListener = locationChangedListener;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public GpsLocationProvider(Context context, LocationChangedListener locationChangedListener,
                               SensorChangedListener sensorChangedListener) {
        this.locationChangedListener = locationChangedListener;
        this.sensorChangedListener=sensorChangedListener;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        initializeSensors(context);
    }

    @Override
    public Name getName() {
        return Name.GPS;
    }

    @Override
    public void startLocationRequest() {
        // Updates arrive at most every 100 ms with no minimum distance, so even a stationary
        // device keeps receiving fixes.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                               MIN_TIME_BETWEEN_LOCATION_REQUEST,
                                               MIN_DISTANCE_BETWEEN_LOCATION_REQUEST, this);
        startSensorListener();
    }

    @Override
    public void stopLocationRequest() {
        locationManager.removeUpdates(this);
        stopSensorListener();
    }

    @Override
    public boolean isAvailable(Context context) {
        // Only checks that the device has a GPS provider, not that it is enabled.
        return locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix's own timestamp is replaced with the device time at which it arrives.
        location.setTime(System.currentTimeMillis());
        locationChangedListener.onLocationReceived(location, getName());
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
     * Registers the orientation sensor listener, if the sensors have been initialized.
     */
    private void startSensorListener() {
        // The device may lack the sensor, in which case getDefaultSensor left it null and no
        // listener is registered.
        if (sensorEventListener != null && orientationSensor != null) {
            sensorManager.registerListener(sensorEventListener, orientationSensor,
                                           SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Unregisters sensor listeners.
     */
    private void stopSensorListener() {
        if (sensorEventListener != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    @SuppressWarnings ("deprecation")
    private void initializeSensors(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        sensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // values[0] is the azimuth in degrees and values[2] the roll, both truncated to
                // int. A roll of 0.7 becomes 0 and is reported as left; only a roll of 1 or more
                // gives right.
                int calculatedAzimuth = (int) event.values[0];
                int calculatedOrientation = DEVICE_LAND_LEFT_ORIENTATION;
                if ((int) event.values[2] > 0) {
                    calculatedOrientation = DEVICE_LAND_RIGHT_ORIENTATION;
                }

                if (azimuth > -1) {
                    // Only a change of more than two degrees is reported: with 100 stored, a
                    // reading of 102 is ignored and 103 is forwarded and stored. A change of
                    // orientation alone is never reported.
                    if (azimuth - calculatedAzimuth > 2 || azimuth - calculatedAzimuth < -2) {
                        azimuth = calculatedAzimuth;
                        notifyOnSensorChanged(calculatedAzimuth, calculatedOrientation);
                    }
                } else {
                    azimuth = calculatedAzimuth;
                    notifyOnSensorChanged(calculatedAzimuth, calculatedOrientation);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
    }

    /**
     * Notifies the sensor listener that the azimuth value has been changed.
     *
     * @param azimuth     Orientation angle of the device
     * @param orientation Device orientation.
     */
    private void notifyOnSensorChanged(int azimuth, int orientation) {
        // A null sensor listener passed to the constructor silences these notifications.
        if (sensorChangedListener != null) {
            sensorChangedListener.onSensorChanged(azimuth, orientation);
        }
    }
}
