/*
 * Asks a remote point-of-interest service for restaurants near a location and passes the converted
 * results to a HomePageRestaurantManagerCallback. There are two entry points: a proximity search,
 * and a sales-event search filtered on the code of the currently active sale event. Both sort by
 * ascending distance, ask for 40 results starting at pagination index 0, and register this object
 * as the response listener. Each call stores the delegate, the location and a business flag in
 * fields that onSuccess and onError read later, so a second call made before the first response
 * arrives replaces them. On success the total result count is saved to default preferences under a
 * key chosen by that flag.
 */
package com.telsavel.restaurants.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.poi.mr.business.MRPoi;
import com.garvetor.poi.mr.business.MRRequestResponse;
import com.garvetor.poi.mr.business.SortModel;
import com.garvetor.poi.mr.enums.SortOrder;
import com.garvetor.poi.mr.enums.SortType;
import com.garvetor.poi.mr.listener.MRResponseListener;
import com.garvetor.poi.mr.request.MRPoiRequestBuilder;
import com.garvetor.poi.mr.request.MRPoiRequestFiltersBuilder;
import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.online.helpers.RestaurantRequestHelper;
import com.telsavel.restaurants.online.ui.dialog.MyToast;
import com.telsavel.restaurants.sql.model.AddressLocation;
import com.telsavel.restaurants.sql.model.MRO_SaleEventObject;
import com.telsavel.restaurants.sql.model.Restaurant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class HomePageRestaurantsSearchManager extends MRResponseListener {
	
	/**
	 * Preference keys for the last total count: this one is for the proximity search and the next
	 * one is for the sales-event search.
	 */
	public static final String NB_RESULTS_RESAS = "numberOfResults_resas";
	public static final String NB_RESULTS_BUSINESS = "numberOfResults_business";
	
	private Context context;
	private MyOptionsRequestManager options;
	private String sortBy;
	private String orderBy;
	/**
	 * Set by the two request builders and read in onSuccess to choose the preference key.
	 */
	private boolean isBusinessSearch;
	private GeocodedLocation location;
	private String ambiguityDescription;
	private HomePageRestaurantManagerCallback delegate;
	private static final String MR_GEOCODING_REQUEST_TAG = "MrGeocodingRequest";
	
	public HomePageRestaurantsSearchManager(Context c) {
		this.context=c;
	}
	
	//Appel restaurants from proximity
	public void getProximitySearchedRestaurants(AddressLocation Location, boolean isRestrictedInNavteqOnly, HomePageRestaurantManagerCallback delegate) {
		options = MyOptionsRequestManager.getInstance();
		this.delegate = delegate;
		orderBy = SortOrder.ASC.getValue();
		sortBy = SortType.DISTANCE.getValue();
		location = Location;
		
		// Any exception while the request is built or run is only logged, so the delegate gets no
		// callback in that case.
		try {
			MRPoiRequestBuilder builder = getProximitySearchedRestaurantsRequest(Location, orderBy, sortBy, isRestrictedInNavteqOnly);
			builder.buildRequest().execute(context);
		} catch (Exception e) {
			Log.i("RestaurantRequestHelper", e.toString());
		}
	}
	
	//My Results - appel restaurant from PE 
	public void getProximitySalesEventsSearchedRestaurants(AddressLocation Location, HomePageRestaurantManagerCallback delegate) {
		options = MyOptionsRequestManager.getInstance();
		this.delegate = delegate;
		orderBy = SortOrder.ASC.getValue();
		location = Location;
		sortBy = SortType.DISTANCE.getValue();
		
		try {
			MRPoiRequestBuilder builder = getProximitySalesEventsSearchedRestaurantsRequest(Location, orderBy, sortBy);
			builder.buildRequest().execute(context);
		} catch (Exception e) {
			Log.i("RestaurantRequestHelper", e.toString());
		}
	}
	
	private MRPoiRequestBuilder getProximitySearchedRestaurantsRequest(AddressLocation Location, String orderBy, String sortBy, boolean isRestrictedInNavteqOnly) {
		isBusinessSearch=false;
		
		MRPoiRequestBuilder mrPoiRequestBuilder = new MRPoiRequestBuilder();
		
		MRPoiRequestFiltersBuilder filters = new MRPoiRequestFiltersBuilder();
		// Pagination is reset to 0 just before it is read as the start index below, so every
		// request starts from the first page.
		MyOptionsRequestManager.getInstance().setListPagination(0);
		
		
		// Geopoint de la recherche
		if (Location != null) {
			mrPoiRequestBuilder.setGeoCenter((float) Location.getLatitude(), (float) Location.getLongitude());
		}
		
		if (isRestrictedInNavteqOnly) {
			filters.setRequireResas();
		}
		
		// getISO3Country of the default locale gives "FRA" for a French locale, which adds the
		// restricted-search filter.
		if (Locale.getDefault().getISO3Country().equals("FRA")) {
			filters.setIsRestrictedSearch();//Restricted search in France
		}
		
		// Asks for a radius of 50000 here, against 100000 in the sales-event request.
		return mrPoiRequestBuilder.setListener(this).setSource("AGG").setPriority(MTPRequestBuilder.MTPRequestPriority.IMMEDIATE).setNbResults(40)
				.setStartIndex(MyOptionsRequestManager.getInstance().getListPagination()).setRadius(50000).setFilters(filters)
				.setSortModels(getSortModels(SortType.getFromString(sortBy), SortOrder.getFromString(orderBy)));
	}
	
	private MRPoiRequestBuilder getProximitySalesEventsSearchedRestaurantsRequest(AddressLocation Location, String orderBy, String sortBy) {
		isBusinessSearch=true;
		
		MRPoiRequestBuilder mrPoiRequestBuilder = new MRPoiRequestBuilder();
		
		MRPoiRequestFiltersBuilder filters = new MRPoiRequestFiltersBuilder();
		MyOptionsRequestManager.getInstance().setListPagination(0);
		
		
		// Geopoint de la recherche
		if (Location != null) {
			mrPoiRequestBuilder.setGeoCenter((float) Location.getLatitude(), (float) Location.getLongitude());
		}
	
		
		//Add Thematic Id
		ArrayList<MRO_SaleEventObject> currentSaleEvent= new ArrayList<MRO_SaleEventObject>();
		// Only one sale event is put in the list. A null event, or one with an empty code, gives
		// no thematic filter, and only the first code is ever used.
		currentSaleEvent.add(MRO_SalesEventsManager.currentlyActiveSaleEvent());
		ArrayList<String> codeThematiques = new ArrayList<String>();
		for (MRO_SaleEventObject se : currentSaleEvent) {
			if (se != null && !TextUtils.isEmpty(se.getCode()))
				codeThematiques.add(se.getCode());
		}
		
		if (codeThematiques.size() > 0) {
			filters.setFilterThematic(codeThematiques.get(0));
		}
		
		
		if (Locale.getDefault().getISO3Country().equals("FRA")) {
			filters.setIsRestrictedSearch();//Restricted search in France
		}
		
		int searchRadius=100000;

		return mrPoiRequestBuilder.setListener(this).setSource("AGG").setPriority(MTPRequestBuilder.MTPRequestPriority.IMMEDIATE).setNbResults(40)
				.setStartIndex(MyOptionsRequestManager.getInstance().getListPagination()).setRadius(searchRadius).setFilters(filters)
				.setSortModels(getSortModels(SortType.getFromString(sortBy), SortOrder.getFromString(orderBy)));
	}
	
	
	/**
	 * Return the parameter to sort the element
	 */
	private SortModel[] getSortModels(SortType sortFromString, SortOrder orderFromString) {
		// PRICE_MIN becomes two sort keys, minimum then maximum price, both with the same order.
		// Any other type gives a single key; for example DISTANCE with ASC gives one
		// SortModel(DISTANCE, ASC).
		List<SortModel> sortModels = new ArrayList<SortModel>();
		
		if (sortFromString == SortType.PRICE_MIN) {
			sortModels.add(new SortModel(SortType.PRICE_MIN, orderFromString));
			sortModels.add(new SortModel(SortType.PRICE_MAX, orderFromString));
		} else {
			sortModels.add(new SortModel(sortFromString, orderFromString));
		}
		return sortModels.toArray(new SortModel[sortModels.size()]);
	}
	
	

	/*
	 * Reponse MROnline
	 */
	@Override
	public void onError(MTPBodyError mtpBodyError) {
		//Error toast to warn the user
		MyToast.makeText(context, R.string.homepage_unvailable_geolocalize, Toast.LENGTH_SHORT).show();
		// On error the user sees a toast and the delegate is still told the request finished.
		delegate.onRestaurantRequestFinished();
	}
	
	@Override
	public void onSuccess(MRRequestResponse mrRequestResponse) {
		
		MRPoi[] pois = mrRequestResponse.getPois();
		List<MRPoi> listAsList = new ArrayList<MRPoi>(Arrays.asList(pois));
		
		//Check size of reponse
		int listSize = listAsList.size();
		// An empty POI array leads to onNoRestaurantsFound and then onRestaurantRequestFinished,
		// and no count is saved.
		if(listSize <= 0) {
			delegate.onNoRestaurantsFound();
			delegate.onRestaurantRequestFinished();
			return;
		}
		
		
		//Sauvegarder le nombre de resultat de base 
		int totalResults=mrRequestResponse.getSearchInfos().getTotalResults();
		
		// The count goes to the application's default preferences, not the favorites file. commit
		// writes synchronously.
		SharedPreferences.Editor editor  = PreferenceManager.getDefaultSharedPreferences(MRO_Application.getInstance().getApplicationContext()).edit();
		   
		if (isBusinessSearch) {
			editor.putInt(NB_RESULTS_BUSINESS, totalResults);
		} else {
			editor.putInt(NB_RESULTS_RESAS, totalResults);
		}
		
		editor.commit();
		
		try {
			// If the conversion throws ClassCastException, no delegate method is called for this
			// response.
			ArrayList<Restaurant> restaurants = RestaurantRequestHelper.getRestaurantsFromPoiList(mrRequestResponse,location);
			delegate.onRestaurantsReceived(restaurants, null, ambiguityDescription, location);
		} catch (ClassCastException e) {
			// Nothing to do
		}
	}
	
	/**
	 * Callbacks for a restaurant search. This class calls onRestaurantsReceived with a null search
	 * string, onNoRestaurantsFound and onRestaurantRequestFinished.
	 */
	public interface HomePageRestaurantManagerCallback {
		void onRestaurantRequestStarted(RestaurantRequestHelper restaurantRequestHelper);

		void onRestaurantsReceived(ArrayList<Restaurant> restaurants, String searchByString, String ambiguityDescription, GeocodedLocation geocodedAddress);

		void onRestaurantRequestFinished();

		void onNoRestaurantsFound();

		void onDisambiguityNeeded(List<GeocodedLocation> arrayList);
	}
	
	
	

}
