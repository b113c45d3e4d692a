/*
 * Fetches media and provider fields for restaurant POIs, filtered by one datasheet id or a list of
 * them. A parser chosen by a quick flag handles the reply, and APIRestResponse is then signalled.
 * Callers build the URL with getURLSpecificPart or getURLSpecificPartForID. They then call
 * launchRequest, which stores the callback and the quickMethod flag that onResponse later reads.
 * Each launch cancels pending requests tagged "launchInfosRequest".
 */
package com.telsavel.restaurants.request;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.parser.APIRestPoisMediasReviewsAndAverageParser;
import com.telsavel.restaurants.parser.APIRestResponse;
import com.telsavel.restaurants.utils.MRO_Utils;

public class APIRestPoisMediasReviewsAndAverageRequest implements Response.Listener<String>, Response.ErrorListener {

    final String TAG = "APIRestPoisMediasReviewsAndAverageRequest Error";
    /**
     * Set by launchRequest and read by onResponse to choose between the quick and full parse.
     */
    boolean quickMethod;


    private final static String URL_SPECIFIC_PART_START = "apiw/poi/search/restaurant?&auth_key=";
    private static final String URL_SPECIFIC_PART_LANGUE = "&language=";
    /**
     * These filter fragments are already URL-encoded with %20 for spaces, so this one reads
     * "provider eq RESGR AND datasheet_id in" followed by the ids. The UNIQUE variant uses eq for
     * a single id.
     */
    private static final String URL_SPECIFIC_PART_PREFIX  = "&filter=provider%20eq%20RESGR%20AND%20datasheet_id%20in%20"; ;
    private static final String URL_SPECIFIC_PART_PREFIX_UNIQUE = "&filter=provider%20eq%20RESGR%20AND%20datasheet_id%20eq%20"; ;
    protected static String URL_SPECIFIC_PART  = "&fields=datasheet_id,media,provider";
    protected static String END_PART = "&callback=json";

    private Context mContext;
    private APIRestResponse responseManager;

    public APIRestPoisMediasReviewsAndAverageRequest(Context mContext) {
        this.mContext = mContext;
    }

    public void launchRequest(String urlString, APIRestResponse responseManager, boolean quickMethod) {

        // Cancels any pending request with the same tag, since the callback and the flag are
        // single fields that this call replaces.
        MRO_Application.getInstance().getRequestQueue().cancelAll("launchInfosRequest");
        this.responseManager =  responseManager;
        this.quickMethod = quickMethod;
        StringRequest stringRequest = new StringRequest(
                urlString, this, this);

        MRO_Application.getInstance().addToRequestQueue(stringRequest, "launchInfosRequest");

    }

    /**
     * ids is appended as given, so the caller must supply it already formatted and encoded for the
     * in operator.
     */
    public String getURLSpecificPart(String ids) {

        return "https://aff.guide-app.example/"
                + URL_SPECIFIC_PART_START + "YOUR_AUTH_KEY"
                +URL_SPECIFIC_PART_LANGUE+ MRO_Utils.getLanguage()
                + URL_SPECIFIC_PART_PREFIX+ids +URL_SPECIFIC_PART+ END_PART;

    }

    /**
     * Builds the same URL as getURLSpecificPart, but with an eq filter for exactly one id.
     */
    public String getURLSpecificPartForID(String id) {

        return "https://aff.guide-app.example/"
                + URL_SPECIFIC_PART_START + "YOUR_AUTH_KEY"
                +URL_SPECIFIC_PART_LANGUE+ MRO_Utils.getLanguage()
                + APIRestPoisMediasReviewsAndAverageRequest.URL_SPECIFIC_PART_PREFIX_UNIQUE +id +URL_SPECIFIC_PART+ END_PART;


    }


    /**
     * No callback is made on failure, so onResponseSuccess is the only signal the caller receives.
     */
    @Override
    public void onErrorResponse(VolleyError error) {


    }

    @Override
    public void onResponse(String response) {

        // strip the callback wrapper around the JSON
        response = response.substring(9,response.length()-1);
        // The response has already lost nine leading characters and its last one, a longer prefix
        // than the five cut elsewhere. A reply shorter than ten characters throws.
        APIRestPoisMediasReviewsAndAverageParser parserNewInfoAndMedia = new APIRestPoisMediasReviewsAndAverageParser(mContext);
        if(quickMethod ) {
            parserNewInfoAndMedia.quickParseNewInfosMediasAndAddToDatabase(response);
        }
        else parserNewInfoAndMedia.parseNewInfosMediasAndAddToDatabase(response);
        // Success carries no data and fires after either parse path. The parsed results stay with
        // the parser.
        responseManager.onResponseSuccess();
    }
}
