/*
 * Records selected addresses in a history table of the shared SQLite helper. Each entry is stamped
 * with the current time and written on a new background thread so the caller is not blocked. Also
 * builds the display string for an address from its formatted parts.
 */
package com.telsavel.restaurants.managers;

import android.util.Log;

import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.AddressLocation;

public class HistoryManager {

	MySQLiteHelper db = MySQLiteHelper.getInstance();

	/**
	 * Unpacks the location for the saver below. location must not be null and must have a location
	 * type, because both are dereferenced, and the log line runs before the save.
	 */
	public void saveToHistoryWithLocation(AddressLocation location, String name) {

		Log.i("TAG", "SAVE TO HISTORY =" + name + "   name = " + location.getFormattedCity());
		
		saveAddressSelectedToHistory(name, location.getLatitude(), location.getLongitude(), location.getLocationType().getType(), location.getLocationId(), location.getZipcode(), location.getFormattedCity(), location.getCountryLabel(),
				location.getCountryISO());
	}
	
	private void saveAddressSelectedToHistoryForUSA(final String name,
			final Double lat, final Double lon, final int locationType,
			final String locationId, final String zipcode, final String city, final String countryLabel, final String countryISO, final String district, final String formattedAddress) {
		// The timestamp is taken on the calling thread, so it records the moment of selection
		// rather than the moment the insert runs.
		final Long lastSelectionTime = System.currentTimeMillis();

		Thread t = new Thread() {
			@Override
			public void run() {
				db.insertUSAAddressToHistoryTable(lastSelectionTime, name, lat, lon, locationType,
						locationId, zipcode, city, countryLabel, countryISO, district, formattedAddress);

			};
		};
		t.start();

	};

	/**
	 * Save the recent address selected to the database
	 */
	private void saveAddressSelectedToHistory(final String name,
			final Double lat, final Double lon, final int locationType,
			final String locationId, final String zipcode, final String city, final String countryLabel, final String countryISO) {
		final Long lastSelectionTime = System.currentTimeMillis();

		// Each call starts its own thread, so inserts from quick successive selections may run in
		// any order. The stored timestamps still keep the selection order.
		Thread t = new Thread() {
			@Override
			public void run() {
				db.insertAddressToHistoryTable(lastSelectionTime, name, lat, lon,
						locationType, locationId, zipcode, city, countryLabel,countryISO, name);

			};
		};
		t.start();

	};


	/**
	 * Retourne l'adresse formaté en string selon les informations de location
	 */
	public String getAddressToSaveWithLocation(AddressLocation location) {
		// The formatted address and then the city are appended with nothing between them, each
		// only when it is non-empty. When both are missing the result is an empty string.
		StringBuilder addressStringBuider = new StringBuilder("");

		if (location.getFormattedAddress() != null && location.getFormattedAddress().length() > 0) {
			addressStringBuider.append(location.getFormattedAddress());
		}

		if (location.getFormattedCity() != null && location.getFormattedCity().length() > 0) {
			addressStringBuider.append(location.getFormattedCity());
		}

		return addressStringBuider.toString();
	}

}
