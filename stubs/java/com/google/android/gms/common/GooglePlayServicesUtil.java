/*
 * Stand-in for Google Play services' GooglePlayServicesUtil: the stand-in location client hands on to the
 * platform LocationManager, so it is available wherever the device has a location service.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return context.getSystemService(Context.LOCATION_SERVICE) != null ? ConnectionResult.SUCCESS
                : ConnectionResult.SERVICE_MISSING;
    }
}
