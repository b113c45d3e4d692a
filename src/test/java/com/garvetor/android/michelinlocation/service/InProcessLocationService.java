/*
 * Creates the location service inside the test process and registers its binder with the shadow
 * application under the service's component name, so a later bindService for that component
 * connects to this same instance.
 */
package com.garvetor.android.michelinlocation.service;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Lets bindService reach a created MichelinLocationService, as the system does on a device. */
public final class InProcessLocationService {

    private InProcessLocationService() {
    }

    public static MichelinLocationService create() {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before create(), so the service starts with
        // location access already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MichelinLocationService service = Robolectric.buildService(MichelinLocationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MichelinLocationService.class), service.onBind(null));
        // With this set, onServiceConnected runs inside the bindService call itself, so a client
        // is connected as soon as doBindService returns.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        return service;
    }
}
