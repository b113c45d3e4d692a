/*
 * Requests the reviews of one POI by id, parses the reply into a list of ReviewsVO and passes it
 * to an APIReviewsRestListResponse callback. Callers build the URL with getURLSpecificPart, then
 * call launchRequest. The callback is stored on the instance and used when the reply arrives.
 * Pending requests tagged "launchReviewsRequest" are cancelled on each launch, and errors produce
 * no callback.
 */
package com.telsavel.restaurants.request;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.parser.APIRestPoiReviewsParser;
import com.telsavel.restaurants.parser.APIReviewsRestListResponse;
import com.telsavel.restaurants.sql.model.ReviewsVO;

import java.util.List;

public class APIRestPoisReviewsRequest implements Response.Listener<String>, Response.ErrorListener {

    final String TAG = "APIRestPoisMediasReviewsAndAverageRequest Error";

    private final static String URL_SPECIFIC_PART_PREFIX = "apir/1/myvm.json/contributions/reviews/poi/_/";
    protected static String URL_SPECIFIC_PART = "?authKey=";
    protected static String END_PART = "&callback=json";

    private APIReviewsRestListResponse responseManager;

    public APIRestPoisReviewsRequest(Context context) {
    }

    public void launchRequest(String urlString, APIReviewsRestListResponse responseManager) {


        // Cancelling before overwriting responseManager keeps a stale reply from reaching the new
        // callback.
        MRO_Application.getInstance().getRequestQueue().cancelAll("launchReviewsRequest");
        this.responseManager = responseManager;

        StringRequest stringRequest = new StringRequest(
                urlString, this, this);
        MRO_Application.getInstance().addToRequestQueue(stringRequest, "launchReviewsRequest");

    }


    /**
     * poId goes into the path unencoded, so id 123 yields
     * ".../reviews/poi/_/123?authKey=...&callback=json".
     */
    public String getURLSpecificPart(String poId) {
        return "https://rest.guide-app.example/"+ URL_SPECIFIC_PART_PREFIX + poId +URL_SPECIFIC_PART+ "YOUR_AUTH_KEY"+ END_PART ;
    }

    @Override
    public void onErrorResponse(VolleyError error) {


    }

    @Override
    public void onResponse(String response) {

        // strip the callback wrapper around the JSON
        String correctJson = response.substring(5,response.length()-1);
        // The JSON has lost five leading characters and the last one of the callback wrapper. A
        // reply shorter than six characters throws before parsing.
        APIRestPoiReviewsParser parserNewPoiReviews = new APIRestPoiReviewsParser();
        List<ReviewsVO> poiReviews = parserNewPoiReviews.parseReviews(correctJson);
        // The list is handed over exactly as the parser returns it.
        responseManager.onResponseSuccess(poiReviews);
        
    }
}
