/*
 * Coordinates home page loading: init starts the sales event retrieval, resets state and registers
 * three local broadcast receivers. A sales event broadcast starts geolocation; a fix stores the
 * position, stops the location manager and starts the proximity reservation and event helpers.
 * Each helper answers with its own broadcast, and once both have answered the success message goes
 * out; a missing fix, a cancel or a timeout sends the no-location message instead. Both outcomes
 * unregister all three receivers, so init must run again before another round.
 */
package com.telsavel.restaurants.online.helpers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.enums.GeocodedLocationType;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.managers.LocationManager;
import com.telsavel.restaurants.managers.MRO_SalesEventsManager;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;

import java.util.List;

/**
 * 1 Lance la geoloc et le travail de location helper
 * 2 Launch search des data de la homePage
 */
public class HomePageDataHelper implements LocationHelperListener.LocationHelperListenerCallback{

    //event messages
    public static final String HP_DATA_EVENTS_MANAGER_INTENT = "HomeDataManagerIntent";
    public static final String HP_DATA_EVENTS_MANAGER_INTENT_FRAGMENT = "HomeDataManagerIntentFragment";
    public static final String HP_DATA_EVENTS_MANAGER_NO_LOCATION_INTENT = "HomeDataManagerIntentNoLocation";
    public static final String HP_DATA_EVENTS_MANAGER_MESSAGE = "message";

    private static final String TAG = "HomePageDataHelper";

    /**
     * Each flag is set by its receiver and cleared in init. Success is broadcast only once both
     * are true, and whichever broadcast arrives second triggers it.
     */
    boolean proximityResasOk = false;
    boolean proximityEventsOk = false;
    private Activity activity;
    private LocationManager locationManager;
    private static HomePageDataHelper mInstance = null;
    LocationHelperListener locationHelperListener;

    public static HomePageDataHelper getInstance() {
        if (mInstance == null) {
            mInstance = new HomePageDataHelper();
        }
        return mInstance;
    }

    /**
     * Must run before any callback, since it sets the activity and the locationManager that the
     * other methods use. The receivers registered here are unregistered only in sendMessage or
     * sendErrorMessage.
     */
    public void init(Activity activity){
        MRO_SalesEventsManager.getInstance().retrieveSalesEvents();
        this.activity = activity;
        proximityResasOk = false;
        proximityEventsOk = false;
        this.locationManager = new LocationManager();
        locationHelperListener = new LocationHelperListener(this.activity,this);
        // Receiver pour le salesEvent
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(salesEventMessageReceiver,
                new IntentFilter("salesEventsManagerIntent"));

        //Recevoir la list des proximityEvent
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(proximityEventsMessageReceiver,
                new IntentFilter("proximityEventsManagerIntent"));

        //Recevoir la list des proximityResas
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(proximityResasMessageReceiver,
                new IntentFilter("proximityResasManagerIntent"));
    }

    /**
     * Starts geolocation through the locationManager created in init; results come back through
     * the callbacks below.
     */
    public void launchProximityResaSearch(LocationHelperListener locationHelperListener, Activity activity){
        this.locationManager.launchGeolocSearch(activity,locationHelperListener);

    }

    /**
     * Fires on "salesEventsManagerIntent" and starts geolocation with the listener and activity
     * saved by init, so the location lookup begins only after sales events are announced.
     */
    private BroadcastReceiver salesEventMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            launchProximityResaSearch(locationHelperListener,activity);
        }
    };

    @Override
    public void onLocationChangedSuccess(List<Address> addresses, Location location) {
        // Init de la location
        GeocodedLocation myLocation = new GeocodedLocation();
        myLocation.setLatitude(location.getLatitude());
        myLocation.setLongitude(location.getLongitude());
        myLocation.setLocationType(GeocodedLocationType.LOCATION_TYPE_ADDRESS);
        // Stores the raw fix in two shared places, the request manager and the static application
        // field, before the home page searches start.
        MyOptionsRequestManager.getInstance().setMyPosition(location);
        MRO_Application.myLocation = location;
        // Stops updates and detaches the listener, so no further fix reaches this helper during
        // this round.
        if (this.locationManager != null) {
            this.locationManager.stop(false);
            this.locationManager.setListener(null);
        }
        launchHomePageResearch(myLocation);
    }

    /**
     * Both helpers get the same activity and location, and each reports back through a broadcast
     * registered in init.
     */
    private void launchHomePageResearch(GeocodedLocation location){
        ProximityResasHelper.getInstance().init(activity, location);
        ProximityEventsHelper.getInstance().init(activity, location);
    }

    @Override
    public void onLocationChangedError(List<Address> addresses, Location location) {
        // LocationHelperListener hands every fix over here.
        if (location != null) {
            onLocationChangedSuccess(addresses, location);
            return;
        }
        // Only when no fix is present does this path count as a failure.
        if (this.locationManager != null) {
            this.locationManager.stop(false);
            this.locationManager.setListener(null);
        }
        sendErrorMessage();
    }

    /**
     * Cancel and timeout stop the manager but, unlike the error path, leave its listener attached.
     */
    @Override
    public void onCancelLocationRequest() {
        if (this.locationManager != null) {
            this.locationManager.stop(false);
        }
        sendErrorMessage();
    }

    @Override
    public void onTimeOutLocationRequest() {
        if (this.locationManager != null) {
            this.locationManager.stop(false);
        }
        sendErrorMessage();

    }

    private BroadcastReceiver proximityEventsMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            proximityEventsOk = true;
            if(proximityResasOk){
                sendMessage();
            }

        }
    };

    private BroadcastReceiver proximityResasMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            proximityResasOk = true;
            if(proximityEventsOk){
                sendMessage();
            }

        }
    };

    /**
     * Sends true on both the activity intent and the fragment intent, then unregisters all three
     * receivers, so later broadcasts from the helpers are ignored until init registers them again.
     */
    private void sendMessage() {
        Log.d(TAG, "Broadcasting homeData correct parse message");
        Intent intent = new Intent(HP_DATA_EVENTS_MANAGER_INTENT);
        intent.putExtra(HP_DATA_EVENTS_MANAGER_MESSAGE, true);
        LocalBroadcastManager.getInstance(MRO_Application.context).sendBroadcast(intent);
        intent = new Intent(HP_DATA_EVENTS_MANAGER_INTENT_FRAGMENT);
        intent.putExtra(HP_DATA_EVENTS_MANAGER_MESSAGE, true);
        LocalBroadcastManager.getInstance(MRO_Application.context).sendBroadcast(intent);
        LocalBroadcastManager.getInstance(MRO_Application.context).unregisterReceiver(salesEventMessageReceiver);
        LocalBroadcastManager.getInstance(MRO_Application.context).unregisterReceiver(proximityEventsMessageReceiver);
        LocalBroadcastManager.getInstance(MRO_Application.context).unregisterReceiver(proximityResasMessageReceiver);
    }

    /**
     * Follows the same pattern as sendMessage, but the activity gets the no-location intent. The
     * fragment intent carries true in both cases, so a fragment cannot tell the two outcomes apart
     * from it.
     */
    private void sendErrorMessage() {
        Log.d(TAG, "HOME DATA  _________ NO LOCATION");
        Intent intent = new Intent(HP_DATA_EVENTS_MANAGER_NO_LOCATION_INTENT);
        intent.putExtra(HP_DATA_EVENTS_MANAGER_MESSAGE, true);
        LocalBroadcastManager.getInstance(MRO_Application.context).sendBroadcast(intent);
        intent = new Intent(HP_DATA_EVENTS_MANAGER_INTENT_FRAGMENT);
        intent.putExtra(HP_DATA_EVENTS_MANAGER_MESSAGE, true);
        LocalBroadcastManager.getInstance(MRO_Application.context).sendBroadcast(intent);
        LocalBroadcastManager.getInstance(MRO_Application.context).unregisterReceiver(salesEventMessageReceiver);
        LocalBroadcastManager.getInstance(MRO_Application.context).unregisterReceiver(proximityEventsMessageReceiver);
        LocalBroadcastManager.getInstance(MRO_Application.context).unregisterReceiver(proximityResasMessageReceiver);
    }
}
