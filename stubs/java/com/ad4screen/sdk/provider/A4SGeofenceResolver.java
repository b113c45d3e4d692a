/* Stand-in for the push SDK's geofence database (not served here): geofences by client id, kept in memory. */
package com.ad4screen.sdk.provider;

import android.content.Context;

import com.ad4screen.sdk.plugins.model.Geofence;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class A4SGeofenceResolver {

    private static final Map<String, Geofence> GEOFENCES = new ConcurrentHashMap<>();

    public A4SGeofenceResolver(Context context) {
    }

    public Geofence getGeofenceByClientId(String clientId) {
        return GEOFENCES.get(clientId);
    }

    /** Stores each geofence, replacing the one with the same client id. */
    public void updateGeofences(List<Geofence> geofences) {
        for (Geofence g : geofences) {
            GEOFENCES.put(g.getClientId(), g);
        }
    }
}
