/*
 * Drives RestaurantsSearchManager and HomePageDataHelper from a main activity started by AppHost,
 * then calls AppHost.settle repeatedly until the asynchronous result has arrived. The search tests
 * collect the callbacks in an Answer and inspect the names, distances, geocoded place and
 * ambiguity list it recorded. The home-page test waits for HomePageDataHelper's local broadcast,
 * then reads the proximity lists held by MRO_Application and the sale event kept in the database.
 * Search options live in the shared MyOptionsRequestManager, so the search tests clear its filters
 * before setting their own.
 */
package com.telsavel.restaurants.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.garvetor.poi.mr.enums.SortOrder;
import com.garvetor.poi.mr.enums.SortType;
import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.restaurants.AppHost;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.MRO_MainActivity;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.online.helpers.HomePageDataHelper;
import com.telsavel.restaurants.online.helpers.RestaurantRequestHelper;
import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.AddressLocation;
import com.telsavel.restaurants.sql.model.Restaurant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Against the replacement server: the online search around a place (sorted, with distances;
 * a text place geocoded first, an ambiguous one disambiguated), the home-page proximity data and
 * the sale events.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineSearchTest {

    /**
     * One host per test instance, built with the same coordinates as the place searched in
     * searchAroundAPlaceByDistance.
     */
    private final AppHost host = new AppHost(45.4642, 9.19);

    /** What the search hands back to its caller. */
    private static class Answer implements RestaurantsSearchManager.RestaurantManagerCallback {
        /**
         * Stays null until a result arrives, and search treats null as still waiting.
         * onNoRestaurantsFound stores an empty list, so a search that finds nothing also ends the
         * wait.
         */
        ArrayList<Restaurant> restaurants;
        GeocodedLocation place;
        String ambiguityDescription;
        /**
         * Set only by onDisambiguityNeeded. A non-null value also stops search's loop, because an
         * ambiguous place yields choices instead of restaurants.
         */
        List<GeocodedLocation> ambiguity;

        /**
         * The start and finish notices carry nothing the tests check, so they are ignored.
         */
        @Override
        public void onRestaurantRequestStarted(RestaurantRequestHelper helper) {
        }

        /**
         * The geocoded place and its ambiguity description are kept alongside the list, because
         * the Roma case checks both.
         */
        @Override
        public void onRestaurantsReceived(ArrayList<Restaurant> restaurants, String id, String ambiguityDescription, GeocodedLocation place) {
            this.restaurants = restaurants;
            this.place = place;
            this.ambiguityDescription = ambiguityDescription;
        }

        @Override
        public void onDisambiguityNeeded(List<GeocodedLocation> locations) {
            ambiguity = locations;
        }

        @Override
        public void onNoRestaurantsFound() {
            restaurants = new ArrayList<Restaurant>();
        }

        @Override
        public void onRestaurantRequestFinished() {
        }

        /**
         * Requires restaurants to be set, so call it only on an Answer whose search did not end in
         * disambiguation.
         */
        List<String> names() {
            List<String> names = new ArrayList<String>();
            for (Restaurant restaurant : restaurants) {
                names.add(restaurant.getName());
            }
            return names;
        }
    }


    /**
     * Starts the search and settles the host at most 20 times, stopping as soon as a restaurant
     * list (possibly empty) or an ambiguity list is present. If neither came within those rounds,
     * the returned Answer still holds nulls.
     */
    private Answer search(Activity activity, AddressLocation place, String sort) {
        Answer answer = new Answer();
        new RestaurantsSearchManager(activity).getRestaurants(place, answer, sort);
        for (int i = 0; i < 20 && answer.restaurants == null && answer.ambiguity == null; i++) {
            host.settle();
        }
        return answer;
    }

    @Test
    public void searchAroundAPlaceByDistance() {
        MRO_MainActivity main = host.startMain();
        // Cleared so that only the place, the ascending order and the distance sort decide the
        // result.
        MyOptionsRequestManager.getInstance().clearFilterParams();
        MyOptionsRequestManager.getInstance().setAscOrDesc(SortOrder.ASC.getValue());
        GeocodedLocation milano = new GeocodedLocation();
        milano.setLatitude(45.4642);
        milano.setLongitude(9.19);

        Answer answer = search(main, new AddressLocation(milano), SortType.DISTANCE.getValue());
        // These names are also in alphabetical order, so it is the two distance checks below that
        // tie the order to distance.
        assertEquals("[Osteria del Duomo, Risotteria Brera, Trattoria Navigli]", answer.names().toString());
        // A positive first distance rising to the third shows that each result carries a computed
        // distance and that the list is sorted by it.
        assertTrue(answer.restaurants.get(0).getDistance() > 0);
        assertTrue(answer.restaurants.get(0).getDistance() < answer.restaurants.get(2).getDistance());
    }

    @Test
    public void textPlaceIsGeocodedAnAmbiguousOneDisambiguatedAndAnUnknownOneFindsNothing() {
        MRO_MainActivity main = host.startMain();
        MyOptionsRequestManager.getInstance().clearFilterParams();
        MyOptionsRequestManager.getInstance().setLocationString("Roma");
        // With a null AddressLocation, the place comes from the location string set just above and
        // is geocoded first.
        Answer answer = search(main, null, SortType.DISTANCE.getValue());
        // A tolerance of 1e-3 degrees accepts any latitude within roughly a hundred metres of
        // 41.9028.
        assertEquals(41.9028, answer.place.getLatitude(), 1e-3);
        assertEquals("Lazio", answer.ambiguityDescription);
        // The names list is the failure message, so a failing check prints what came back. The
        // Milan restaurant must be absent, which shows the search really moved to the geocoded
        // place.
        assertTrue(answer.names().toString(), answer.names().contains("La Pergola Nuova"));
        assertTrue(answer.names().toString(), !answer.names().contains("Osteria del Duomo"));

        MyOptionsRequestManager.getInstance().setLocationString("San Lorenzo");
        // An ambiguous name ends in onDisambiguityNeeded with two candidates instead of a
        // restaurant list.
        assertEquals(2, search(main, null, SortType.DISTANCE.getValue()).ambiguity.size());

        MyOptionsRequestManager.getInstance().setLocationString("Atlantide");
        // Its Answer is discarded, because an unknown place is detected through the toast shown on
        // the main activity.
        search(main, null, SortType.DISTANCE.getValue());
        assertEquals(main.getString(R.string.homepage_no_city_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homePageDataAroundTheDeviceAndSaleEvents() {
        MRO_MainActivity main = host.startMain();
        final List<String> received = new ArrayList<String>();
        // Registered before init so that the broadcast sent when the data arrives cannot be
        // missed.
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter(HomePageDataHelper.HP_DATA_EVENTS_MANAGER_INTENT));

        HomePageDataHelper.getInstance().init(main);
        // Settles until the first broadcast arrives, for at most 20 rounds. The size check then
        // proves exactly one had arrived when the loop stopped.
        for (int i = 0; i < 20 && received.isEmpty(); i++) {
            host.settle();
        }
        assertEquals(1, received.size());
        List<String> names = new ArrayList<String>();
        // The data is not carried in the broadcast; it is read from the application singleton
        // after the signal.
        for (Restaurant restaurant : MRO_Application.getInstance().getProximitySearchedRestaurants()) {
            names.add(restaurant.getName());
        }
        assertTrue(names.toString(), names.contains("Risotteria Brera"));
        assertEquals("Osteria del Duomo", MRO_Application.getInstance().getProximitySalesEventsSearchedRestaurants().get(0).getName());

        // The sale event is stored and served from the database afterwards.
        assertNotNull(MRO_SalesEventsManager.currentlyActiveSaleEvent());
        // Reading the saved events back through MySQLiteHelper and picking the active one shows
        // the event was written to the database, not only kept in memory.
        assertEquals("INSTANTSETOILESFRA", MRO_SalesEventsManager.currentlyActiveSaleEventFromSavedEvents(
                MySQLiteHelper.getInstance().getSaleEventsFromDatabase()).getCode());
    }
}
