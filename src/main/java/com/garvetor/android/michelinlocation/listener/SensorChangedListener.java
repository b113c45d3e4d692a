/*
 * Callback receiving the device azimuth and a landscape orientation value, which
 * GpsLocationProvider sends as DEVICE_LAND_RIGHT_ORIENTATION or DEVICE_LAND_LEFT_ORIENTATION.
 */
package com.garvetor.android.michelinlocation.listener;

public interface SensorChangedListener {

    /**
     * Notify the caller that a sensor has been changed and indicate which device orientation
     * the movement is made in (phone or tablet).
     *
     * @param azimuth     Orientation angle of the device.
     * @param orientation Device orientation.
     */
    void onSensorChanged(int azimuth, int orientation);
}
