/*
 * Dialog fragment that asks the user to turn on location services. The positive button opens the
 * system location source settings. The negative button either only closes the dialog or also
 * finishes the host activity, depending on a cancelable flag read from the fragment arguments. An
 * optional layout id given to newInstance replaces the default view.
 */
package com.garvetor.android.mapengine.location;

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

import com.garvetor.android.mapengine.R;

public class NoGPSDialogFragment extends DialogFragment {

    /**
     * A sentinel, not a resource id: it makes onCreateView fall back to the superclass view.
     */
    public static final int DEFAULT_LAYOUT = -1;
    public static final String NAME = "NoGPSDialogFragment";
    private static final String KEY_CANCELABLE = "key_cancelable";
    private static final String KEY_RESOURCE_ID = "key_resource_id";

    /**
     * The short form is never cancelable, so its negative button reads Quit and finishes the
     * activity.
     */
    public static NoGPSDialogFragment newInstance(int layoutResId) {
        return newInstance(false, layoutResId);
    }

    public static NoGPSDialogFragment newInstance(boolean cancelable, int layoutResId) {
        NoGPSDialogFragment fragment = new NoGPSDialogFragment();
        // Values go into the arguments Bundle rather than fields, so onCreateDialog and
        // onCreateView read the same values back.
        Bundle arguments = new Bundle();
        arguments.putBoolean(KEY_CANCELABLE, cancelable);
        arguments.putInt(KEY_RESOURCE_ID, layoutResId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments the dialog behaves as non-cancelable.
        boolean cancelable = false;
        if (getArguments() != null) {
            cancelable = getArguments().getBoolean(KEY_CANCELABLE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The builder dialog is always made non-cancelable, whatever the flag; the flag picks the
        // fragment's cancelable state, the negative label and whether the activity is finished.
        setCancelable(cancelable);
        builder.setMessage(getString(R.string.location_service_needed) + " " + getString(
                R.string.location_message_activation)).setCancelable(false).setPositiveButton(
                R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });

        int label = R.string.quit;
        if (cancelable) {
            label = R.string.cancel;
        }

        // A final copy, because the anonymous listener below can only capture final locals.
        final boolean cancelableAtClose = cancelable;
        builder.setNegativeButton(label, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
                // In the non-cancelable case the user cannot stay in the activity without
                // location, so the host activity is closed.
                if (!cancelableAtClose) {
                    getActivity().finish();
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        int layoutResId = -1;
        if (getArguments() != null) {
            layoutResId = getArguments().getInt(KEY_RESOURCE_ID);
        }
        // Any id other than DEFAULT_LAYOUT is inflated without attaching it to the container.
        if (layoutResId != NoGPSDialogFragment.DEFAULT_LAYOUT) {
            return inflater.inflate(layoutResId, container, false);
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }
}
