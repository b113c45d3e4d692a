/*
 * Client-side helper that binds to MichelinLocationService. Once connected, it registers the
 * caller's listeners, applies the timeout, hands over any selector set while unbound and starts
 * mock mode if requested. Requests made before the connection are remembered in fields and applied
 * in onServiceConnected, and doUnbindService removes the registration. The expected order is to
 * bind, wait for the connection, then use getMichelinLocationService or the mock controls.
 */
package com.garvetor.android.michelinlocation.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.garvetor.android.michelinlocation.listener.LocationChangedListener;
import com.garvetor.android.michelinlocation.listener.LocationChangedWithTimeoutListener;
import com.garvetor.android.michelinlocation.listener.SensorChangedListener;
import com.garvetor.android.michelinlocation.provider.selector.LocationProviderSelector;
import com.garvetor.android.michelinlocation.util.LocalBinder;

public class MichelinLocationServiceConnector implements ServiceConnection {
    private final Context context;
    private LocationChangedListener locationListener;
    private LocationProviderSelector locationProviderSelector;
    private MichelinLocationService michelinLocationService;
    private boolean isMockEnabled = false;
    private boolean isServiceBound;
    private int timeoutInMs;
    private SensorChangedListener sensorChangedListener;

    public MichelinLocationServiceConnector(Context context, LocationChangedListener locationListener) {
        this.context = context;
        this.locationListener = locationListener;
        // -1 means no timeout timer, since the service ignores negative values.
        this.timeoutInMs = -1;
    }

    public MichelinLocationServiceConnector(Context context, LocationChangedListener locationListener, SensorChangedListener sensorChangedListener) {
        this.context = context;
        this.locationListener = locationListener;
        this.sensorChangedListener = sensorChangedListener;
        this.timeoutInMs = -1;
    }

    /**
     * There is no sensor listener here; the service skips a null one on add and remove.
     */
    public MichelinLocationServiceConnector(Context context, LocationChangedWithTimeoutListener locationListener, int timeoutInMs) {
        this.context = context;
        this.locationListener = locationListener;
        this.timeoutInMs = timeoutInMs;
    }

    public void doBindService() {
        Intent intent = new Intent(context, MichelinLocationService.class);
        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    public void doBindServiceForMockLocation() {
        doBindService();
        // The flag is read in onServiceConnected, which starts mock mode once the service is
        // available.
        isMockEnabled = true;
    }

    public void doUnbindService() {
        if (michelinLocationService != null) {
            michelinLocationService.removeLocationChangeListener(locationListener);
            michelinLocationService.removeSensorChangedListener(sensorChangedListener);
        }

        //security: done while still bound, since stopMockLocation needs the binding
        if (isMockEnabled) {
            stopMockLocation();
        }

        // Exceptions from unbinding, for example when not bound, are swallowed.
        try {
            context.unbindService(this);
            isServiceBound = false;
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast relies on the service returning its LocalBinder from onBind, which works only
        // within the same process.
        michelinLocationService = ((LocalBinder<MichelinLocationService>) iBinder).getService();
        isServiceBound = true;
        michelinLocationService.addLocationChangedListener(locationListener);
        michelinLocationService.addSensorChangedListener(sensorChangedListener);
        // Called on every connection; with the default -1 nothing is started.
        michelinLocationService.setTimeoutInMsAndStartTimer(timeoutInMs);

        if (locationProviderSelector != null) {
            michelinLocationService.setLocationProviderSelector(locationProviderSelector);
            // Cleared after the handover so a later reconnection does not reapply an old selector.
            locationProviderSelector = null;
        }

        if (isMockEnabled) {
            startMockLocation();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }

    public void startMockLocation() {
        // Both mock controls do nothing until the service is connected.
        if (michelinLocationService != null && isServiceBound) {
            michelinLocationService.startMockLocation();
        }
    }

    public void stopMockLocation() {
        if (michelinLocationService != null && isServiceBound) {
            michelinLocationService.stopMockLocation();
        }
    }

    public MichelinLocationService getMichelinLocationService() {
        return michelinLocationService;
    }

    public void setLocationProviderSelector(LocationProviderSelector locationProviderSelector) {
        // While unbound, the selector is stored and applied on connection; a later call made
        // before connecting replaces the pending one.
        if (michelinLocationService != null && isServiceBound) {
            michelinLocationService.setLocationProviderSelector(locationProviderSelector);
        } else {
            this.locationProviderSelector = locationProviderSelector;
        }
    }
}
