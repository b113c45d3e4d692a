/*
 * Builds a geocoding URL for a free-text address and a country, sends it through the
 * application-wide Volley queue under one fixed tag, and turns the reply into one of three
 * callbacks on a GeocodingManager callback. Callers first get the URL from getURLSpecificPart and
 * then pass it to launchRequest. onResponse strips the callback wrapper, parses the candidate
 * locations and reports many, one or none. Launching cancels any pending request with the same
 * tag, and errors produce no callback.
 */
package com.telsavel.restaurants.request;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.managers.GeocodingManager;
import com.telsavel.restaurants.parser.APIRestAddressGeocodingParser;
import com.telsavel.restaurants.utils.MRO_Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class APIRestAddressGeocodingRequest implements Response.Listener<String>, Response.ErrorListener {

    final String TAG = "APIRestPoisMediasReviewsAndAverageRequest Error";
    boolean geocodeForced;

    /**
     * The format template is filled in this order: encoded query, country, auth key, language.
     */
    private final static String URL_SPECIFIC_PART = "apir/1/geocode1F.json?query=%s&country=%s&ie=UTF-8&charset=UTF-8&authKey=%s&lg=%s";

    protected static String END_PART = "&callback=json";

    private GeocodingManager.GeocodingResponseCallback responseManager;


    /**
     * Holds the last query given to getURLSpecificPart.
     */
    String address_query;


    public APIRestAddressGeocodingRequest(boolean geocodeForced) {
        this.geocodeForced = geocodeForced;
    }

    public void launchRequest(String urlString, GeocodingManager.GeocodingResponseCallback responseManager) {

        // Cancelling by tag before queueing drops a pending earlier geocode, because
        // responseManager is a single field that the new call overwrites.
        MRO_Application.getInstance().getRequestQueue().cancelAll("launchGeocodingInfosRequest");
        this.responseManager = responseManager;
        StringRequest stringRequest = new StringRequest(
                urlString, this, this);

        MRO_Application.getInstance().addToRequestQueue(stringRequest, "launchGeocodingInfosRequest");

    }

    /**
     * Returns "" if UTF-8 is reported unsupported. URLEncoder turns spaces into "+", so "rue de la
     * Paix" becomes "rue+de+la+Paix".
     */
    public String getURLSpecificPart(String address_query, String country) {
        String returnUrl = "";
        this.address_query = address_query;
        String encodedSearch = null;
        try {
            encodedSearch = URLEncoder.encode(this.address_query, "utf-8");
            String mainPart = String.format(URL_SPECIFIC_PART, encodedSearch, country, "YOUR_AUTH_KEY", MRO_Utils.getLanguage());
            returnUrl = "https://rest.guide-app.example/" + mainPart + END_PART;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return returnUrl;


    }

    /**
     * A network or HTTP failure reaches no callback.
     */
    @Override
    public void onErrorResponse(VolleyError error) {


    }

    @Override
    public void onResponse(String response) {

        List<GeocodedLocation> responseList;

        // strip the callback wrapper around the JSON
        String correctJson = response.substring(5, response.length() - 1);
        // correctJson has dropped five leading characters and the final one, matching a "json("
        // prefix and ")" suffix. A reply shorter than six characters throws
        // StringIndexOutOfBoundsException.
        APIRestAddressGeocodingParser parser = new APIRestAddressGeocodingParser();
        responseList = parser.parseAmbiguityJSON(correctJson);
        // The list size picks the callback. Three results go to moreThanOneLocationFound, exactly
        // one goes to oneLocationFound with its ambiguity description, and none goes to
        // noLocationFound.
        if (responseList.size() > 1)
            responseManager.moreThanOneLocationFound(responseList);
        else if (responseList.size() == 1) {
            Log.v("LOG_TAG", "location response 1 item -> restaurant List ");
            GeocodedLocation geocodedLocation = responseList.get(0);
            Log.v("LOG_TAG", "location |" + geocodedLocation + "|");
            responseManager.oneLocationFound(geocodedLocation,
                    geocodedLocation.getAmbiguityDescription());
        } else if (responseList.size() == 0)
            responseManager.noLocationFound();


    }

}
