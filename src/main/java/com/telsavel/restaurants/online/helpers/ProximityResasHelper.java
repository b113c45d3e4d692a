/*
 * Runs a proximity search for bookable restaurants and publishes the result through
 * MRO_Application and a local broadcast. init builds a HomePageRestaurantsSearchManager from the
 * activity and sets forcePrestation from the default locale's country before searching, and
 * launchSearch reuses that manager. A result replaces the stored list and the home page location,
 * then PROXIMITY_RESAS_MANAGER_INTENT is broadcast. The finished and empty-result paths send the
 * same broadcast, so listeners must read the stored list to see what happened.
 */
package com.telsavel.restaurants.online.helpers;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.managers.HomePageRestaurantsSearchManager;
import com.telsavel.restaurants.managers.LocationManager;
import com.telsavel.restaurants.sql.model.AddressLocation;
import com.telsavel.restaurants.sql.model.Restaurant;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProximityResasHelper
{

    public final static String PROXIMITY_RESAS_MANAGER_INTENT = "proximityResasManagerIntent";
    public final static String PROXIMITY_RESAS_MANAGER_MESSAGE = "message";
    private static final String TAG = "ProximityEventsHelper";
    private static ProximityResasHelper mInstance = null;
    LocationHelperListener locationHelperListener;
    /**
     * Null until init runs, so launchSearch called first throws a NullPointerException.
     */
    private HomePageRestaurantsSearchManager restaurantManager;
    private LocationManager locationManager;

    public static ProximityResasHelper getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new ProximityResasHelper();
        }
        return mInstance;
    }

    public void init(Activity activity, GeocodedLocation location)
    {
        restaurantManager = new HomePageRestaurantsSearchManager(activity);
        // Example: a German default locale gives "DEU", so forcePrestation is false, while "FRA"
        // or a locale with no country (empty string) gives true. getISO3Country throws
        // MissingResourceException when no three-letter code exists.
        if (Locale.getDefault().getISO3Country().equals("DEU"))
        {
            launchSearch(location, false);
        }
        else
        {
            launchSearch(location, true);
        }

    }

    public void launchSearch(GeocodedLocation loc, boolean forcePrestation)
    {

        // forcePrestation is passed unchanged to the manager together with the location wrapped in
        // an AddressLocation.
        restaurantManager.getProximitySearchedRestaurants(new AddressLocation(loc), forcePrestation,
                new HomePageRestaurantsSearchManager.HomePageRestaurantManagerCallback()
                {

                    @Override
                    public void onRestaurantsReceived(ArrayList<Restaurant> restaurants, String ratio, String latestNotation, GeocodedLocation loc)
                    {
                        // clear precedents resas
                        if (MRO_Application.getInstance().getProximitySearchedRestaurants() != null)
                        {
                            // The previous list is cleared in place first, so any other reference
                            // to that list object sees it empty too.
                            MRO_Application.getInstance().getProximitySearchedRestaurants().clear();
                        }
                        MRO_Application.getInstance().setProximitySearchedRestaurants(restaurants);
                        // ProximityEventsHelper writes this same home page location, so whichever
                        // search answers last sets it.
                        MRO_Application.getInstance().setHomePageLastLocation(loc);

                        // envoie notification locale
                        Log.d(TAG, "Broadcasting proximity Resas correct parse message");
                        sendMessage();
                    }

                    @Override
                    public void onRestaurantRequestStarted(RestaurantRequestHelper restaurantRequestHelper)
                    {
                    }

                    @Override
                    public void onRestaurantRequestFinished()
                    {
                        Log.d(TAG, "Broadcasting proximity Resas AN ERROR OCCURED");
                        // This sends the same true extra as the success path, so the message alone
                        // does not show whether results arrived.
                        sendMessage();
                    }

                    @Override
                    public void onNoRestaurantsFound()
                    {
                        // An empty result empties the stored list, then goes through the error path.
                        if (MRO_Application.getInstance().getProximitySearchedRestaurants() != null)
                        {
                            MRO_Application.getInstance().getProximitySearchedRestaurants().clear();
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
        Intent intent = new Intent(PROXIMITY_RESAS_MANAGER_INTENT);
        intent.putExtra(PROXIMITY_RESAS_MANAGER_MESSAGE, true);
        // The broadcast is in-process only and uses the application context, so it needs no live
        // activity.
        LocalBroadcastManager.getInstance(MRO_Application.context).sendBroadcast(intent);

    }

}
