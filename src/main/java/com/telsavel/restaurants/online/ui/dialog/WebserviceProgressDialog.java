/*
 * Wraps a progress dialog that shows an indeterminate loading message while a request runs, and
 * cancels that request through its helper when the dialog is cancelled.
 */
package com.telsavel.restaurants.online.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.telsavel.restaurants.R;
import com.telsavel.restaurants.online.helpers.RestaurantRequestHelper;

public class WebserviceProgressDialog extends ProgressDialog {
	
	/**
	 * Constructor
	 * @param context The context the Dialog is to run in.
	 */
	public WebserviceProgressDialog(final Context context) {
		super(context);
        super.setMessage(context.getResources().getString(R.string.global_now_loading));
        super.setIndeterminate(true);
        // Touching outside the dialog does not cancel it, so only an explicit cancel reaches the
        // listener set in showProgressDialog.
        super.setCanceledOnTouchOutside(false);
	}
	
	public void showProgressDialog(final RestaurantRequestHelper requestHelper) {
		// Each call replaces the previous listener, so the dialog cancels whichever helper was
		// passed most recently.
		this.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialog) {
				dialog.dismiss();
                // On appelle la méthode pour annuler la requéte
				requestHelper.cancelRequest();
			}
		});
		this.show();
	}
	
	public void dismissProgressDialog() {
    	// Guarding on isShowing lets callers invoke this whether or not the dialog was ever shown.
    	if(this.isShowing()) {
    		this.dismiss();
    	}
	}


}
