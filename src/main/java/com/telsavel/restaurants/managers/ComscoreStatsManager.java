/*
 * Builds string maps of statistics parameters for one place from its id and, when a usable cursor
 * is given, from the cursor's current row. The map builders are static and keep no state. Each
 * call returns a new map that the caller owns. A lazily created singleton is also offered.
 */
package com.telsavel.restaurants.managers;

import android.database.Cursor;

import com.telsavel.restaurants.utils.MRO_Utils;

import java.util.HashMap;

public class ComscoreStatsManager {
	
	private static ComscoreStatsManager mInstance;
	
	/**
	 * Creates the instance on the first call without locking.
	 */
	public static ComscoreStatsManager getInstance() {
		if (mInstance == null) {
			mInstance = new ComscoreStatsManager();
		}
		return mInstance;
	}
	
	public static HashMap<String, String> getSimpleDictFromCursor(String poiId, Cursor cursor) {
		HashMap<String, String> statParams = new HashMap<String, String>();
		statParams.put("vm_app_name", "italy");
		statParams.put("poi_id", poiId);

		// A null or closed cursor gives only the fixed entries and poi_id. The cursor must already
		// be positioned on a row.
		if (cursor != null && ! cursor.isClosed()) {
			statParams.put("poi_name", cursor.getString(cursor.getColumnIndex("name")));
		}
		
		return statParams;
	}	
	
	public static HashMap<String, String> getDictWithPoiInfosStatsFromCursor(String poiId, Cursor cursor) {
		HashMap<String, String> statParams = new HashMap<String, String>();
		statParams.put("poi_id", poiId);

		if (cursor != null && ! cursor.isClosed()) {
			// name uses getColumnIndex, which returns -1 for a missing column. The other columns
			// use getColumnIndexOrThrow, which throws IllegalArgumentException instead.
			statParams.put("poi_name", cursor.getString(cursor.getColumnIndex("name")));
			statParams.put("vm_city", cursor.getString(cursor.getColumnIndexOrThrow("city")));
			statParams.put("vm_country", cursor.getString(cursor.getColumnIndexOrThrow("country")));
			statParams.put("vm_zipcode", cursor.getString(cursor.getColumnIndexOrThrow("postcode")));
			// A null plate column is passed as 0. The star count, the bib count and the plate
			// value are then formatted together into the single vm_distinction value.
			String distinction = MRO_Utils.getFormattedDistinctionsForStats(cursor.getInt(cursor.getColumnIndexOrThrow("michelin_stars")), 
																cursor.getInt(cursor.getColumnIndexOrThrow("bib_gourmand")), 
																cursor.isNull(cursor.getColumnIndex("plate")) ? 0 : cursor.getInt(cursor.getColumnIndexOrThrow("plate")));
			statParams.put("vm_distinction", distinction);
		}
				
		// vm_selection is set to true whether or not the cursor was read.
		statParams.put("vm_selection", "true");
		
		return statParams;
	}
	
	/**
	 * Builds the same map as the two-argument version and adds vm_isresa as yes or no.
	 */
	public static HashMap<String, String> getDictWithPoiInfosStatsFromCursor(String poiId, Cursor cursor, boolean isResa) {
		HashMap<String, String> statParams = new HashMap<String, String>();
		statParams.put("poi_id", poiId);

		if (cursor != null && ! cursor.isClosed()) {
			statParams.put("poi_name", cursor.getString(cursor.getColumnIndex("name")));
			statParams.put("vm_city", cursor.getString(cursor.getColumnIndexOrThrow("city")));
			statParams.put("vm_country", cursor.getString(cursor.getColumnIndexOrThrow("country")));
			statParams.put("vm_zipcode", cursor.getString(cursor.getColumnIndexOrThrow("postcode")));
			String distinction = MRO_Utils.getFormattedDistinctionsForStats(cursor.getInt(cursor.getColumnIndexOrThrow("michelin_stars")), 
																cursor.getInt(cursor.getColumnIndexOrThrow("bib_gourmand")), 
																cursor.isNull(cursor.getColumnIndex("plate")) ? 0 : cursor.getInt(cursor.getColumnIndexOrThrow("plate")));
			statParams.put("vm_distinction", distinction);
		}
				
		statParams.put("vm_selection", "true");
		
		statParams.put("vm_isresa", isResa ? "yes" : "no");
		
		return statParams;
	}
}
