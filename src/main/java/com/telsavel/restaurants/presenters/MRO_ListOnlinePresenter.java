/*
 * Loads restaurant search results for the tablet results list and feeds them to the list view,
 * acting as the RestaurantsSearchManager callback. A search goes either by the POI ids passed in
 * the intent or by a location, after the page offset is written to the MyOptionsRequestManager
 * singleton. Replies land in onRestaurantsReceived, which appends to or replaces mRestaurants,
 * keeps the singleton's copy in step, and builds or refreshes the adapter. onScroll asks for the
 * next page and checks isRetrievingRestaurants so scrolling does not start a second page request
 * while one is pending.
 */
package com.telsavel.restaurants.presenters;

import android.app.Activity;
import android.widget.AbsListView;

import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.restaurants.MRO_ListOfResultsTabletActivity;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;
import com.telsavel.restaurants.managers.RestaurantsSearchManager;
import com.telsavel.restaurants.online.adapter.PoisOnlineAdapter;
import com.telsavel.restaurants.online.helpers.RestaurantRequestHelper;
import com.telsavel.restaurants.sql.model.AddressLocation;
import com.telsavel.restaurants.sql.model.Restaurant;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * This presenter contains all the methods for retrieving the Restaurants, and populate the list with them (online)
 * 
 *
 */
public class MRO_ListOnlinePresenter implements RestaurantsSearchManager.RestaurantManagerCallback {

	// Adapters / Managers
	PoisOnlineAdapter 						adapter;
	RestaurantsSearchManager 				restaurantsSearchManager;

	// Objects
	Activity 								activity;
	RestaurantListView 						view;
	/**
	 * Results shown so far; it grows as pages are appended and is shared with
	 * MyOptionsRequestManager as the current searched restaurants.
	 */
	ArrayList<Restaurant> 					mRestaurants;
	
	// POI_IDS
	ArrayList<String>						poi_ids;
	//Location
	AddressLocation							location;

	/**
	 * Decides, when a reply arrives, whether it is added to mRestaurants or replaces it.
	 */
	private boolean isAppendingResults = false;
	/**
	 * Set when a request starts and cleared by the reply callbacks; onScroll will not page while
	 * it is set.
	 */
	private boolean isRetrievingRestaurants = false;


	public MRO_ListOnlinePresenter(Activity activity, RestaurantListView view, RestaurantsSearchManager manager){
		this.activity = activity;
		this.restaurantsSearchManager = manager;
		this.view = view;

		// With a poi_ids extra, searches go by those ids instead of by location.
		if (activity.getIntent().hasExtra("poi_ids")) {
			poi_ids = activity.getIntent().getExtras().getStringArrayList("poi_ids");
		} else {
			poi_ids =  null;
		}
		// Without a location extra, location stays null.
		if (activity.getIntent().getExtras().getParcelable("location")!= null) {
			GeocodedLocation currentLocation = activity.getIntent().getExtras().getParcelable("location");
			location = new AddressLocation(currentLocation);
		}
	}

	/* POPULATION DU LISTING */
	/*********************************************************/
	public void retrieveRestaurants(boolean isAppendingResults) {
		this.isAppendingResults = isAppendingResults;
		isRetrievingRestaurants = true;
		
		// The offset is stored on the shared options before the request starts; e.g. with 40
		// results loaded and appending it is 40, otherwise 0.
		MyOptionsRequestManager.getInstance().setListPagination(generateSidxParam(isAppendingResults));
		if (poi_ids != null) {
			restaurantsSearchManager.getRestaurantsByPoiId(poi_ids, this);
		} else {
			restaurantsSearchManager.getRestaurants(location, this, MyOptionsRequestManager.getInstance().getOrderMethod());
		}
	}
	
	/**
	 * Returns where the next page starts: the current count when appending to an existing list,
	 * else 0 for a fresh search.
	 */
	private int generateSidxParam(boolean isAppending) {
		if (mRestaurants != null && isAppending) {
			return mRestaurants.size();
		}
		return 0 ;
	}
	
	public void openPoiInfosFromList(int position) {
		// Positions at or past the end of the loaded list are ignored.
		if (position >= mRestaurants.size()) {
			return;
		}
		view.openPoiInfosFromList(mRestaurants.get(position));
	}

	/**
	 * Restarts at offset 0 with the address chosen in the options, or the intent location if none;
	 * it searches by location even when poi_ids were given.
	 */
	public void retrieveRestaurantsWithOptions() {
		isRetrievingRestaurants = true;
		isAppendingResults = false;
		MyOptionsRequestManager.getInstance().setListPagination(generateSidxParam(false));
		AddressLocation searchAddress = MyOptionsRequestManager.getInstance().getSearchAddress();
		if (searchAddress == null) {
			searchAddress = location;
		}
		restaurantsSearchManager.getRestaurants(searchAddress, this, MyOptionsRequestManager.getInstance().getOrderMethod());
	}
	/*********************************************************/



	/* Methodes liees a l'Intent (Lancement depuis deep link) */
	/**********************************************************/
	public void checkIfUserTypedLocationUnsure(){
	}

	public void checkIfComingFromDeepLink(){
		// A deep link starts a fresh search; any other launch shows the results already held by
		// MyOptionsRequestManager.
		if (activity.getIntent().hasExtra("deep_link_google_city")) {
			retrieveRestaurants(false);
		} else if (activity.getIntent().hasExtra("poiName")){
			activity.getIntent().getStringExtra("poiName");
			retrieveRestaurantsFromExtras();
		} else {
			retrieveRestaurantsFromExtras();
		}
	}
	/**********************************************************/

	/* Methodes de callback de la search activity */
	/**********************************************/
	@Override
	public void onRestaurantRequestStarted(RestaurantRequestHelper restaurantRequestHelper) {
	}

	protected void retrieveRestaurantsFromExtras() {
		// Does nothing when no results are cached, leaving isRetrievingRestaurants as it was.
		if (MyOptionsRequestManager.getInstance().getCurrentSearchedRestaurants() != null) {
			mRestaurants = MyOptionsRequestManager.getInstance().getCurrentSearchedRestaurants();

			if (adapter == null) {
				adapter = new PoisOnlineAdapter(activity, mRestaurants, (PoisOnlineAdapter.CustomOnlineItemCallback) activity); 
				view.setupAdapter(adapter, mRestaurants);
			} else {
				adapter.notifyDataSetChanged();
			}
			MRO_ListOfResultsTabletActivity resultsActivity = ((MRO_ListOfResultsTabletActivity) activity);
			// The footer logo shows only once every result is loaded, e.g. 120 adapter rows of 120
			// total.
			if (adapter.getCount() == resultsActivity.getTotalNumberOfResults()) {
				resultsActivity.showLogoFooterView();
			} else {
				resultsActivity.hideLogoFooterView();
			}
			resultsActivity.setupBarTitle(resultsActivity.getTotalNumberOfResults());
			isRetrievingRestaurants = false;
		}
	}

	@Override
	public void onNoRestaurantsFound() {
		isRetrievingRestaurants = false;
		((MRO_ListOfResultsTabletActivity) activity).setNoResults();
	}


	/** Callback qui nous permet de populer le listing de restaurants apres chaque interaction */
	@Override
	public void onRestaurantsReceived(ArrayList<Restaurant> restaurantsArray, String searchText, String errorMessage, GeocodedLocation geocodedLocation) {
		isRetrievingRestaurants = false;
		MRO_ListOfResultsTabletActivity callBackActivity = ((MRO_ListOfResultsTabletActivity) activity);
		//Creation d'une nouvelle liste de restaurants
		if (mRestaurants != null && isAppendingResults) {
			mRestaurants.addAll(restaurantsArray);
		} else {
			mRestaurants = restaurantsArray;
			adapter = null;
			if (activity instanceof MRO_ListOfResultsTabletActivity) {

				if (((MRO_ListOfResultsTabletActivity) activity).getSupportActionBar() != null) {
					((MRO_ListOfResultsTabletActivity) activity).getSupportActionBar().setTitle(activity.getResources().getString(R.string.result_nav_bar_title) + " ("+ callBackActivity.getTotalNumberOfResults() + ")");
				}
			}
			callBackActivity.configureMoreResultsWhenScrolling();
		}
		// Keeps the cached copy current so retrieveRestaurantsFromExtras can show it again.
		MyOptionsRequestManager.getInstance().setCurrentSearchedRestaurants(mRestaurants);
		if (adapter == null) {
			adapter = new PoisOnlineAdapter(activity, mRestaurants, (PoisOnlineAdapter.CustomOnlineItemCallback) activity); 
			view.setupAdapter(adapter, mRestaurants);
		}
		else {
			// Only the append path reaches here, because a fresh result set nulled the adapter;
			// the map is redrawn with the longer list.
			adapter.notifyDataSetChanged();
			view.refreshMap(mRestaurants);
		}
		
		if (adapter.getCount() == callBackActivity.getTotalNumberOfResults()) {
			callBackActivity.showLogoFooterView();
		} else {
			callBackActivity.hideLogoFooterView();
		}
	}

	@Override
	public void onDisambiguityNeeded(List<GeocodedLocation> geocodedLocations) {
		// Only clears the busy flag; the list is not updated.
		isRetrievingRestaurants = false;
	}

	@Override
	public void onRestaurantRequestFinished() {
		isRetrievingRestaurants = false;
		((MRO_ListOfResultsTabletActivity) activity).setNoResults();
	}

	/* GESTION DU SCROLL POUR RETOURNER PLUS DE RESULTATS */
	/*****************************************************/
	public void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount) {

		// Paging is keyed off the item one before firstVisibleItem.
		int realFirstVisibleItemPosition = firstVisibleItem - 1;
		if (realFirstVisibleItemPosition > 0 ) {
			int realLastVisibleItemPosition = view.getLastVisiblePosition();
			// results are loaded by pages of 40
			if (mRestaurants.size()/40 >= 1 && realFirstVisibleItemPosition % ((mRestaurants.size()/40) * 40) == 0 && realLastVisibleItemPosition >= realFirstVisibleItemPosition && !isRetrievingRestaurants && realFirstVisibleItemPosition < ((MRO_ListOfResultsTabletActivity) activity).getTotalNumberOfResults() ) {
				retrieveRestaurants(true);
			}
		}
	}

}
