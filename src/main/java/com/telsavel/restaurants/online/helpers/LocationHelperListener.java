/*
 * Turns MRLocationHelper callbacks into UI feedback and calls on a LocationHelperListenerCallback.
 * A progress dialog is shown when a provider starts. It is dismissed when a location arrives, the
 * provider stops, the request times out or location is disabled. Locations reach the delegate
 * through onLocationChangedError with no address list. Timeouts also show a toast before notifying
 * the delegate, and both a disabled location and a cancelled dialog end in
 * onCancelLocationRequest. The dialog field is state shared across all callbacks.
 */
package com.telsavel.restaurants.online.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Location;
import android.widget.Toast;

import com.telsavel.restaurants.R;
import com.telsavel.restaurants.online.ui.dialog.MyToast;

import java.util.List;

public class LocationHelperListener implements MRLocationHelper.MRLocationHelperListener, DialogInterface.OnCancelListener {

	protected LocationHelperListenerCallback			locationListenerDelegate;
	protected Context									context;
	/**
	 * Stays null until the first provider start, so each callback checks it before dismissing.
	 */
	public ProgressDialog								retrievingLocationDialog;
	
	public LocationHelperListener(Context context,
			LocationHelperListenerCallback listener) {
		this.context = context;
		this.locationListenerDelegate = listener;
	}
	
	@Override
	public void onLocationChanged(MRLocationHelper helper, Location location) {
		if (retrievingLocationDialog != null) {
			retrievingLocationDialog.dismiss();
		}
		locationListenerDelegate.onLocationChangedError(null, location);
	}

	@Override
	public void onLocationDidStopWithProvider(MRLocationHelper helper,
			String provider, boolean temporary) {
		
		if (retrievingLocationDialog != null) {
			if (retrievingLocationDialog.isShowing()) {
				retrievingLocationDialog.dismiss();
			} 
		}
	}

	@Override
	public void onLocationDidStartWithProvider(MRLocationHelper helper,
			String provider) {
		// A second start while the dialog is still showing, such as network then GPS, reuses that
		// dialog instead of stacking another.
		if (retrievingLocationDialog != null && retrievingLocationDialog.isShowing()) {
			return;
		}
		
		retrievingLocationDialog = new ProgressDialog(context);
		retrievingLocationDialog.setTitle(R.string.global_now_loading);
		retrievingLocationDialog.setMessage(this.context.getResources().getString(R.string.homepage_loading_localisation));
		retrievingLocationDialog.setIndeterminate(true);
		// Cancelling the dialog, for example with back, reaches onCancel and so ends the request
		// through the delegate.
		retrievingLocationDialog.setOnCancelListener(LocationHelperListener.this);
		retrievingLocationDialog.setCanceledOnTouchOutside(false);
		// The context is cast to Activity here. The dialog is created and kept even when the
		// activity is finishing, but it is only shown otherwise.
		if (context!=null && !((Activity) context).isFinishing()){
			retrievingLocationDialog.show();
		}
	}

	@Override
	public void onLocationDisabled(MRLocationHelper helper) {
		if (retrievingLocationDialog != null) {
			retrievingLocationDialog.dismiss();
		}
		locationListenerDelegate.onCancelLocationRequest();
	}

	@Override
	public void onLocationTimeout(MRLocationHelper helper) {
		if (retrievingLocationDialog != null && retrievingLocationDialog.isShowing()) {
			retrievingLocationDialog.dismiss();
		}
		MyToast.makeText(context, context.getResources().getString(R.string.homepage_could_not_geolocalize), Toast.LENGTH_LONG).show();
		locationListenerDelegate.onTimeOutLocationRequest();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		locationListenerDelegate.onCancelLocationRequest();
	}

	public interface LocationHelperListenerCallback {
		public void onCancelLocationRequest();
		public void onLocationChangedSuccess(List<Address> addresses, Location updatedLoc);
		public void onLocationChangedError(List<Address> addresses, Location location);
		public void onTimeOutLocationRequest();
	}
}
