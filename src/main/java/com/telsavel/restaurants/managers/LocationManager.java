/*
 * Turns a typed place name into geocoded locations and reports the outcome to a
 * LocationManagerCallback. It also starts and stops device geolocation through MRLocationHelper.
 * getLocationsWithString rejects an empty string with a toast; otherwise it executes a geocoding
 * request with this object as listener and shows a cancellable progress dialog. onSuccess closes
 * the dialog, keeps only locations in the allowed countries and calls exactly one delegate method,
 * while onError goes straight to onLocationRequestError. The delegate, request and dialog fields
 * are shared by these steps, so only the latest search is tracked.
 */
package com.telsavel.restaurants.managers;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.business.GeocodingResponse;
import com.garvetor.search.listener.GeocodingResponseListener;
import com.garvetor.search.request.GeocodingRequestBuilder;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.commons.MRO_Constants;
import com.telsavel.restaurants.online.helpers.MRLocationHelper;
import com.telsavel.restaurants.online.ui.dialog.MyToast;
import com.telsavel.restaurants.online.ui.dialog.WebserviceProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Use this class to get geolocation information for
 * 
 * - Disambiguity on a search string  
 * 
 * - messages (Toast and dialogs) depending on the locations found
 * 
 * - Progress Dialog to wait for response
 */

public class LocationManager extends GeocodingResponseListener{


	/**
	 * Set by each search and used by onSuccess and onError; a newer search replaces it.
	 */
	protected LocationManagerCallback delegate;
	/**
	 * Kept so cancelRequest can stop it and its URL can be logged when the response fails.
	 */
	private MTPJsonRequest request;
	private WebserviceProgressDialog webServiceProgressDialog;
    
	private MRLocationHelper mLocationHelper;
	
	private static final String LOG_TAG = "LocationRepository";
	
	// from all the locations received
	// only keep the locations whose country is in COUNTRY_LABELS_FOR_AMBIGUITY
	// if none left - no location found
	// if one left - show result
	// if more than one , disambiguate
	
	protected List<GeocodedLocation> filterAmbiguityOnCountries(List<GeocodedLocation> locations) {
		// Keeps locations in the order received; a null country label never matches, because
		// equals is called on the allowed label.
		List<GeocodedLocation> filteredLocations = new ArrayList<GeocodedLocation>();
		
		
		for (GeocodedLocation loc : locations) {
			Log.v(LOG_TAG, "location country"+loc.getCountryLabel());
			for (String validCountry : MRO_Constants.COUNTRY_LABELS_FOR_AMBIGUITY) {
				if (validCountry.equals(loc.getCountryLabel())) {
					filteredLocations.add(loc);
				}
			}
		}
		
		
		Log.v(LOG_TAG, "received "+locations.size()+" locations, kept "+filteredLocations.size());
		return filteredLocations;
	}
	
	
	
	/**
	 * Callback interface for LocationManager
	 */
	public interface LocationManagerCallback {
		public void noLocationFound();
		public void moreThanOneLocationFound(List<GeocodedLocation> locs);
		public void oneLocationFound(GeocodedLocation loc, String ambiguityDescription);
		public void onLocationRequestError();
	}
	
	/**
	 * The delegate is stored before the request runs, so the listener callbacks on this object
	 * report to this caller.
	 */
	private void getLocationsForSearchString(Context context, LocationManagerCallback delegate, String searchLocString, String tag) {
			this.delegate = delegate;

	        final GeocodingRequestBuilder geocodingBuilder = new GeocodingRequestBuilder();

	        request = geocodingBuilder.setAddress(searchLocString)
	        							.setTag(tag)
	        			                .setListener(this)
	        			                .buildRequest();
	        request.execute(context);
	}
	
	
	@Override
	public void onSuccess(GeocodingResponse response) {
		// Dismissed before the response is inspected, so the dialog closes on every success path,
		// including a null response.
		dismissDialog();
		if(response!=null){
			List<GeocodedLocation> locs = response.getGeocodingContent().getGeocodedLocations();
	
			Log.v(LOG_TAG, "location response "+locs.size()+" before countries filter");
			
			// filter on the countries
			List<GeocodedLocation> filteredLocs = filterAmbiguityOnCountries(locs);
			// Results from the geocoder that all fall outside the allowed countries also end here
			// as no location.
			if (filteredLocs.size()==0) {
				Log.v(LOG_TAG, "location response 0 item after filter -> error");
				delegate.noLocationFound();
						
			} else if (filteredLocs.size()>1) {
				Log.v(LOG_TAG, "location response "+locs.size()+" items -> desambiguation");
				delegate.moreThanOneLocationFound(filteredLocs);
				
			} else if (filteredLocs.size()==1) {
				// only one 
				Log.v(LOG_TAG, "location response 1 item -> restaurant List ");
				GeocodedLocation loc = filteredLocs.get(0);
				Log.v(LOG_TAG, "location |"+loc+"|");
				
				// The ambiguity description travels with the single location so the caller can
				// keep it alongside the results.
				delegate.oneLocationFound(loc, loc.getAmbiguityDescription());
				
			}
		}else{
			// A null response is reported as a request error, not as no location found.
			Log.v(LOG_TAG, "location response null object");
			Log.v(LOG_TAG, request.getUrl());
			delegate.onLocationRequestError();
		}
	}

	@Override
	public void onError(MTPBodyError error) {
		// Unlike onSuccess, this does not dismiss the progress dialog; the delegate has to, as
		// RestaurantsSearchManager does in onLocationRequestError.
		Log.v(LOG_TAG, "Location request error "+error.getError().getErrorMsg());
		Log.v(LOG_TAG, request.getUrl());
		delegate.onLocationRequestError();
	}
	
	/**
	 * @category webservices
	 * Cancels the API request
	 */
	public void cancelRequest(){
		if(request != null){
			request.cancel();
		}
	}
	
	
	/**
	 *  Start a LocationsRequest for search string  
	 */
	public void getLocationsWithString(Context context, String searchLocString, LocationManagerCallback delegate, String tag){
		
		// A null or empty string only shows a toast, so no request starts and no delegate method
		// is called.
		if(searchLocString == null || searchLocString.length() <= 0){
			MyToast.makeText(context, R.string.homepage_please_type_a_location, Toast.LENGTH_LONG).show();
		}else{
			getLocationsForSearchString( context,delegate,searchLocString,  tag);
			// The dialog is shown after the request starts; cancelling it dismisses it and cancels
			// that request.
			showProgressDialog(context);
		}
	}


	
	
	private void showProgressDialog(Context context){
		webServiceProgressDialog = new WebserviceProgressDialog(context);
		webServiceProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog){
				dialog.dismiss();
				cancelRequest();
			}
		});
		webServiceProgressDialog.show();
	}
	
	public void dismissDialog(){
		if(webServiceProgressDialog!=null){
			webServiceProgressDialog.dismiss();
		}
		
	}

	
	/**
	 * Geoloc search
	 */
	public void launchGeolocSearch(Context context,MRLocationHelper.MRLocationHelperListener listener){
		
		// Each call builds a new helper, which stop and setListener then act on.
		mLocationHelper = new MRLocationHelper(context); // initialise le geolocation helper
		mLocationHelper.setListener(listener);
		mLocationHelper.start();
	}
	
	/**
	 * Call it to stop listening and disable location manager
	 */
	public void stop(boolean disableLocationManager){
		// Does nothing if launchGeolocSearch was never called.
		if (null != mLocationHelper) {
			mLocationHelper.stop(disableLocationManager);
		}
	}
	
	/**
	 * Must follow launchGeolocSearch, since mLocationHelper is used here without a null check.
	 */
	public void setListener(MRLocationHelper.MRLocationHelperListener listener) {
		mLocationHelper.setListener(listener);
	}
	
}
