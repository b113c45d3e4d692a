package com.garvetor.android.mapengine.utils;

import android.content.Context;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.garvetor.android.mapengine.location.NoGPSDialogFragment;

public final class GeolocationUtils {
    /**
     * @param context The context from where we access the {@link LocationManager}
     * @return True if GPS provider is enabled, false otherwise
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * @param context The context from where we access the {@link LocationManager}
     * @return True if Location Service is enabled, false otherwise
     */
    public static boolean isLocationEnabled(Context context) {
          LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || isGpsEnabled(context);
    }

    /**
     * Shows the dialog tagged with its class name, using the support fragment manager of the
     * activity.
     */
    public static void showErrorGpsDisabledDialog(FragmentActivity activity,
            int errorMessageResourceId) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        NoGPSDialogFragment dialog = NoGPSDialogFragment.newInstance(errorMessageResourceId);
        dialog.show(fragmentManager, NoGPSDialogFragment.class.getSimpleName());
    }
}
