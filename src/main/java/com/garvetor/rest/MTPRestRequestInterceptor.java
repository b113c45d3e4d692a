/*
 * Extends the base interceptor's query parameters with callback=jsonp, so the server wraps each
 * response in a JSONP call that MTPRestConverter then strips.
 */
package com.garvetor.rest;

import retrofit.RequestInterceptor;

@Deprecated
public class MTPRestRequestInterceptor extends MTPRestBaseRequestInterceptor {

	public MTPRestRequestInterceptor(final String authKey) {
		super(authKey);
	}

	@Override
	public void intercept(final RequestInterceptor.RequestFacade request) {

		super.intercept(request);

		// add dynamic param for JsonP (retrofit specific)
		request.addQueryParam("callback", "jsonp");
	}
}
