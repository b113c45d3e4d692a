/*
 * Sends partial address text to an autocomplete endpoint and delivers the parsed completion list,
 * or an error, to an APIRestListResponse callback. getURLSpecificPart builds the query from the
 * preferred country and the encoded text. launchRequest cancels pending requests tagged
 * "launchAutoCompletRequest", so while the user types only the newest query stays queued. Network
 * errors and empty replies are both reported to the callback.
 */
package com.telsavel.restaurants.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garvetor.search.business.CompletionContent;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.parser.APIRestListResponse;
import com.telsavel.restaurants.parser.APIRestSearchAddressParser;
import com.telsavel.restaurants.utils.MRO_Config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class APIRestSearchAddressRequest implements Response.Listener<String>, Response.ErrorListener {

    final String TAG = "APIRestPoisMediasReviewsAndAverageRequest Error";

    /**
     * The placeholders are filled in order: the preferred country, then the URL-encoded search
     * text.
     */
    protected static String URL_SPECIFIC_PART = "cb=%s&ks=%s&nks=1&nb=20&charset=UTF-8";
    protected static String END_PART = "&callBack=json";

    private APIRestListResponse responseManager;


    public APIRestSearchAddressRequest() {
    }

    public void launchRequest(String urlString, APIRestListResponse responseManager) {

        MRO_Application.getInstance().getRequestQueue().cancelAll("launchAutoCompletRequest");
        this.responseManager = responseManager;
        StringRequest stringRequest = new StringRequest(urlString, this, this);
        // Gives each attempt 5000 ms, double Volley's default 2500 ms, and keeps the default retry
        // count and backoff multiplier.
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        5000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MRO_Application.getInstance().addToRequestQueue(stringRequest, "launchAutoCompletRequest");
    }

    public String getURLSpecificPart(String searchString) {
        String url = "";
        try {

            // The query is assembled in this order: cb, ks, nks, nb, charset, if=ita,smr, nad,
            // nco, and finally callBack=json. The comma in "ita,smr" is left unencoded.
            String mainPart = String.format(URL_SPECIFIC_PART, MRO_Config.getPreferedCountry(),URLEncoder.encode(searchString, "utf-8"))
                    + String.format("&if=%s", "ita,smr")
                    + "&nad=0&nco=0"
                    + END_PART;

            url = "http://ccu.guide-app.example/recoa/r?fe=4&" + mainPart ;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Returns "" when encoding fails, so launchRequest would then be given an empty URL.
        return url;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // The Volley error is forwarded unchanged, so timeouts after the 5000 ms policy arrive
        // here.
        responseManager.onResponseError(error);

    }

    @Override
    public void onResponse(String response) {

        // A null or empty body is reported as an error with a null VolleyError, so onResponseError
        // must accept null.
        if (response == null || !(response.length() > 0)) {
            responseManager.onResponseError(null);
            return;

        }

        // strip the callback wrapper around the JSON
        String correctJson = response.substring(5, response.length() - 1);
        // The wrapper of five leading characters and one trailing character is removed before
        // parsing. A non-empty reply shorter than six characters still throws.
        APIRestSearchAddressParser parserNewPoiInfoAndMedia = new APIRestSearchAddressParser();
        List<CompletionContent> poiInfosAndMedia = parserNewPoiInfoAndMedia.parseInfosMediasAndAddToDatabase(correctJson);
        responseManager.onResponseSuccess(poiInfosAndMedia);


    }
}
