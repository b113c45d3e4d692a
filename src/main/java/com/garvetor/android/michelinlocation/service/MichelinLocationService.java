/*
 * Bound service that owns the active provider selector, receives every fix and compass reading as
 * the listener of its providers, and fans them out to registered clients. A fix first restarts the
 * optional timeout timer, then must pass the selector and differ from the previously forwarded fix
 * before it is dispatched. Mock mode stops the real providers and starts a mock provider fed
 * through injectLocation; stopping it restarts the selector's providers. Clients reach the
 * instance through the local binder returned by onBind.
 */
package com.garvetor.android.michelinlocation.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.util.Log;

import com.garvetor.android.michelinlocation.listener.LocationChangedListener;
import com.garvetor.android.michelinlocation.listener.LocationChangedWithTimeoutListener;
import com.garvetor.android.michelinlocation.listener.LocationTimeOutHandler;
import com.garvetor.android.michelinlocation.listener.LocationValidator;
import com.garvetor.android.michelinlocation.listener.SensorChangedListener;
import com.garvetor.android.michelinlocation.provider.GpsCheckingListener;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.android.michelinlocation.provider.MockLocationProvider;
import com.garvetor.android.michelinlocation.provider.selector.DefaultLocationProviderSelector;
import com.garvetor.android.michelinlocation.provider.selector.LocationProviderSelector;
import com.garvetor.android.michelinlocation.util.GeolocationUtils;
import com.garvetor.android.michelinlocation.util.LocalBinder;

import java.util.HashSet;
import java.util.Set;

public class MichelinLocationService extends Service implements LocationChangedWithTimeoutListener, SensorChangedListener {

    /**
     * These sets ignore duplicate registrations and give no particular dispatch order.
     */
    private final Set<LocationChangedListener> locationChangedListeners = new HashSet<>();
    private final Set<SensorChangedListener> sensorChangedListeners = new HashSet<>();
    private final LocalBinder<MichelinLocationService> localBinder = new LocalBinder<>(this);
    private LocationProviderSelector locationProviderSelector;
    /**
     * Last fix actually dispatched, used to drop repeats; null until the first one.
     */
    private Location previousLocation;
    private LocationTimeOutHandler locationTimeOutHandler;

    private MockLocationProvider mockLocationProvider;

    @Override
    public IBinder onBind(Intent intent) {
        return localBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The service is both the location listener and the sensor listener of the default
        // providers, so all their callbacks go through onLocationReceived and onSensorChanged
        // here.
        locationProviderSelector = new DefaultLocationProviderSelector(this, this, this);
        startProviders();
    }

    void startProviders() {
        locationProviderSelector.startLocationRequest();
    }

    protected void setLocationTimeOutHandler(LocationTimeOutHandler locationTimeOutHandler) {
        this.locationTimeOutHandler = locationTimeOutHandler;
    }

    /**
     * A negative value means no timeout and leaves any running timer untouched. Otherwise the old
     * timer is stopped first, so only one timer runs.
     */
    public void setTimeoutInMsAndStartTimer(int timeoutInMs) {
        if (timeoutInMs < 0) {
            return;
        }

        if (locationTimeOutHandler != null) {
            locationTimeOutHandler.stopTimer();
        }
        locationTimeOutHandler = new LocationTimeOutHandler(this, timeoutInMs);
        locationTimeOutHandler.startTimer();
    }

    public void setLocationProviderSelector(LocationProviderSelector locationProviderSelector) {
        // Stopping before the swap matters: otherwise the old selector's providers would keep
        // requesting locations, with nothing left to stop them later.
        stopProviders();
        this.locationProviderSelector = locationProviderSelector;
        startProviders();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // After the clear, any fix that still arrives is dispatched to nobody.
        locationChangedListeners.clear();
        sensorChangedListeners.clear();
        stopLocationTimeOutHandler();
        stopProviders();
        if (mockLocationProvider != null) {
            mockLocationProvider.stopLocationRequest();
        }
    }

    private void stopLocationTimeOutHandler() {
        if (locationTimeOutHandler != null) {
            locationTimeOutHandler.stopTimer();
            locationTimeOutHandler = null;
        }
    }

    public void stopProviders() {
        if (locationProviderSelector != null) {
            locationProviderSelector.stopLocationRequest();
        }
    }

    public void addLocationChangedListener(LocationChangedListener listener) {
        locationChangedListeners.add(listener);
    }

    public void removeLocationChangeListener(LocationChangedListener listener) {
        locationChangedListeners.remove(listener);
    }

    public void addSensorChangedListener(SensorChangedListener listener) {
        if (null != listener) {
            sensorChangedListeners.add(listener);
        }
    }

    public void removeSensorChangedListener(SensorChangedListener listener) {
        if (null != listener) {
            sensorChangedListeners.remove(listener);
        }
    }

    public void injectLocation(Location location) {
        // The mock provider is created lazily on the first injection after none runs, which also
        // stops the real providers. If the permission check fails, its RuntimeException propagates to the caller.
        if(mockLocationProvider == null) {
            startMockLocation();
        }
        if(mockLocationProvider != null) {
            mockLocationProvider.injectMockLocation(location);
        }
    }

    @Override
    public void onLocationReceived(Location location, LocationProvider.Name locationName) {
        // The timer is restarted for every fix before filtering, so even fixes the selector
        // rejects count as activity.
        restartTimeOutTimer(location);

        boolean locationIsValid = locationProviderSelector.isLocationProviderValid(locationName);
        if (!locationIsValid)
            return;

        // A fix equal to the last dispatched one, by LocationValidator's rule, is dropped and
        // previousLocation keeps its old value.
        boolean locationsAreTheSame = LocationValidator.areLocationEquals(previousLocation, location);
        if (locationsAreTheSame)
            return;

        previousLocation = location;

        dispatchLocation(location, locationName);
    }

    @Override
    public void onSensorChanged(int azimuth, int accuracy) {
        Log.i("onSensorChanged", "azimuth : " + azimuth);
        dispatchSensorCallback(azimuth, accuracy);
    }

    void restartTimeOutTimer(Location location) {
        if (locationTimeOutHandler != null) {
            locationTimeOutHandler.reStartTimer(location);
        }
    }

    private void dispatchLocation(Location location, LocationProvider.Name locationName) {
        for (LocationChangedListener client : locationChangedListeners)
            client.onLocationReceived(location, locationName);
    }

    private void dispatchSensorCallback(int azimuth, int accuracy) {
        for (SensorChangedListener client : sensorChangedListeners)
            client.onSensorChanged(azimuth, accuracy);
    }

    @Override
    public void onLocationSearchTimeout() {
        // Only listeners that also implement the timeout interface are told; plain listeners never
        // hear of timeouts.
        for (LocationChangedListener client : locationChangedListeners)
            if (client instanceof LocationChangedWithTimeoutListener)
                ((LocationChangedWithTimeoutListener) client).onLocationSearchTimeout();
    }

    public void startMockLocation() {
        checkMockLocationPermission();
        // Real providers are stopped so that fixes come only from the mock provider, which reports
        // to this service.
        stopProviders();

        if (mockLocationProvider != null) {
            mockLocationProvider.stopLocationRequest();
        }
        mockLocationProvider = new MockLocationProvider(this, this);
        mockLocationProvider.startLocationRequest();
    }


    private void checkMockLocationPermission() {
        if (!GeolocationUtils.isMockLocationPermissionEnabled(this)) {
            throw new RuntimeException("android.permission.ACCESS_MOCK_LOCATION is missing in your Manifest");
        }
    }

    public void stopMockLocation() {
        if(mockLocationProvider != null) {
            mockLocationProvider.stopLocationRequest();
            mockLocationProvider = null;
        }
        // Real providers resume from the current selector; if called without a prior start, it
        // simply restarts them.
        startProviders();
    }

    public void checkGpsSetting(Activity activity, int requestCode, GpsCheckingListener listener) {
        // Only the default selector holds the Play-services provider, so with a custom selector
        // this call does nothing and the listener is never called.
        if (locationProviderSelector instanceof DefaultLocationProviderSelector) {
            ((DefaultLocationProviderSelector) locationProviderSelector).checkGpsSetting(activity, requestCode, listener);
        }
    }

}
