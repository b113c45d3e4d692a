/*
 * Builds a dialog telling the user that location services are needed, with a button that opens the
 * system location settings. The factory methods store the cancelable flag and an optional layout
 * resource in the fragment arguments. onCreateDialog and onCreateView read them back, so the
 * values survive the fragment being recreated. The cancelable flag sets whether back closes the
 * dialog and changes the negative button: labelled cancel, it just closes the dialog; labelled
 * quit, it also finishes the host activity.
 */
package com.garvetor.android.michelinlocation.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvetor.android.michelinlocation.R;

public class NoGPSDialogFragment extends DialogFragment {

	public static final String NAME = "NoGPSDialogFragment";
	private static final String KEY_CANCELABLE = "key_cancelable";
	private static final String KEY_RESOURCE_ID = "key_resource_id";
	/**
	 * Sentinel meaning no custom layout, in which case onCreateView falls back to the default
	 * view.
	 */
	public static final int DEFAULT_LAYOUT = -1;

	/**
	 * Non-cancelable variant, where the negative button also finishes the activity.
	 */
	public static NoGPSDialogFragment newInstance(int resourceLayout) {
		return newInstance(false, resourceLayout);
	}

	public static NoGPSDialogFragment newInstance(boolean isCancelable, int resourceLayout) {
		NoGPSDialogFragment noGPSDialog = new NoGPSDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean(KEY_CANCELABLE, isCancelable);
		args.putInt(KEY_RESOURCE_ID, resourceLayout);
		noGPSDialog.setArguments(args);
		return noGPSDialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Defaults to non-cancelable when no arguments were set, which is also what the
		// one-argument factory stores.
		boolean isCancelable = false;
		if (getArguments() != null) {
			isCancelable = getArguments().getBoolean(KEY_CANCELABLE);
		}
		final boolean cancelable = isCancelable;
		setCancelable(cancelable);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The flag picks the fragment's cancelable state and the negative button's label and
		// behaviour.
		builder.setMessage(getString(R.string.location_service_needed) + " " + getString(R.string.location_message_activation)).setCancelable(false).setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
			public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {
				NoGPSDialogFragment.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		}).setNegativeButton(cancelable ? R.string.cancel : R.string.quit, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int id) {
				dialog.cancel();
				if (!cancelable) {
					NoGPSDialogFragment.this.getActivity().finish();
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int layoutResource = DEFAULT_LAYOUT;
		if (getArguments() != null) {
			layoutResource = getArguments().getInt(KEY_RESOURCE_ID);
		}
		if (layoutResource != DEFAULT_LAYOUT) {
			return inflater.inflate(layoutResource, container, false);
		} else {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
	}

}
