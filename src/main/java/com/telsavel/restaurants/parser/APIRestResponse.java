package com.telsavel.restaurants.parser;

/**
 * Callback for a request whose success carries no data.
 */
public interface APIRestResponse {

	public void onResponseSuccess();
}
