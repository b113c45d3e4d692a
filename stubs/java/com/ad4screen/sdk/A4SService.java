/*
 * Stand-in for the push SDK's background service (not rebuilt here): only the context its job services read.
 * The context exists once the app has called A4S.get(context). Push, location and geofence handling are the
 * marketing service's own work, so its handlers here only log what they are handed.
 */
package com.ad4screen.sdk;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.ad4screen.sdk.service.modules.push.PushProvider;

public class A4SService {

    static A4SContext a4sContext;

    public static A4SContext getA4SContext() {
        return a4sContext;
    }

    public static class A4SContext {

        private final Context context;

        A4SContext(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        /** No push provider runs here. */
        public PushProvider getPushProvider() {
            return null;
        }

        public LocationHandler getLocationHandler() {
            return new LocationHandler();
        }

        public GeofenceMessageHandler getGeofenceMessageHandler() {
            return new GeofenceMessageHandler();
        }

        public GeofenceManager getGeofenceManager() {
            return new GeofenceManager();
        }
    }

    public static class LocationHandler {
        public void updateLocation(Location location) {
            Log.debug("A4SService|updateLocation " + location.getLatitude() + "," + location.getLongitude());
        }
    }

    public static class GeofenceMessageHandler {
        public void handleMessage(Bundle message) {
            Log.debug("A4SService|geofence message " + message.keySet());
        }
    }

    public static class GeofenceManager {
        public void refreshNearestGeofences(boolean force, boolean reschedule) {
            Log.debug("A4SService|refreshNearestGeofences force=" + force + " reschedule=" + reschedule);
        }
    }
}
