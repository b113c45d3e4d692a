/*
 * Turns a geocoding JSON reply into GeocodedLocation objects. parseAmbiguityJSON walks the
 * locationList array and keeps only entries that have no administratif field and whose countryISO,
 * lowercased, appears in MRO_Constants.COUNTRY_SEARCH. Each kept entry's location object goes to
 * getAddress, which copies the present fields one by one. The result list is an instance field
 * that is rebuilt on each call, so one parser should not be shared between concurrent parses.
 */
package com.telsavel.restaurants.parser;

import android.util.Log;

import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.enums.GeocodedLocationType;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.commons.MRO_Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIRestAddressGeocodingParser {

	final String TAG = "APIRestAddressGeocodingParser Error";
	final String LocationList_TAG = "locationList";
	final String Location_TAG = "location";
	final String Administratif_TAG = "administratif";
	final String Coords_TAG = "coords";
	final String Id_TAG = "reflexId";
	final String Lat_TAG = "lat";
	final String Lon_TAG = "lon";
	final String City_TAG = "city";
	final String CountryLabel_TAG = "countryLabel";
	final String CountryISO_TAG = "countryISO";
	final String PostalCode_TAG = "postalCode";
	final String Type_TAG = "type";
	final String District_TAG = "district";
	final String FormattedCityLine_TAG = "formattedCityLine";
	final String FormattedAddressLine_TAG = "formattedAddressLine";
	//	locationList
	List<GeocodedLocation> addressList;
	
	//	Permet de parser le résultat JSON
	public APIRestAddressGeocodingParser() {		
	}
	
	public List<GeocodedLocation> parseAmbiguityJSON(final String JSONString) {
		try {
			// Recreated before parsing, so a reply that fails to parse still yields an empty list
			// rather than the previous result.
			addressList = new ArrayList<GeocodedLocation>();
			JSONObject jObject = new JSONObject(JSONString);
			// An absent or JSON-null locationList returns the empty list.
			if(!jObject.isNull(LocationList_TAG)) { //On traite les infos (location)
				// Extract data from json and store into ArrayList as class objects
	            JSONArray jLocationList = jObject.getJSONArray(LocationList_TAG);
	            for (int i = 0; i < jLocationList.length(); i++) {
	            	JSONObject jAddressObject = jLocationList.getJSONObject(i);
	            	// Each array element must carry a location object; if it is missing, the
	            	// JSONException ends the whole loop and only the entries already added are
	            	// returned.
	            	JSONObject json_data = jAddressObject.getJSONObject(Location_TAG);
	            	if(json_data.isNull(Administratif_TAG)) { // On retire les addresses de type administratif
						if(!json_data.isNull(CountryISO_TAG)) { // on controle que le countryISO existe
		        			// The ISO code is lowercased before the lookup, e.g. "FRA" is matched
		        			// as "fra".
		        			if(Arrays.asList(MRO_Constants.COUNTRY_SEARCH).contains(json_data.getString(CountryISO_TAG).toLowerCase())) {
		        				// If getAddress hits a JSONException it returns null, and that
		        				// null is added to the list as it is.
		        				GeocodedLocation mInfo = getAddress(json_data);
			            		// Et on l'ajoute à l'ArrayList
			            		addressList.add(mInfo);
							}
	        			}
	            	}
	            }
			}
        } catch(JSONException e) {
            Log.e("TAG", e.toString());
        }
        // On retourne la liste des addresses
        return addressList;
	}
	
	/**
	 * Retour l'adresse complète
	 */
	private GeocodedLocation getAddress(final JSONObject jData) {
		try {
			GeocodedLocation mInfo = new GeocodedLocation();
			
			// Info Coords
			if(!jData.isNull(Coords_TAG)) {
				// Once coords is present, both lat and lon are required; a missing one throws and
				// makes this method return null.
				mInfo.setLatitude(jData.getJSONObject(Coords_TAG).getDouble(Lat_TAG));
				mInfo.setLongitude(jData.getJSONObject(Coords_TAG).getDouble(Lon_TAG));
			}
			// Info formattedCityLine
			if(!jData.isNull(FormattedCityLine_TAG)) {
				mInfo.setFormattedCity(jData.getString(FormattedCityLine_TAG));
			}
			// Info formattedAddressLine
			if(!jData.isNull(FormattedAddressLine_TAG)) {
				mInfo.setFormattedAddress(jData.getString(FormattedAddressLine_TAG));
			}
			// Info reflexId
			if(!jData.isNull(Id_TAG)) {
				mInfo.setLocationId(jData.getString(Id_TAG));
			}
			// Info countryISO			
			if(!jData.isNull(CountryISO_TAG)) {
				// The raw ISO code becomes the ambiguity description, while the country label is
				// its display name from the application.
				mInfo.setAmbiguityDescription(jData.getString(CountryISO_TAG));
				mInfo.setCountryLabel(MRO_Application.getDisplayCountryFromISO3(jData.getString(CountryISO_TAG)));
			}
			// Info type
			if(!jData.isNull(Type_TAG)) {
				// The numeric type is mapped through GeocodedLocationType.fromId.
				mInfo.setLocationType(GeocodedLocationType.fromId(jData.getInt(Type_TAG)));
			}
			// Info postalCode
			if(!jData.isNull(PostalCode_TAG)) {
				mInfo.setZipcode(jData.getString(PostalCode_TAG));
			}
			return mInfo;
		} catch (JSONException e) {
			Log.e("TAG", e.toString());
		}
		return null;
	}
}
