/*
 * Runs a proximity search for sales-event restaurants and publishes the outcome through the
 * application object and a local broadcast. init builds a HomePageRestaurantsSearchManager from
 * the activity and starts a search, and later launchSearch calls reuse that manager. Results
 * replace the list held by MRO_Application and the home page location, then a
 * PROXIMITY_EVENTS_MANAGER_INTENT broadcast tells listeners to read them. The finished and
 * empty-result paths send the same broadcast.
 */
package com.telsavel.restaurants.online.helpers;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.managers.HomePageRestaurantsSearchManager;
import com.telsavel.restaurants.sql.model.AddressLocation;
import com.telsavel.restaurants.sql.model.Restaurant;

import java.util.ArrayList;
import java.util.List;

public class ProximityEventsHelper
{

    public final static String PROXIMITY_EVENTS_MANAGER_INTENT = "proximityEventsManagerIntent";
    public final static String PROXIMITY_EVENTS_MANAGER_MESSAGE = "message";
    private static final String TAG = "ProximityEventsHelper";
    private static ProximityEventsHelper mInstance = null;
    /**
     * Null until init runs, so calling launchSearch first throws a NullPointerException.
     */
    private HomePageRestaurantsSearchManager restaurantManager;

    public static ProximityEventsHelper getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new ProximityEventsHelper();
        }
        return mInstance;
    }

    public void init(Activity activity, GeocodedLocation location)
    {
        // Each call replaces the manager with one built from the given activity, then searches at
        // once.
        restaurantManager = new HomePageRestaurantsSearchManager(activity);
        launchSearch(location);
    }

    public void launchSearch(GeocodedLocation loc)
    {
        restaurantManager.getProximitySalesEventsSearchedRestaurants(new AddressLocation(loc),
                new HomePageRestaurantsSearchManager.HomePageRestaurantManagerCallback()
                {

                    @Override
                    public void onRestaurantsReceived(ArrayList<Restaurant> restaurants, String ratio, String latestNotation, GeocodedLocation loc)
                    {
                        // clear precedents resultats
                        if (MRO_Application.getInstance().getProximitySalesEventsSearchedRestaurants() != null)
                        {
                            // The old list is emptied in place before being replaced, so any other
                            // holder of that same list object also sees it empty.
                            MRO_Application.getInstance().getProximitySalesEventsSearchedRestaurants().clear();
                        }
                        MRO_Application.getInstance().setProximitySalesEventsSearchedRestaurants(restaurants);
                        // ProximityResasHelper writes this same location, so whichever search
                        // answers last sets it.
                        MRO_Application.getInstance().setHomePageLastLocation(loc);

                        // envoie notification locale
                        Log.d(TAG, "Broadcasting proximity events correct parse message");
                        sendMessage();
                    }

                    @Override
                    public void onRestaurantRequestStarted(RestaurantRequestHelper restaurantRequestHelper)
                    {
                    }

                    @Override
                    public void onRestaurantRequestFinished()
                    {
                        Log.d(TAG, "Broadcasting proximity events AN ERROR OCCURED");
                        // The broadcast carries the same true extra as the success path, so
                        // receivers can tell the outcomes apart only by reading the stored list.
                        sendMessage();
                    }

                    @Override
                    public void onNoRestaurantsFound()
                    {
                        // No results are handled as the error path; the previous list is emptied
                        // first so listeners reading it see no events.
                        if (MRO_Application.getInstance().getProximitySalesEventsSearchedRestaurants() != null)
                        {
                            MRO_Application.getInstance().getProximitySalesEventsSearchedRestaurants().clear();
                        }
                        onRestaurantRequestFinished();
                    }

                    @Override
                    public void onDisambiguityNeeded(List<GeocodedLocation> disambiguityLocations)
                    {

                    }
                });
    }

    private static void sendMessage()
    {
        Intent intent = new Intent(PROXIMITY_EVENTS_MANAGER_INTENT);
        intent.putExtra(PROXIMITY_EVENTS_MANAGER_MESSAGE, true);
        // The broadcast stays inside the app and uses the application context, so it does not
        // depend on the activity passed to init.
        LocalBroadcastManager.getInstance(MRO_Application.context).sendBroadcast(intent);

    }

}
