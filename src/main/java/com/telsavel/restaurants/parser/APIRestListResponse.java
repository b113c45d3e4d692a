/*
 * Callback for a request that returns completion entries or fails with a Volley error.
 */
package com.telsavel.restaurants.parser;

import com.android.volley.VolleyError;
import com.garvetor.search.business.CompletionContent;

import java.util.List;

public interface APIRestListResponse {

	public void onResponseSuccess(List<CompletionContent> post);
	
	public void onResponseError(VolleyError volleyError);
}
