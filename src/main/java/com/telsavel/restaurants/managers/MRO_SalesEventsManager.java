package com.telsavel.restaurants.managers;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.request.MRO_SalesEventsRequest;
import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.MRO_SaleEventObject;

import java.util.ArrayList;

public class MRO_SalesEventsManager {

    private static final String TAG = "SalesEventsManager";
	/**
	 * Built eagerly on class load, so the database read and the broadcast in the constructor run
	 * the first time any member of this class is touched.
	 */
	private static final MRO_SalesEventsManager instance = new MRO_SalesEventsManager();

	public static final String SALES_EVENTS_MANAGER_INTENT = "salesEventsManagerIntent";

    public static final String SALES_EVENTS_MANAGER_MESSAGE = "message";
   	// Store all the sales events
	private static ArrayList<MRO_SaleEventObject> salesEvents;


    protected MRO_SalesEventsManager(){
		// retrieve saved events from database
        replaceSalesEvent(MySQLiteHelper.getInstance().getSaleEventsFromDatabase());
		// Broadcasts from the constructor too, so listeners are told once the saved events are
		// loaded, before any network refresh.
		sendMessage();
	}
	
	public static MRO_SalesEventsManager getInstance(){
		return instance;
	}

	/**
	 * Retrieve all the sales events and save them in this manager or empty the event list
	 * Notify listeners
	 */
	public void retrieveSalesEvents() {
		MRO_SalesEventsRequest request = new MRO_SalesEventsRequest();

		request.launchRequest(request.getURLSpecificPart(), new MRO_SalesEventsRequest.MRO_SalesEventsResponse(){
			// On response success, store the received events
			@Override
            public void onResponseSuccess(ArrayList<MRO_SaleEventObject> mro_SaleEventObjects)
            {
            	replaceSalesEvent(mro_SaleEventObjects);
            	sendMessage();
                Log.d(TAG, "retrieveSalesEvents Sales events successfully loaded");
            }

			// On response failure, empty the event list
			@Override
            public void onResponseFailure(VolleyError volleyError)
            {
            	// A failed refresh discards the events loaded from the database as well, leaving
            	// an empty list.
            	replaceSalesEvent(null);
            	sendMessage();
				if(volleyError!=null){
					Log.d(TAG, "retrieveSalesEvents Sales events not loaded, error : " + volleyError.getLocalizedMessage());
				}
				else
				{
					Log.d(TAG, "retrieveSalesEvents Sales events not loaded, unknown error");
				}
				
            }        
		});
	}

	/**
	 * Return all the sales events
     * @return all the sales events
     */
    public ArrayList<MRO_SaleEventObject> getSalesEvents(){
    	return salesEvents;
	}

	/**
	 * Copies the given list, so later changes to the caller's list do not leak in; null becomes an
	 * empty list, never null.
	 */
	private static synchronized void replaceSalesEvent(ArrayList<MRO_SaleEventObject> novelle) {
		if (novelle!=null) {
			salesEvents=new ArrayList<>(novelle);
		}
		else {
			salesEvents=new ArrayList<>();
		}
	}

	/**
	 * Send message to the app that sales events has been loaded
	 */
	private static void sendMessage(){
    	Log.d(TAG, "Broadcasting salesEvents correct parse message");
		Intent intent = new Intent(SALES_EVENTS_MANAGER_INTENT);
		// The extra is always true, even after a failure, so receivers cannot tell success from
		// failure by it.
		intent.putExtra(SALES_EVENTS_MANAGER_MESSAGE,true);
		LocalBroadcastManager.getInstance(MRO_Application.context).sendBroadcast(intent);
	}

	/**
	 * Return the sale Event object if there is one currently running
	 * @return a salesEvent object if there is an active sales event, null otherwise
	 */
	public static MRO_SaleEventObject currentlyActiveSaleEvent(){
		if (salesEvents!=null) {
            for (MRO_SaleEventObject obj : salesEvents) {
                // Only the one hard-coded event code counts; obj.getCode() must be non-null or
                // this throws.
                if (obj.isCurrentlyActive() && obj.getCode().equals("INSTANTSETOILESFRA")) {
                    return obj;
                }
            }
        }

		return null;
	}

	/**
	 * Return the sale Event object if there is one currently running
	 * @param savedEvents the list events to be checked
     * @return a salesEvent object if there is an active sales event, null otherwise
     */
	public static MRO_SaleEventObject currentlyActiveSaleEventFromSavedEvents(ArrayList<MRO_SaleEventObject> savedEvents){
		if (savedEvents!=null) {
            for (MRO_SaleEventObject obj : savedEvents) {
                // Unlike currentlyActiveSaleEvent(), any code matches here; the first currently
                // active event in list order wins.
                if (obj.isCurrentlyActive()) {
                    return obj;
                }
            }
        }
		
		return null;
	}
	
	/**
	 * Method in charge of returning a sales event based on its code.
	 * @param code the secret code used to check if the sales events is active.
	 * @return if a sales event is found returns a MRO_SalesEventObject, null otherwise
	 */
	public static MRO_SaleEventObject getSaleEventForCode(String code) {
		if (!TextUtils.isEmpty(code)) {
			// Any other code returns null without looking at the list.
			if (code.equals("INSTANTSETOILESFRA")) {
                if (salesEvents!=null) {
                    for (MRO_SaleEventObject obj : salesEvents) {
                        // All three checks must pass: code equality, isActive() and
                        // isCurrentlyActive().
                        if (obj.isActive() && obj.getCode().equals(code) && obj.isCurrentlyActive()) {
                            // If we find the sales event corresponding to the secret code
							// and if this sales event is active
							// and if this sales event is currently running
                            return obj;
                        }
                    }
                }
            }
		}
		return null;
	}
}
