/*
 * Builds an alert dialog whose message is the exact text to share: the app title, the restaurant
 * name, and the web page prefix followed by the id, joined by " - ". Confirming records a
 * "datasheet.share" statistic with poi_id and opens the system chooser with a plain-text
 * ACTION_SEND intent. Cancel simply closes the dialog.
 */
package com.telsavel.restaurants.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.telsavel.restaurants.GM21ActionBarActivity;
import com.telsavel.restaurants.R;

import java.util.HashMap;

/**
 * Offers to share a restaurant of the datasheet: the text names the app, the restaurant and its
 * web page, and is sent through the system chooser.
 */
public class ShareDialogFragment extends DialogFragment {

	private static final String ARG_ID = "restaurantId";
	private static final String ARG_NAME = "restaurantName";

	/**
	 * Used by the system to recreate the dialog; the arguments set earlier are restored with it.
	 */
	public ShareDialogFragment() {
	}

	/**
	 * Id and name go into the arguments rather than fields, so they survive recreation.
	 */
	public ShareDialogFragment(String restaurantId, String restaurantName) {
		Bundle args = new Bundle();
		args.putString(ARG_ID, restaurantId);
		args.putString(ARG_NAME, restaurantName);
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String id = getArguments().getString(ARG_ID);
		final String name = getArguments().getString(ARG_NAME);
		// Example: for name "Da Mario" and id "123", the text is the app title, then " - Da Mario
		// - ", then the prefix followed by "123".
		final String sharedString = getString(R.string.homepage_navbar_title) + " - " + name + " - "
				+ getString(R.string.website_datasheet_prefix_facebook) + id;

		return new AlertDialog.Builder(getActivity(), getTheme()).setTitle(name).setMessage(sharedString)
				.setPositiveButton(R.string.restaurant_share_chooser, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Initial capacity of 1 for the single poi_id entry.
						HashMap<String, String> infos = new HashMap<String, String>(1);
						infos.put("poi_id", id);
						GM21ActionBarActivity.sendStatActionWithParameters("datasheet.share", infos);

						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(Intent.EXTRA_SUBJECT, name);
						sharingIntent.putExtra(Intent.EXTRA_TEXT, sharedString);
						// The chooser lists the apps that can send plain text and uses the
						// button's label as its heading.
						startActivity(Intent.createChooser(sharingIntent, getString(R.string.restaurant_share_chooser)));
					}
				}).setNegativeButton(android.R.string.cancel, null).create();
	}
}
