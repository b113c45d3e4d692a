/*
 * Callback pair reporting either a successful response string or an error without details.
 */
package com.telsavel.restaurants.parser;

public interface LiveBookingSearchResponse
{
	void onResponseSuccess(String response);
	
	void onResponseError();
}
