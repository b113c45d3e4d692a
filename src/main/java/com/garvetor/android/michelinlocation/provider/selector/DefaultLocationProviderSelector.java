/*
 * Decides which location fixes the service forwards. GPS, network and Play-services providers are
 * registered at construction. GPS fixes always pass, and other sources pass only after GPS or
 * network has been silent for longer than the switch delay. The only state is the timestamp of the
 * last accepted GPS or network fix, shared by isLocationProviderValid and its three helpers. While
 * that stamp is still zero, it also lets the first fix of any kind through.
 */
package com.garvetor.android.michelinlocation.provider.selector;

import android.app.Activity;
import android.content.Context;

import com.garvetor.android.michelinlocation.listener.LocationChangedListener;
import com.garvetor.android.michelinlocation.listener.SensorChangedListener;
import com.garvetor.android.michelinlocation.provider.GooglePlayLocationProvider;
import com.garvetor.android.michelinlocation.provider.GpsCheckingListener;
import com.garvetor.android.michelinlocation.provider.GpsLocationProvider;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.android.michelinlocation.provider.NetworkLocationProvider;

public class DefaultLocationProviderSelector extends LocationProviderSelector {

    /**
     * Wall-clock time in ms of the last accepted GPS or network fix; 0 means none has been
     * accepted yet.
     */
    private long latestAndroidLocationDate = 0;

    /**
     * Public and not final, so changing it alters the quiet period for every instance; it is
     * compared in ms against differences of currentTimeMillis.
     */
    public static int DELAY_TO_SWITCH_TO_GOOGLE_PLAY_SERVICE_IN_MS = 2 * 1000;
    private GooglePlayLocationProvider googlePlayLocationProvider;

    public DefaultLocationProviderSelector(Context context, LocationChangedListener locationChangedListener) {
        super(context);

        /**
         * add GpsLocationProvider and NetworkLocationProvider immediately
         */
        addLocationProvider(new GpsLocationProvider(context, locationChangedListener));
        addNetworkAndGoogleProvider(context, locationChangedListener);
    }

    public DefaultLocationProviderSelector(Context context, LocationChangedListener locationChangedListener, SensorChangedListener sensorChangedListener) {
        super(context);

        /**
         * add GpsLocationProvider and NetworkLocationProvider immediately
         */
        addLocationProvider(new GpsLocationProvider(context, locationChangedListener, sensorChangedListener));
        addNetworkAndGoogleProvider(context, locationChangedListener);
    }

    /**
     * Providers are registered in the order GPS, network, then Play services. The Play-services
     * provider is kept in a field even if addLocationProvider rejects it as unavailable, because
     * checkGpsSetting always delegates to it.
     */
    private void addNetworkAndGoogleProvider(Context context, LocationChangedListener locationChangedListener) {
        addLocationProvider(new NetworkLocationProvider(context, locationChangedListener));
        googlePlayLocationProvider = new GooglePlayLocationProvider(context, locationChangedListener);
        addLocationProvider(googlePlayLocationProvider);
    }

    @Override
    public boolean isLocationProviderValid(LocationProvider.Name providerName) {
        // Example with the 2000 ms delay: a first fix at 10000 is accepted and stamps 10000; a GPS
        // fix at 10500 restamps 10500; a network fix at 11000 is rejected (500 ms); at 12600 it
        // passes (2100 ms) and restamps; any other source then passes only from 14601 onward,
        // since the test is strictly greater.
        long newLocationDate = System.currentTimeMillis();

        /** No android locations registered yet
         OR the location comes from GPS **/
        if (shouldAcceptLocationWithoutWait(providerName)) {
            latestAndroidLocationDate = newLocationDate;
            return true;
        }

        /** Waiting at least X seconds to be sure the GPS can't return a location
         * X value : DELAY_TO_SWITCH_TO_GOOGLE_PLAY_SERVICE_IN_MS
         */
        if (hasWaitEnoughTime(newLocationDate)) {
            return chooseNetworkOverGooglePlay(providerName, newLocationDate);
        }
        return false;
    }

    private boolean shouldAcceptLocationWithoutWait(LocationProvider.Name providerName) {
        return latestAndroidLocationDate == 0 ||
                providerName == LocationProvider.Name.GPS;
    }

    private boolean hasWaitEnoughTime(long newLocationDate) {
        return newLocationDate - latestAndroidLocationDate > DELAY_TO_SWITCH_TO_GOOGLE_PLAY_SERVICE_IN_MS;
    }

    /**
     * Other sources are accepted without updating the stamp, so once the delay has elapsed they
     * keep passing until a GPS or network fix resets it.
     */
    private boolean chooseNetworkOverGooglePlay(LocationProvider.Name providerName, long newLocationDate) {
        /** The location seems to comes from Android : we update dates */
        if (providerName == LocationProvider.Name.NETWORK)
            latestAndroidLocationDate = newLocationDate;
        return true;
    }

    public void checkGpsSetting(Activity activity, int requestCode, GpsCheckingListener listener) {
        googlePlayLocationProvider.checkGpsSetting(activity, requestCode, listener);
    }
}
