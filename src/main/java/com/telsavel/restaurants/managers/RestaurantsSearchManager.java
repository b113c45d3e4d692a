package com.telsavel.restaurants.managers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.garvetor.poi.mr.enums.SortOrder;
import com.garvetor.poi.mr.enums.SortType;
import com.garvetor.poi.mr.enums.VoucherType;
import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.enums.GeocodedLocationType;
import com.telsavel.restaurants.GM21ActionBarActivity;
import com.telsavel.restaurants.MRO_CustomSearchActivity;
import com.telsavel.restaurants.MRO_CustomSearchTabletActivity;
import com.telsavel.restaurants.MRO_ListOfResultsTabletActivity;
import com.telsavel.restaurants.MRO_MainActivity;
import com.telsavel.restaurants.MRO_PoiDataSheetMapActivity;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.online.helpers.DistanceHelper;
import com.telsavel.restaurants.online.helpers.RestaurantRequestHelper;
import com.telsavel.restaurants.online.ui.dialog.MyToast;
import com.telsavel.restaurants.sql.model.AddressLocation;
import com.telsavel.restaurants.sql.model.MRO_SaleEventObject;
import com.telsavel.restaurants.sql.model.Restaurant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Synchronisation point between the location lookup and the restaurant requests.
 * 
 * Hiding LocationManager From CustomSearch/Results and Map fragment
 *
 */
public class RestaurantsSearchManager implements LocationManager.LocationManagerCallback,RestaurantRequestHelper.RestaurantRequestHelperCallback {

	private RestaurantManagerCallback delegate;

	private LocationManager locationRepository;
	private String ambiguityDescription;
	private MyOptionsRequestManager options;

	private Context context;
	private String sortBy;
	private String orderBy;
	private static final String MR_GEOCODING_REQUEST_TAG = "MrGeocodingRequest";

	public RestaurantsSearchManager(Context context) {
		this.context = context;
		this.locationRepository  = new LocationManager();
	}

	/**
	 * Initialise UI, launch the Geolocalize request
	 */
	public void getRestaurants(AddressLocation searchedLocation, RestaurantManagerCallback delegate, String sortValue){
		
		// Read once per search and reused by the location callbacks, which rely on it being the
		// same object.
		options = MyOptionsRequestManager.getInstance();
		
		this.delegate = delegate;
		this.ambiguityDescription = null;
		

			// par d?faut si null on prend Desc
		  	if(MyOptionsRequestManager.getInstance().getAscOrDesc() == null){
		  		orderBy = SortOrder.DESC.getValue();
		  	}else{
		  		orderBy = MyOptionsRequestManager.getInstance().getAscOrDesc();
		  	}
		  	
		  	// par d?faut si null on prend Relevancy
		  	if(sortValue == null){
		  		sortBy = SortType.RELEVANCY.getValue();
		  	}else{
				sortBy = sortValue;
			}
		  	
			
		// sans location mais avec une location string, appel de geocoding
		// sinon, appel de restaurant

		String locationSearchString = null;
		String restaurantOrChiefID = null;

		// on r?cup?re location string et restaurantID depuis options si options != null
		if (options!=null) {
			 locationSearchString = options.getLocationString();
	         restaurantOrChiefID = options.getRestaurantOrChief();
		}
		

		if (searchedLocation!=null) {
			// Marks the location as a POI before the request is built; the same type is set again
			// downstream.
			searchedLocation.setLocationType(GeocodedLocationType.LOCATION_TYPE_POI);

		}

		// Geocoding runs only with no location object and a non-empty location string; otherwise
		// restaurants are requested directly, with a null location meaning a name search.
		if ((searchedLocation==null)&&(locationSearchString!=null&&locationSearchString.length()>0)) {
			// il y a une localisation string
				locationRepository.getLocationsWithString(context, locationSearchString, this,MR_GEOCODING_REQUEST_TAG);
			} else {
			// on n'a pas de text location string
			// => on est en proximit? c.a.d on a une locationObj ou un CHEF
			launchRestaurantsRequest(searchedLocation, restaurantOrChiefID, orderBy, sortBy);
		}
	}

	/**
	 * Get restaurant for a list of and ids
	 * @param ids - the list of id
	 * @param delegate - the delegate
	 */
	public void getRestaurantsByPoiId(ArrayList<String> ids, RestaurantManagerCallback delegate) {

		this.delegate = delegate;
		this.ambiguityDescription = null;

		RestaurantRequestHelper request_helper = new RestaurantRequestHelper();
		request_helper.launchRestaurantRequestWithPoiIds(context, this, null, null, ids);

	}


	/**
	 * ================= Callbacks Location manager
	 * ================= STEP 1
	 * desambiguateur, desambigued or results
	 */

	@Override
	public void moreThanOneLocationFound(List<GeocodedLocation> locs) {
		delegate.onDisambiguityNeeded(locs);
		// The delegate is notified before the dialog is dismissed, so it must not rely on the
		// dialog being gone.
		locationRepository.dismissDialog();

	}
	/**
	 * launch restaurantRequest step 2
	 * @param loc
	 */
	@Override
	public void oneLocationFound(GeocodedLocation loc, String ambiguityDescription) {
		this.ambiguityDescription = ambiguityDescription;

		locationRepository.dismissDialog();
		// options must be non-null here; this path is only reached after getRestaurants() set it.
		launchRestaurantsRequest(new AddressLocation(loc), options.getRestaurantOrChief(),orderBy, sortBy);

	}


	@Override
	public void noLocationFound() {
		locationRepository.dismissDialog();
		// No delegate callback is made here, so the delegate is never told the search ended.
		MyToast.makeText(context, R.string.homepage_no_city_toast, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onLocationRequestError() {
		locationRepository.dismissDialog();
	}

	
	/**
	 * ================= Callbacks requests
	 * ================= STEP 2
	 * classic case requests restaurants to webservices
	 */
	@Override

	public void onRequestEmpty(){
		Log.i("TAG", " onRequestEmpty ");
		delegate.onNoRestaurantsFound();
		delegate.onRestaurantRequestFinished();
	}
	

	@Override
	public void onRequestSuccess(ArrayList<Restaurant> restaurants, RestaurantRequestHelper restaurantHelper) {
		// A null or empty list ends in onNoRestaurantsFound() without
		// onRestaurantRequestFinished(), unlike onRequestEmpty().
		if(restaurants != null && restaurants.size() != 0){

			// on regarde si la requ?te ?tait une requ?te de type giolocalize
			if(restaurantHelper.getLocation() != null){
				// Ajout de la distance restaurant ? searchAddress
				GeocodedLocation searchAddress = restaurantHelper.getLocation();
				// Always true after the outer check; setting the type mutates the helper's
				// location object.
				if (searchAddress!=null) {
					searchAddress.setLocationType(GeocodedLocationType.LOCATION_TYPE_POI);
				}
				for(Restaurant restaurant : restaurants){

					//S'il existe un searchAdress alors on calcule la distance avec les restaurants.
					if (searchAddress != null) {
						// Distance runs from the searched point to each restaurant and overwrites
						// any distance already set.
						restaurant.setDistance(DistanceHelper.calculateDistanceBetweenCoordinates
								(searchAddress.getLatitude(),searchAddress.getLongitude(),
								restaurant.getLatitude(), restaurant.getLongitude()));
					}

				}
				delegate.onRestaurantsReceived(restaurants, null, ambiguityDescription,searchAddress);
			}else{

				// on regarde si on a une r?ponse sur le restaurant demand?
				String poiID = null;

				if(options!=null){
					poiID = options.getRestaurantOrChief();
				}

				// Without a location the result is tied to the requested restaurant or chef id,
				// and no ambiguity text is passed.
				delegate.onRestaurantsReceived(restaurants, poiID, null,null);

			}

		}else{
			delegate.onNoRestaurantsFound();
		}
	}
	
	@Override
	public void onRequestCancel(){
		delegate.onRestaurantRequestFinished();
	}
	
	@Override
	public void onRequestError(){
		MyToast.makeText(context, R.string.homepage_unvailable_geolocalize, Toast.LENGTH_SHORT).show();
		delegate.onRestaurantRequestFinished();
	}
	
	private void getRestaurantsForLocation(boolean searchUS, AddressLocation searchedAddress, String ascOrDesc, String sortBy) {
		// 1 - Prepare request
		RestaurantRequestHelper request_helper = new RestaurantRequestHelper();
		if (searchedAddress!=null) {
			searchedAddress.setLocationType(GeocodedLocationType.LOCATION_TYPE_POI);
		}
		request_helper.setLocation(searchedAddress);
		request_helper.launchRestaurantRequest(context, this, options, ascOrDesc, sortBy);
		delegate.onRestaurantRequestStarted(request_helper);
		
	}
	
	
	/** 
	 * Callbacks
	 */
	public interface RestaurantManagerCallback {
		public void onRestaurantRequestStarted(RestaurantRequestHelper restaurantHelper);
		public void onRestaurantsReceived(ArrayList<Restaurant> restaurants, String restaurantId, String ambiguityDescription, GeocodedLocation searchAddress);
		public void onDisambiguityNeeded(List<GeocodedLocation> locs);
		public void onNoRestaurantsFound();
		public void onRestaurantRequestFinished();
	}
	
	/**
	 * Return string of selected restaurant filters
	 * used in GM21
	 * eg. TER;VUE;bru;    for terrasse - view - brunch
	 */
	private String getSearchFilterServices(){
		 // exemple pour la terrasse, la vue et le brunch ? la fois

		String filterServices = "";

		if (options!=null) {
			if (options.isTerrasse()) {
				// Codes are joined with ';' in this fixed order; for example terrasse, view and
				// brunch give "TER;VUE;bru;".
				filterServices = filterServices + "TER;";
			}
			if (options.isView()) {
				filterServices = filterServices + "VUE;";
			}
			if (options.isCloseToWater()) {
				filterServices = filterServices + "EAU;";
			}
			if (options.isGarden()) {
				filterServices = filterServices + "GAR;";
			}
			if (options.isBrunch()) {
				filterServices = filterServices + "bru;";
				// bru doit ?tre en minuscules !
			}
			if (options.isVegetarian()) {
				filterServices = filterServices + "hlt_vgr;"; // hlt_vgr en minuscules
			}
			if (options.isParking()) {
				// Added last with no separator, so the result ends with ';' unless parking is
				// selected.
				filterServices = filterServices + "parking"; // Derniere valeur envoyee donc pas de ;
			}
		}

		return filterServices;


	}

	/***
	 * Create the parameters for geocode/poi request and call it
	 *
	 * @param location
	 * @param restaurantID
	 */
	private void launchRestaurantsRequest(AddressLocation location, String restaurantID,  String ascOrDesc, String sortBy) {


		HashMap<String, String> mStats = new HashMap<String, String>();

		// location null => search_type=name
		// location sans adresse => proximit? ==> donc search_type=near
		String searchType; // ? mettre dans GM21 pour les stats
		// No location means a search by name; a location with any address text is "address"; a
		// bare coordinate is "near".
		if (location==null) {
			searchType = "name";
		} else if ((!TextUtils.isEmpty(location.getAmbiguityDescription()))
				|| (!TextUtils.isEmpty(location.getCountryLabel()))
				|| (!TextUtils.isEmpty(location.getFormattedAddress()))
				|| (!TextUtils.isEmpty(location.getFormattedCity())
				|| (!TextUtils.isEmpty(location.getZipcode())))) {
			searchType = "address"; // ? mettre dans GM21

			//on check si des param?tres sont d?j? set dans MyOptionsRequestManager SEARCH ADDRESS
			// Si oui, on l'utilise pour le count
			AddressLocation myAddressLocation = MyOptionsRequestManager.getInstance().getSearchAddress();
			if (myAddressLocation != null) {

				if (myAddressLocation.getZipcode() != null) {
					mStats.put("vm_zipcode", myAddressLocation.getZipcode());
				}

				if (myAddressLocation.getFormattedCity() != null) {
					mStats.put("vm_city", myAddressLocation.getFormattedCity());
				}

				if (!TextUtils.isEmpty(myAddressLocation.getCountryLabel())) {
					mStats.put("vm_country", myAddressLocation.getCountryLabel());
				}

			}

		} else {
			searchType = "near"; // ? mettre dans GM21

		}


		// d?finir le type de location
		if (location!=null) {
			location.setLocationType(GeocodedLocationType.LOCATION_TYPE_POI);
		}

		//-----------------------
		// STATS REQUEST
		//------------------
		mStats.put("search_type",searchType);
		// Pages hold 40 items; for example a pagination offset of 80 gives num_page 3 and
		// nb_result 120.
		mStats.put("nb_item_requested", "40");


		int numPage;
		if(options!=null){
			// Integer division, so offsets 0 to 39 all count as page 1.
			numPage = options.getListPagination()/40 + 1;
			mStats.put("num_page", numPage + "");
			mStats.put("nb_result", String.valueOf(numPage * 40));

			// filtre budget
			if((options.getPrice_range() != null) && (options.getPrice_range().size() > 0)){
				// filter_minprice=10&filter_maxprice=200
				mStats.put("filter_minprice", options.getPrice_range().get(0).toString());
			}
			if((options.getPrice_range() != null) && (options.getPrice_range().size() > 1)){
				mStats.put("filter_maxprice", options.getPrice_range().get(1).toString());
			}

			// filtre cusine
			if(options.getCuisine_str_formatted()!=null){
				//filter_cooking_type=CAS,IND
				mStats.put("filter_cooking_type", options.getCuisine_str_formatted());
			}

			// filtre etoiles michelin
			if(options.getMichelinStars()!=null){
				mStats.put("filter_rest_gr", options.getMichelinStars());
			}

			// filtre r?servation acceptee en ligne
			// reservation online
			mStats.put("filter_affiliated_resa", options.isReservation()
					? "1" : "0");

			// Filter offers and sale events
			if (MyOptionsRequestManager.getInstance().isAllOffers()) {
				// When all offers are selected, only the special-offer flag is sent and specific
				// offer types are ignored.
				mStats.put("filter_has_promo", options.isSpecialOffer() ? "1" : "0");
			}
			else if (options.getOffers()!=null || options.getSalesEvents()!=null) {
				// On filtre seulement sur les offres ou les évènements sélectionnés
				ArrayList<String> filterValues = new ArrayList<>();
				if (options.getOffers()!=null) {
					if (MyOptionsRequestManager.getInstance().isOfferMenuSpecial()) {
						filterValues.add(VoucherType.SpecialMenu.getValue());
					}
					if (MyOptionsRequestManager.getInstance().isOfferMenuDiscount()) {
						// The discount option sends two voucher types, menu discount and bill
						// discount.
						filterValues.add(VoucherType.MenuDiscount.getValue());

						filterValues.add(VoucherType.BillDiscount.getValue());
					}
					if (MyOptionsRequestManager.getInstance().isOfferTreat()) {
						filterValues.add(VoucherType.Treat.getValue());
					}
				}
				if (options.getSalesEvents()!=null) {
					for (MRO_SaleEventObject evt : options.getSalesEvents()) {
						if (evt!=null) {
							filterValues.add(evt.getCode());
						}
					}
				}
				if (filterValues.size()>0) {
					// Offer types and sale event codes are joined with ", " into one value.
					mStats.put("filter_promo_type", TextUtils.join(", ",filterValues));
				}
			}


			if (!getSearchFilterServices().isEmpty()) {
				mStats.put("filter_services", getSearchFilterServices());
			}

		}

		//on regarde si l'activity courante est un r?sultat sur une map.
		if (context instanceof MRO_PoiDataSheetMapActivity) {
			// Only these activity types send stats; from any other context the request runs with
			// no stat sent.
			GM21ActionBarActivity.sendStatViewWithParameters("result.map", mStats);
		} else if ((context instanceof MRO_MainActivity)||(context instanceof MRO_CustomSearchTabletActivity)||(context instanceof MRO_CustomSearchActivity) || (context instanceof MRO_ListOfResultsTabletActivity) ) {
			// On considere que c'est une liste si ce n'est pas une map ?
			GM21ActionBarActivity.sendStatViewWithParameters("result.poilist", mStats);
		}



		if(restaurantID != null && restaurantID.length() != 0){
			// Always true after the outer check.
			if (restaurantID.length() > 0) {

				// s'il y a un restaurant demand? il s'agit d'un cas particulier d'appel

				// PONCTUAL request
				RestaurantRequestHelper request_helper = new RestaurantRequestHelper();
				// Built the same way as in getRestaurantsForLocation(); the restaurant id itself
				// is not passed, only options.
				request_helper.setLocation(location);
				request_helper.launchRestaurantRequest(context, this, options, ascOrDesc, sortBy);
				delegate.onRestaurantRequestStarted(request_helper);
			}
		}
		else {
			getRestaurantsForLocation(false, location, ascOrDesc, sortBy);
		}
	}


}
