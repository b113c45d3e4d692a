/*
 * Static helpers that read the device's location state and show the matching error dialogs.
 * isLocationEnabled combines the network provider check with isGpsEnabled. The mock location check
 * asks the app-op service from API 23 and reads the secure setting on older releases. Both GPS
 * error dialogs are NoGPSDialogFragment instances shown under the same fragment tag, while the
 * missing-feature dialog is a plain AlertDialog.
 */
package com.garvetor.android.michelinlocation.util;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.garvetor.android.michelinlocation.R;
import com.garvetor.android.michelinlocation.fragment.NoGPSDialogFragment;

public final class GeolocationUtils {
	// Pas d'instance
	private GeolocationUtils() {}

	/**
	 * Reads whether the GPS provider is switched on in the settings, which is a separate question
	 * from whether the hardware exists (see hasLocationGpsFeature).
	 */
	public static boolean isGpsEnabled(Context context) {
		LocationManager locationManager;

		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		return locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * From API 23, whether this app is the selected mock location app; before, true for any
	 * stored value of the mock location setting other than "0".
	 */
	public static boolean isMockLocationPermissionEnabled(Context context) {
		// Only MODE_ALLOWED for this app's own uid and package gives true; any other mode gives
		// false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			return appOps.checkOpNoThrow(AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(),
					context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
		}
		// If the setting was never stored, getString yields null, which is not "0", so the result
		// is true.
		return !"0".equals(Settings.Secure
				.getString(context.getContentResolver(),
						Settings.Secure.ALLOW_MOCK_LOCATION));
	}

	/**
	 * True as soon as either the network or the GPS provider is enabled; no other provider is
	 * consulted.
	 */
	public static boolean isLocationEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		return locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
				|| GeolocationUtils.isGpsEnabled(context);
	}

	/**
	 * Tells whether the device declares GPS hardware, whatever the current location settings are.
	 */
	public static boolean hasLocationGpsFeature(Context context) {
		PackageManager pm = context.getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
	}

	/**
	 * contentTitle is passed through to the fragment unchanged; the tag lets the fragment manager
	 * find the dialog again.
	 */
	public static void showErrorGpsDisabledDialog(FragmentActivity fragmentActivity, int contentTitle) {
		NoGPSDialogFragment alerte = NoGPSDialogFragment.newInstance(contentTitle);
		alerte.show(fragmentActivity.getSupportFragmentManager(), "NoGPSDialogFragment");
	}

    public static void showErrorGpsDisabledDialog(FragmentActivity fragmentActivity) {
        GeolocationUtils.showErrorGpsDisabledDialog(fragmentActivity, -1);
    }

	public static void showErrorLocationSourceDisabledDialogCancelable(FragmentActivity fragmentActivity, int title) {
		NoGPSDialogFragment alerte = NoGPSDialogFragment.newInstance(true, title);
		alerte.show(fragmentActivity.getSupportFragmentManager(), "NoGPSDialogFragment");
	}

	/**
	 * Built directly rather than through the fragment manager; the "OK" button has no listener, so
	 * pressing it only dismisses the dialog.
	 */
	public static void showNoFeatureGpsDialog(FragmentActivity fragmentActivity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);
		builder.setMessage(fragmentActivity.getString(R.string.no_gps_feature));
		builder.setNeutralButton("OK", null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
