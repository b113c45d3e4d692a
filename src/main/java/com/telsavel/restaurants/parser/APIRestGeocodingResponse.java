/*
 * Callback for geocoding requests, with three success variants: no data, a single location spelled
 * out field by field, or a list of addresses.
 */
package com.telsavel.restaurants.parser;

import com.telsavel.restaurants.sql.model.AddressVO;

import java.util.List;

public interface APIRestGeocodingResponse {

	public void onResponseSuccess();
	
	public void onResponseSuccess(String str_locationId, Double latitude, Double longitude, int status, String cityName, String countryName, String countryISO, String cpt, String streetName, String streetNumber, String nearestStreet, String ambiguity);
	
	public void onResponseSuccess(List<AddressVO> post);
}
