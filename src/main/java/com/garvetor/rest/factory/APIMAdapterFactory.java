/*
 * Builds Retrofit adapters with only an endpoint set, so no interceptor parameters or JSONP
 * conversion apply. create uses a fixed base URL.
 */
package com.garvetor.rest.factory;

import com.garvetor.nf.MTPUrlBuilder;

import retrofit.RestAdapter;

@Deprecated
public class APIMAdapterFactory {

	public static RestAdapter from(final String baseUrl) {
		return new RestAdapter.Builder().setEndpoint(MTPUrlBuilder.toServerUrl(baseUrl)).build();
	}
	
	public static RestAdapter create() {
		return from("https://mobile.maps.example/smeg");
	}
}
