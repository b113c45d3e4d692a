/*
 * Loads the commercial sales events for the current language, parses them, stores them in SQLite
 * through MySQLiteHelper and then notifies an optional MRO_SalesEventsResponse listener.
 * getURLSpecificPart assembles the query in a fixed parameter order. launchRequest cancels pending
 * requests carrying REQUEST_TAG before queueing the new one. The database write happens before the
 * listener is called, and a null listener only skips the notification.
 */
package com.telsavel.restaurants.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.parser.MRO_SalesEventsParser;
import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.MRO_SaleEventObject;
import com.telsavel.restaurants.utils.MRO_Utils;

import java.util.ArrayList;

public class MRO_SalesEventsRequest implements Response.Listener<String>, Response.ErrorListener{

    private static final String URL_SPECIFIC_PART_PREFIX = 	"apir/1/getAppData.json2?entity=animations_commerciales&charset=UTF-8&";
    private static final String URL_CALLBACK = "json";
    /**
     * The requested field names are separated by semicolons, and the trailing "&" joins this part
     * to the authKey parameter that follows.
     */
    private static final String URL_FIELDS = "field=lg;code;IHM;active;startDate;endDate;B2Cdescription;logoUrlXL;AnimCo480;AnimCo768;AnimCo1080;AnimCo1440&";
    private static final String URL_END_PART = "respectFieldOrder=true";

    private static final String REQUEST_TAG = "SalesEventsRequest";

    private MRO_SalesEventsResponse responseManager;

    public String getURLSpecificPart() {

        String tmpProxPart = "https://rest.guide-app.example/";

        tmpProxPart += URL_SPECIFIC_PART_PREFIX;

        tmpProxPart += "callback=" + URL_CALLBACK  + "&";

        tmpProxPart += "lg="+MRO_Utils.getLanguage() + "&";

        tmpProxPart += URL_FIELDS;

        tmpProxPart += "authKey="+ "YOUR_AUTH_KEY"+"&";

        tmpProxPart += URL_END_PART;

        return tmpProxPart;
    }


    public void launchRequest(String urlString, MRO_SalesEventsResponse mSalesEventsResponse){
        MRO_Application.getInstance().getRequestQueue().cancelAll(REQUEST_TAG);

        this.responseManager = mSalesEventsResponse;
        StringRequest stringRequest = new StringRequest(urlString, this, this);
        MRO_Application.getInstance().addToRequestQueue(stringRequest, REQUEST_TAG);
    }


    @Override
    public void onResponse(String response) {

        if(response!=null){
            MRO_SalesEventsParser parser = new MRO_SalesEventsParser();
            ArrayList<MRO_SaleEventObject> list = null;
            // A reply too short to strip raises an exception that is ignored, and the unstripped
            // text is then parsed as is.
            try {
                // strip the callback wrapper around the JSON
                response = response.substring(5, response.length() - 1);
            }
            catch (IndexOutOfBoundsException ignored){
            }
            list = parser.parseResponse(response);
            // Events are stored even when no listener is set.
            MySQLiteHelper.getInstance().insertSaleEventsToDb(list);

            // The listener receives the same list that was just written to the database.
            if(responseManager != null){
                responseManager.onResponseSuccess(list);
            }
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        if(responseManager != null){
            responseManager.onResponseFailure(error);
        }
    }

    /**
     * Clears the listener reference when the object is collected.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.responseManager = null;
    }

    /**
     * Success receives the parsed event list, and failure receives Volley's error.
     */
    public interface MRO_SalesEventsResponse {
        void onResponseSuccess(ArrayList<MRO_SaleEventObject> _SalesEvents);
        void onResponseFailure(VolleyError _error);
    }
}
