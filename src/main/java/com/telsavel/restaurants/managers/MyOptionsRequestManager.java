/*
 * Holds the restaurant search filters in one lazily created shared instance and turns them into
 * SQL text, flags and summaries. Callers store lists of selectable filter items (specialities,
 * distinctions, prices, facilities, offers, services) through setters. getSearchQueryParams joins
 * the per-kind fragments into a sub-select on pois_search. getCustomSearchQuery and
 * getFinalSearchQuery embed that sub-select in a location query from MySQLiteHelper, using a
 * strict address search, a route search between the device and an address, or a search around a
 * position. refresh derives boolean flags, a price range, a star list and cooking types from the
 * same lists, the ...ForStats methods flatten selections into semicolon-separated strings, and
 * clearFilterParams returns most of this state to its defaults.
 */
package com.telsavel.restaurants.managers;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.util.Log;

import com.garvetor.poi.mr.enums.CookingType;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.AddressLocation;
import com.telsavel.restaurants.sql.model.CustomSearchFilterVO;
import com.telsavel.restaurants.sql.model.MRO_SaleEventObject;
import com.telsavel.restaurants.sql.model.Restaurant;
import com.telsavel.restaurants.utils.MRO_Utils;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.UnknownFormatConversionException;

public class MyOptionsRequestManager {
    
    /**
     * Value restored by clearFilterParams. No query builder in this class reads the radius; it is
     * only stored and returned through getSearchRadius.
     */
    private static final int DEFAULT_SEARCH_RADIUS = 10000;
	/**
	 * Created on the first getInstance call. Every filter field lives on this one object, so a
	 * filter set by one caller stays visible to the next until a setter or clearFilterParams
	 * changes it.
	 */
	private static MyOptionsRequestManager mInstance;
	
	// Filtres
    private boolean isMichelinRouge, isBibGourmand,isPlate,isAllOffers,isOfferMenuSpecial,isOfferMenuDiscount,isOfferTreat, isReservation,isParking,isTerrasse,isView,isCloseToWater, isGarden, isBrunch, isVegetarian, isSpecialOffer;
	/**
	 * Lists of items that carry a selected flag; the query and stats builders use only the items
	 * marked selected. A null list means that kind of filter is absent, and getSearchQueryParams,
	 * refresh and the stats methods skip it.
	 */
	ArrayList<CustomSearchFilterVO> specialities, distinctions, prices, offers, equipements, services;
	/**
	 * Plain district names with no selected flag; getDistrictsInfosForFilterForStats joins every
	 * entry, and clearFilterParams leaves this list as it is.
	 */
	ArrayList<String> districts;
	
	// getRestaurantOrChief() (nom ou adresse des points de vente)
	String restaurantOrChief;
	boolean customRequest;
	boolean aroundMe;
	boolean isCountrySearch;
	/**
	 * Address used by the strict branch and by the route branch of getCustomSearchQuery and
	 * getFinalSearchQuery.
	 */
	AddressLocation searchAddress;
	/**
	 * Centre of the around-a-position search. getOnMyWayQueryWithParams overwrites it with the
	 * searched address when that address is 250 km or more from the device.
	 */
	Location myPosition;
	String orderMethod;
	boolean strictOrNot;
	String customQuery;
	/**
	 * Selects the route branch of the two query builders, but only when they are called with
	 * isBigLocationSearch true.
	 */
	boolean onMyWay;
	boolean moreSearch;
	String ascOrDesc;
	
	// Pagination de la liste
	private int listPagination;
	
	/**
	 * Set by refresh to the list text of the selected star counts, for example "[1, 3]", or null
	 * when no star entry is selected.
	 */
	private String michelinStars;
	/**
	 * Two elements, [min, max], from getPriceSelection; -1 on either side means that side has no
	 * bound.
	 */
	ArrayList<Integer> price_range;
	private ArrayList<CookingType> selectedCookingTypeArray;
	
	/**
	 * Set by refresh from getCuisineTypes: the list text of the resolved cuisine names, or null
	 * when none resolves.
	 */
	String cuisine_str_formatted;
	
	//QA
	ArrayList<CustomSearchFilterVO> selectedPrices;
	/**
	 * selectedPrices and selectedSpecialities are reused lists that getPriceSelection and
	 * getCuisineTypes clear and refill on each refresh, so they hold only the items selected at
	 * the last refresh.
	 */
	ArrayList<CustomSearchFilterVO> selectedSpecialities;
	    
    private String locationString; // Adresse de la recherche
    ArrayList<Restaurant> currentSearchedRestaurants; // Les restaurants de la recherche courante
    
    /**
     * Stored and returned only. clearFilterParams nulls selectedPricesStrings but keeps
     * selectedSpecialitiesStrings.
     */
    private ArrayList<String> selectedPricesStrings, selectedSpecialitiesStrings;
    /**
     * Stored and returned only; clearFilterParams does not reset it, so a value set once survives
     * later searches.
     */
    private int mMaxResults = 0;
    
    private int mSearchRadius = DEFAULT_SEARCH_RADIUS;
	    
	/** Instance access for SingleTon */
	public static MyOptionsRequestManager getInstance(){
		// The first call creates the instance; later calls return that same object, so fields set
		// through one reference are seen through every other.
		if(mInstance == null)
			mInstance = new MyOptionsRequestManager();
		return mInstance;
	}
	
	/**
	 * Filters from an earlier search stay in effect until this runs. It clears the flags, filter
	 * lists, results, address, position, price and cuisine data and the sale events. It leaves
	 * districts, orderMethod, customQuery, ascOrDesc, isCountrySearch, mMaxResults and
	 * selectedSpecialitiesStrings unchanged.
	 */
	public void clearFilterParams(){
		currentSearchedRestaurants = null;
	    locationString = null;
	    this.isMichelinRouge = false;
	    this.isBibGourmand = false;
	    this.isPlate = false;
	    this.isSpecialOffer=false;
	    this.isReservation=false;
	    this.isParking=false;
	    this.isTerrasse=false;
	    this.isView=false;
	    this.isCloseToWater=false;
	    this.isGarden=false;
	    this.isBrunch=false;
	    this.isVegetarian=false;
	    this.isAllOffers=false;
	    this.isOfferMenuSpecial=false;
	    this.isOfferMenuDiscount=false;
	    this.isOfferTreat=false;
		this.specialities = null;
		this.distinctions = null;
		this.prices = null;
		this.offers = null;
		this.equipements = null;
		this.services = null;
		this.salesEvents = null;
		this.restaurantOrChief = null;
		this.searchAddress = null;
		this.myPosition = null;
		this.price_range = null;
		this.michelinStars = null;
		this.selectedCookingTypeArray = null;
		this.selectedSpecialities = null;
		this.selectedPrices = null;
		this.selectedPricesStrings = null;
		this.cuisine_str_formatted = null;
		// Radius and pagination go back to their field defaults, 10000 and 0.
		this.mSearchRadius = DEFAULT_SEARCH_RADIUS;
		this.listPagination = 0;
		setRestaurantOrChief(null);
		// customRequest, strictOrNot, aroundMe, onMyWay and moreSearch are reset only through
		// these setter calls.
		setCustomRequest(false);
		setStrictOrNot(false);
		setAroundMe(false);
		setSearchAddress(null);
		setMyPosition(null);
		setOnMyWay(false);
		setMoreSearch(false);
	}
	
	/**
	 * Each selected item adds one condition. A non-zero classification gives an equality test.
	 * Otherwise min and max give a range: >= and <= when both are non-zero, and a strict > or <
	 * when only one is. Conditions are joined with " OR (". For example, selecting classification
	 * 2 and a min 20 / max 39 item gives "id in (select id from pois where (price_classification =
	 * 2) OR (price_classification >=20 and price_classification <=39))". With nothing selected the
	 * result is "".
	 */
	public String getPricesQuery(List<CustomSearchFilterVO> prices){
		
		StringBuilder query = new StringBuilder();
		
		String addToQuery="";
		for(int j  = 0 ; j < prices.size(); j++){
			if(prices.get(j).isSelected()){
				if (prices.get(j).getPrice().getClassification()!=0) {
					// Each condition ends with ")". That closes the group opened by " OR (" for
					// later items, or by the wrapper's "where (" for the first item.
					addToQuery+=(addToQuery.length() > 0 ? " OR (" : "")+"price_classification = "+prices.get(j).getPrice().getClassification()+")";
				}else{
					if(addToQuery.length() > 0){
						addToQuery+= " OR (";
					}
					if (prices.get(j).getPrice().getMin()!=0){
						if (prices.get(j).getPrice().getMax()!=0){
							addToQuery+="price_classification >="+prices.get(j).getPrice().getMin();
						}else {
							addToQuery+="price_classification >"+prices.get(j).getPrice().getMin();
						}
					}
					if (prices.get(j).getPrice().getMax()!=0) {
						if (prices.get(j).getPrice().getMin()!=0){
							addToQuery+=" and price_classification <="+prices.get(j).getPrice().getMax()+")";
						}else{
							addToQuery+="price_classification <"+prices.get(j).getPrice().getMax()+")";
						}
					}else{
						addToQuery+=")";
					}
				}
			}
		}
		if (addToQuery.length()>0){
			// The wrapper is added only when some condition was built, so with no selected price
			// the caller receives "" and adds no clause.
			query.append("id in (select id from pois where ("+addToQuery+")");
		}
		
		return query.toString();
	}
	
	/**
	 * Returns the min of the first selected item as text, for example "20", or "" when no item is
	 * selected; later selections are ignored.
	 */
	public String getMinPriceSelected(List<CustomSearchFilterVO> prices){
		
		for(int j  = 0 ; j < prices.size(); j++){
			if(prices.get(j).isSelected()){
					Log.i("TAG", "getMinPriceSelected ="+String.valueOf(prices.get(j).getPrice().getMin()));
					return String.valueOf(prices.get(j).getPrice().getMin());
			}
		}
		return "";
	}
	
	/**
	 * The loop runs to the end of the list, so the max of the last selected item wins; returns ""
	 * when none is selected.
	 */
	public String getMaxPriceSelected(List<CustomSearchFilterVO> prices){
		String query = "";
		for(int j  = 0 ; j < prices.size(); j++){
			if(prices.get(j).isSelected()){
				query = String.valueOf(prices.get(j).getPrice().getMax());
			}
		}
		
		return query;
	}
	
	/**
	 * Selected id 5 becomes plate ='1', id 4 becomes bib_gourmand ='1', and every other id goes
	 * into a michelin_stars in (...) list. index counts all selected entries, so the opening "("
	 * goes on whichever selected entry comes first, and later ones take " OR " or ",". Example:
	 * ids 1, 2, 4 in that order give "(michelin_stars in ('1','2') OR bib_gourmand ='1')". With
	 * nothing selected the result is ")" alone, which getSearchQueryParams drops through its
	 * length > 1 test.
	 */
	public String getDistinctionsQuery(List<CustomSearchFilterVO> distinctions)
	{
		
		StringBuilder distinctionsQuery = new StringBuilder();
		
		int index = 0;
		String constraintPlate ="";
		String constraintBib ="";
		
		for(int j  = 0 ; j < distinctions.size(); j++){
			if(distinctions.get(j).isSelected()){
				
				if(distinctions.get(j).getId_name()==5){
					constraintPlate = (index >0 ? " OR ": "(" )+"plate ='1'";
				}else if(distinctions.get(j).getId_name()==4){
					constraintBib = (index >0 ? " OR ": "(" )+"bib_gourmand ='1'";
				}else{				
				
				if(index > 0){
					distinctionsQuery.append(","+"'"+distinctions.get(j).getId_name()+"'");
				}else{
					distinctionsQuery.append("(michelin_stars in (");
					distinctionsQuery.append("'"+distinctions.get(j).getId_name()+"'");
				}
				}
				
				index++;
			}
			
		}
		
		if(distinctionsQuery.toString().length() > 0){
			// Closes the "in (" list. This happens only when some star id was collected; bib and
			// plate alone never open that list.
			distinctionsQuery.append( ")");
		}
		
		// The bib constraint is appended before the plate one, and the final ")" closes the group
		// opened by the first selected entry.
		return distinctionsQuery.append(constraintBib).append(constraintPlate).append(")").toString();
		
	}
	
	/**
	 * Selected ids become alternatives in one sub-select on specialites. Example: ids 3 and 7 give
	 * " cooking_id in (select distinct id from specialites where (group_id='3' or group_id='7'))".
	 * With no selected item the result is "", because the closing "))" is added only when
	 * something was written.
	 */
	public String getCookingQuery(List<CustomSearchFilterVO> speciality){
		StringBuilder cookingQuery = new StringBuilder("");
		
		int index = 0;
		
		for(int j  = 0 ; j < speciality.size(); j++){
			if(speciality.get(j).isSelected()){
				if(index > 0){
					cookingQuery.append( " or group_id="+"'"+speciality.get(j).getId_name()+"'");
				}else{
					cookingQuery.append(" cooking_id in (select distinct id from specialites where (group_id=");
					cookingQuery.append("'"+speciality.get(j).getId_name()+"'");
				}
				
				index++;
			}
			
		}
		
		if(cookingQuery.toString().length() > 0){
			cookingQuery.append("))");
		}
		
		return cookingQuery.toString();
	
	}
	
	
	/**
	 * Each selected tag gets its own full-text sub-select on the facilities column. The
	 * sub-selects are chained with "and", so a row must match every selected tag, e.g. " id in (
	 * select id from pois_search where facilities match 'a')and id in ( ... 'b')". With no
	 * selected item the result is "".
	 */
	public String getFacilitiesQuery(List<CustomSearchFilterVO> equipements){
		StringBuilder equipementsQuery  = new StringBuilder("");
		
		int index = 0;
		
		for(int j  = 0 ; j < equipements.size(); j++){
			if(equipements.get(j).isSelected()){
				if(index > 0){
					equipementsQuery.append("and id in ( select id from pois_search where facilities match '").append(equipements.get(j).getTag()).append("')");
				}else{
					equipementsQuery.append(" id in ( select id from pois_search where facilities match '").append(equipements.get(j).getTag()).append("')");
				}
				
				index++;
			}
			
		}
		
		return equipementsQuery.toString();
	
	}
	
	public String getSearchQueryParams(){
		
		// The query always starts from this select. With no usable filter it is returned bare,
		// matching every row of pois_search.
		StringBuilder complexParamsQuery  = new StringBuilder("select id from pois_search");
		
		// Tracks whether a clause is already written: the first clause is prefixed with " where "
		// and the later ones with " and ".
		boolean hasPrevious = false;
		
		String equipements = getFacilities() != null ? getFacilitiesQuery(getFacilities()) : "";
		
		// The length > 1 tests skip empty fragments, and also the lone ")" that
		// getDistinctionsQuery returns when no distinction is selected.
		if( getFacilities()!= null && equipements.length() > 1){
			complexParamsQuery.append(" where ").append(equipements);
			hasPrevious = true;
		}
		
		String speciality= getSpecialites() != null ? getCookingQuery(getSpecialites()) : "";
		
		if( getSpecialites()!= null && speciality.length() > 1){
			if(hasPrevious){
				complexParamsQuery.append(" and ");
			}else{
				complexParamsQuery.append(" where ");
				hasPrevious = true;
			}
			complexParamsQuery.append(speciality);
		}
		
		String price= getPrices() != null ? getPricesQuery(getPrices()) : "";
		
		if( getPrices()!=null && price.length()>1){
			if(hasPrevious){
				complexParamsQuery.append(" and ");
			}else{
				complexParamsQuery.append(" where ");
				hasPrevious = true;
			}
			complexParamsQuery.append(price);
		}
		
		String distinction = getDistinctions() != null ? getDistinctionsQuery(getDistinctions()) : "";
		
		if(getDistinctions() != null &&  distinction.length() > 1){
			if(hasPrevious){
				complexParamsQuery.append(" and ");
			}else{
				complexParamsQuery.append(" where ");
				hasPrevious = true;
			}
			complexParamsQuery.append(distinction);
		}
		
		// The name search comes last and only when the text is non-empty; nothing follows it, so
		// hasPrevious is not updated here.
		if (getRestaurantOrChief() != null && !getRestaurantOrChief().equals("")){
			String typedSearch = getRestaurantOrChiefQuery(getRestaurantOrChief());
			if (typedSearch.length()>1){
				if(hasPrevious){
					complexParamsQuery.append(" and ");
				}else{
					complexParamsQuery.append(" where ");
				}
				complexParamsQuery.append(typedSearch);
			}
		}
		
		return complexParamsQuery.toString();
	}
	
	public String getRestaurantOrChiefQuery(String searchText){
		// NFD splits accented letters into a base letter and a combining mark, and removing
		// non-ASCII characters drops the marks: "Café Lyon" becomes "Cafe Lyon ". The appended
		// space gives the last word a separator too.
		String specialCharactersFree = Normalizer.normalize(searchText + " ", Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
		// Quotes are doubled for the SQL literal, and each space becomes "* ", so every word
		// becomes a prefix term: "Cafe Lyon " gives "Cafe* Lyon* ".
		String condition = specialCharactersFree.replaceAll("'", "''").replaceAll(" ", "* ");
		// Matches only rows of pois_search_i18n in the current language from
		// MRO_Utils.getLanguage().
		String stmt = "id in (select id from pois_search_i18n where lang='" + MRO_Utils.getLanguage() + "' and name match '" + condition + "' ) "; 
		stmt = "" + stmt;
		return stmt;
	}
	
	/**
	 * La requête de recherche des éléments selon les filtres de recherche
	 */
	public String getCustomSearchQuery(boolean isBigLocationSearch, MySQLiteHelper db){
		StringBuilder complexStringQuery  = new StringBuilder();
		String query = new String();
		
		// Strict branch. MySQLiteHelper returns a format pattern built around searchAddress, and
		// String.format fills its placeholder with the filter sub-select from
		// getSearchQueryParams.
		if(!isBigLocationSearch){
			Log.i("getCustomSearchQuery", "//Recherche stricte");
			try {
				query = String.format(db.getPoisFromCustomSearchAroundLocation(getSearchAddress(), true, true), getSearchQueryParams());
			} catch (UnknownFormatConversionException e) {
				Log.i("getFinalSearchQuery", e.toString());
			}
			complexStringQuery.append(query);			
		}else if(isOnMyWay()){
			Log.i("getCustomSearchQuery", "//Recherche concentrique OnMyWay ou normal si distance trop grande");
			if(getSearchAddress() != null && MRO_Application.myLocation != null){
				complexStringQuery.append(getOnMyWayQueryWithParams(getSearchAddress(), MRO_Application.myLocation, true, db));
			}
		}else{
			if(!isOnMyWay()){
				Log.i("getCustomSearchQuery", "//Recherche autour de moi ou d'une position");
				// Around-a-position branch, centred on myPosition, with the same filter
				// sub-select.
				complexStringQuery.append(db.getCustomSearchQueryWithLocation(getMyPosition(), getSearchQueryParams(), true));
			}
		}
		
		return complexStringQuery.toString();
	}
	
	
	/**
	 * Same three branches as getCustomSearchQuery. It passes false where that method passes true:
	 * the second argument of getPoisFromCustomSearchAroundLocation and the last argument of the
	 * position and route queries.
	 */
	public String getFinalSearchQuery(boolean isBigLocationSearch, MySQLiteHelper db){
		
		StringBuilder complexStringQuery  = new StringBuilder();
		String query = new String();
		
		if(!isBigLocationSearch){
			Log.i("getFinalSearchQuery", "//Recherche stricte");
			try {
				// Filled the same way as in getCustomSearchQuery; an unknown conversion is logged
				// and leaves "".
				query = String.format(db.getPoisFromCustomSearchAroundLocation(getSearchAddress(), false, true), getSearchQueryParams());		
			} catch (UnknownFormatConversionException e) {
				Log.i("getFinalSearchQuery", e.toString());
			}
			complexStringQuery.append(query);			
		}else{
			if(isOnMyWay()){
				Log.i("getFinalSearchQuery", "//Recherche OnMyWay");
				// As in getCustomSearchQuery, the route search runs only when an address and a
				// device location are set; otherwise it returns "".
				if(getSearchAddress() != null && MRO_Application.myLocation != null){
					complexStringQuery.append(getOnMyWayQueryWithParams(getSearchAddress(), MRO_Application.myLocation, false, db));
				}
			}else{
				if(!isOnMyWay()){
					Log.i("getFinalSearchQuery", "//Recherche autour de moi ou d'une position");
					complexStringQuery.append(db.getCustomSearchQueryWithLocation(getMyPosition(), getSearchQueryParams(), false));
				}else{
					Log.i("getFinalSearchQuery", "//Recherche sans position");		
				}
			}
			
		}
		
		return complexStringQuery.toString();
	}
	
	/**
	 * Builds the route query between the device and the searched address. It can change shared
	 * state: past 250 km it sets strictOrNot to false and myPosition to the address, and later
	 * getMyPosition calls see that address.
	 */
	private String getOnMyWayQueryWithParams(AddressLocation addressLocation, Location myLocation, boolean isBigLocationSearch, MySQLiteHelper db){
		StringBuilder complexStringQuery = new StringBuilder();
		
		Location addressLoc = new Location("");
		addressLoc.setLatitude(addressLocation.getLatitude());
		addressLoc.setLongitude(addressLocation.getLongitude());
		
		// distanceTo gives metres, so the test below compares against 250 km.
		float distanceFromMyLoc = addressLoc.distanceTo(myLocation);
		
		// Example: device at (48.0, 2.0) and address at (48.4, 2.6) give the midpoint (48.2, 2.3).
		// The differences from the device are 0.2 and 0.3, the larger one (0.3) is kept, and the
		// margin brings it to about 0.4 degrees. That value goes to MySQLiteHelper together with
		// the midpoint and the device position.
		if(distanceFromMyLoc < 250000){ // +/- 250 Kmètres
			Location onMyWayLocation = new Location("OnMyWay");
			
			// Plain averages of the two coordinates.
			double medLat = (addressLoc.getLatitude() + myLocation.getLatitude())/2;
			double medLong = (addressLoc.getLongitude() + myLocation.getLongitude())/2;
			onMyWayLocation.setLatitude(medLat);
			onMyWayLocation.setLongitude(medLong);
			
			double latDif = Math.abs(myLocation.getLatitude()-onMyWayLocation.getLatitude());
			double longDif = Math.abs(myLocation.getLongitude()-onMyWayLocation.getLongitude());
			
			// Keeps the larger of the two spans, so one value covers both axes.
			if(latDif < longDif){
				latDif = longDif;	
			}
			// Adds about 0.1 degree of margin; 0.1f is a float widened to double.
			latDif += 0.1f;
			
			complexStringQuery.append(db.getCustomSearchQueryWithTwoLocations(onMyWayLocation, myLocation, latDif, getSearchQueryParams(), isBigLocationSearch));
		}else{
			// Beyond 250 km no route area is built; the search is centred on the address alone,
			// with the strict flag off.
			setStrictOrNot(false);
			setMyPosition(addressLoc);
			complexStringQuery.append(db.getCustomSearchQueryWithLocation(addressLoc, getSearchQueryParams(), isBigLocationSearch));
		}
		
		return complexStringQuery.toString();
	}
	
	/**
	 * Joins the selected items with ", ", using tags when isQuery is true and titles otherwise.
	 * Example: selected titles "Terrasse" and "Parking" give "Terrasse, Parking". When nothing is
	 * selected, defaultValue is returned instead of "".
	 */
	public String getInfosForFilterWithData(List<CustomSearchFilterVO> filters, String defaultValue, boolean isQuery, Context context){
	
		StringBuilder infosQueryBuilder = new StringBuilder("");
		
		int index = 0;
		
		for(int j  = 0 ; j < filters.size(); j++){
			if(filters.get(j).isSelected()){
				if(index > 0){
					infosQueryBuilder.append(", ");
				}
				if(isQuery){
					infosQueryBuilder.append(filters.get(j).getTag());
				}else{
					infosQueryBuilder.append(filters.get(j).getTitre());
				}
				
				index++;
			}
		}
		
		if(infosQueryBuilder.toString().equals("")){
			return defaultValue;
		}
		return infosQueryBuilder.toString();
	}
	
	/**
	 * Obtention des distinctions sous forme de CHAINE pour les statistiques. Se spérare par des ;
	 */
	public String getDistinctionsInfosForFilterForStats(){
		StringBuilder infosQueryBuilder = new StringBuilder("");
		int index = 0;
		if(distinctions != null){
			for(int j  = 0 ; j < distinctions.size(); j++){
				if(distinctions.get(j).isSelected()){
					if(index > 0){
						infosQueryBuilder.append(";");
					}
					// Uses the same id mapping as getDistinctionsQuery: ids 4 and 5 get names, and
					// other ids are written as numbers. Example: ids 1 and 4 give
					// "1;bib_gourmand".
					if(distinctions.get(j).getId_name() == 4)
						infosQueryBuilder.append("bib_gourmand");
					else if(distinctions.get(j).getId_name() == 5)
						infosQueryBuilder.append("plate");
					else
						infosQueryBuilder.append(distinctions.get(j).getId_name());
					index++;
				}
			}
		}

		return infosQueryBuilder.toString();
	}
	
	/**
	 * Obtention des équipements sous forme de CHAINE pour les statistiques. Se spérare par des ;
	 */
	public String getFacilitiesInfosForFilterForStats(){
		StringBuilder infosQueryBuilder = new StringBuilder("");
		int index = 0;
		if(equipements != null){
			for(int j  = 0 ; j < equipements.size(); j++){
				if(equipements.get(j).isSelected()){
					if(index > 0){
						infosQueryBuilder.append(";");
					}
					// A tag holding " OR " is split, so one compound tag counts as several
					// ";"-separated entries. A null tag is written as "null" by String.valueOf.
					infosQueryBuilder.append(String.valueOf(equipements.get(j).getTag()).replaceAll(" OR ", ";"));
					index++;
				}
			}
		}

		return infosQueryBuilder.toString();
	}
	
	/**
	 * Obtention des offres sous forme de CHAINE pour les statistiques. Se spérare par des ;
	 */
	public String getOffersInfosForFilterForStats(){
		StringBuilder infosQueryBuilder = new StringBuilder("");
		int index = 0;
		if(offers != null){
			for(int j  = 0 ; j < offers.size(); j++){
				if(offers.get(j).isSelected()){
					if(index > 0){
						infosQueryBuilder.append(";");
					}
					// Same splitting as for facilities: " OR " inside a tag becomes ";".
					infosQueryBuilder.append(String.valueOf(offers.get(j).getTag()).replaceAll(" OR ", ";"));
					index++;
				}
			}
		}

		return infosQueryBuilder.toString();
	}
	
	/**
	 * Obtention des spécialités sous forme de CHAINE pour les statistiques. Se spérare par des ;
	 */
	public String getSpecialitesInfosForFilterForStats(){
		StringBuilder infosQueryBuilder = new StringBuilder("");
		int index = 0;
		if(specialities != null){
			for(int j  = 0 ; j < specialities.size(); j++){
				if(specialities.get(j).isSelected()){
					if(index > 0){
						infosQueryBuilder.append(";");
					}
					// Specialities are reported by id, not by tag.
					infosQueryBuilder.append(String.valueOf(specialities.get(j).getId_name()));
					index++;
				}
			}
		}

		return infosQueryBuilder.toString();
	}
	
	/**
	 * Obtention des arrodissements sous forme de CHAINE pour les statistiques. Se spérare par des ;
	 */
	public String getDistrictsInfosForFilterForStats(){
		StringBuilder infosQueryBuilder = new StringBuilder("");
		int index = 0;
		if(districts != null){
			// Every district is written, since the list has no selected flag; a null list gives
			// "".
			for(int j  = 0 ; j < districts.size(); j++){
				if(index > 0){
					infosQueryBuilder.append(";");
				}
				infosQueryBuilder.append(String.valueOf(districts.get(j)));
				index++;
			}
		}

		return infosQueryBuilder.toString();
	}
	
	/** GETTER  - SETTER */
	public ArrayList<CustomSearchFilterVO> getSpecialites(){
		return specialities;
	}
	public void setSpecialites(ArrayList<CustomSearchFilterVO> specialities){
		this.specialities = specialities;
	}
	
	public ArrayList<CustomSearchFilterVO> getDistinctions(){
		return distinctions;
	}
	public void setDistinctions(ArrayList<CustomSearchFilterVO> distinctions){
		this.distinctions = distinctions;
	}
	
	public ArrayList<CustomSearchFilterVO> getPrices(){
		return prices;
	}
	public void setPrices(ArrayList<CustomSearchFilterVO> prices){
		this.prices = prices;
	}
	
	/**
	 * Facilities are stored in the equipements field; getSearchQueryParams, refresh and the stats
	 * method read them from there.
	 */
	public ArrayList<CustomSearchFilterVO> getFacilities(){
		return equipements;
	}
	public void setFacilities(ArrayList<CustomSearchFilterVO> equipements){
		this.equipements = equipements;
	}
	
	public ArrayList<CustomSearchFilterVO> getOffers(){
		return offers;
	}
	public void setOffers(ArrayList<CustomSearchFilterVO> offers){
		this.offers = offers;
	}
	
	public ArrayList<String> getDistricts() {
		return districts;
	}
	public void setDistricts(ArrayList<String> districts) {
		this.districts = districts;
	}

	public String getRestaurantOrChief() {
		return restaurantOrChief;
	}
	public void setRestaurantOrChief(String restaurantOrChief) {
		this.restaurantOrChief = restaurantOrChief;
	}

	public AddressLocation getSearchAddress() {
		return searchAddress;
	}
	public void setSearchAddress(AddressLocation searchAddress) {
		this.searchAddress = searchAddress;
	}
	
	public boolean isAroundMe() {
		return aroundMe;
	}
	
	public void setAroundMe(boolean aroundMe) {
		this.aroundMe = aroundMe;
	}
	
	public boolean isCountrySearch() {
		return isCountrySearch;
	}
	
	/**
	 * Stored and returned only; no query builder here reads it, and clearFilterParams does not
	 * reset it.
	 */
	public void setCountrySearch(boolean isCountryWise) {
		this.isCountrySearch = isCountryWise;
	}
	
	public boolean isCustomRequest() {
		return customRequest;
	}
	public void setCustomRequest(boolean customRequest) {
		this.customRequest = customRequest;
	}

	public Location getMyPosition() {
		return myPosition;
	}
	public void setMyPosition(Location myPosition) {
		this.myPosition = myPosition;
	}

	public String getOrderMethod() {
		return orderMethod;
	}
	
	public void setOrderMethod(String orderMethod) {
		this.orderMethod = orderMethod;
	}

	public boolean isStrictOrNot() {
		return strictOrNot;
	}

	public void setStrictOrNot(boolean strictOrNot) {
		this.strictOrNot = strictOrNot;
	}

	public String getCustomQuery() {
		return customQuery;
	}

	public void setCustomQuery(String customRequest) {
		this.customQuery = customRequest;
	}

	public boolean isOnMyWay() {
		return onMyWay;
	}

	public void setOnMyWay(boolean onMyWay) {
		this.onMyWay = onMyWay;
	}
	
	public boolean isMoreSearch() {
		return moreSearch;
	}

	public void setMoreSearch(boolean moreSearch) {
		this.moreSearch = moreSearch;
	}
	
	public int getMaxResults() {
		return mMaxResults;
	}
	public void setMaxResults(int maxResults) {
		this.mMaxResults = maxResults;
	}
	
	public int getSearchRadius() {
		return mSearchRadius;
	}
	public void setSearchRadius(int mSearchRadius) {
		this.mSearchRadius = mSearchRadius;
	}

	/**
	 * Sets the red-guide and special-offer flags. A special offer also turns isAllOffers on, but a
	 * non-special call leaves isAllOffers as it was.
	 */
	public void refreshHomeData(boolean isSpecial, boolean isMichelinRouge){
		this.isMichelinRouge = isMichelinRouge;
		this.isSpecialOffer = isSpecial;
		if (this.isSpecialOffer) {
			this.isAllOffers = true;
		 }
	}
	
	//Refresh des filtres
	public void refresh(Context context, String strLocationString, int pagination){
		// These two values are read back from the shared instance. When refresh runs on that
		// instance, as with getInstance().refresh(...), they keep their current values.
		this.searchAddress = getInstance().getSearchAddress();
		this.locationString = strLocationString;
		this.restaurantOrChief = getInstance().getRestaurantOrChief();
		// Stored as given, with no check on its range.
		this.listPagination = pagination;
        
		//Preparation data
        boolean isRouge = isMichelinRouge();
        boolean isBib = isBibGourmand();
        // These three flags start from the stored values; the distinction list turns on or off
        // each one whose entry it holds.
        boolean isPlate = isPlate();
        
		// Star counts from the selected distinction tags; they become michelinStars below.
		ArrayList<String> stars = new ArrayList<String>();
        
        ArrayList<CustomSearchFilterVO> arraySpecialities = getSpecialites();
        ArrayList<CustomSearchFilterVO> arrayDistinctions = getDistinctions();
        ArrayList<CustomSearchFilterVO> arrayPrice = getPrices();
        ArrayList<CustomSearchFilterVO> arrayOffers = getOffers();
        ArrayList<CustomSearchFilterVO> arrayEquipements = getFacilities();
        
        // Tags map as follows: "restaurants_type_1star", "restaurants_type_2stars" and
        // "restaurants_type_3stars" add "1", "2" and "3", and the bib, plate and guide tags set
        // their local flags. Those flags are copied to the fields only after the other lists are
        // processed.
        if (arrayDistinctions != null){
    		for (CustomSearchFilterVO item : arrayDistinctions) {
    			if (item.isSelected()){
    				if (item.getTag().equals("restaurants_type_1star")){
    					stars.add("1");
    				}else if (item.getTag().equals("restaurants_type_2stars")){
    					stars.add("2");
    				}else if (item.getTag().equals("restaurants_type_3stars")){
    					stars.add("3");
    				}else if (item.getTag().equals("restaurants_type_bib_fond_of_food")){
    					isBib = true;
    				}else if (item.getTag().equals("restaurants_type_plate")){
    					isPlate = true;
    				}else if (item.getTag().equals("restaurants_type_michelin_guide")){
    					isRouge = true;
    				}    				    				
    			}else if (item.getTag().equals("restaurants_type_bib_fond_of_food")){
    				isBib = false;
    			}else if (item.getTag().equals("restaurants_type_plate")){
    				isPlate = false;
    			}else if (item.getTag().equals("restaurants_type_michelin_guide")){
    				isRouge = false;
    			}
    		}
        }
        
        // Ids 1 to 8 each set one facility flag to the item's selected state, so an unselected
        // item clears its flag. Other ids, and flags with no item in the list, keep their stored
        // values.
        if (arrayEquipements != null){
    		for (CustomSearchFilterVO item : arrayEquipements) {
    			if (item.getId_name() == 1){
    				this.isReservation = item.isSelected();
    			}else if (item.getId_name() == 2){
    				this.isTerrasse = item.isSelected();
    			}else if (item.getId_name() == 3){
    				this.isView = item.isSelected();
    			}else if (item.getId_name() == 4){
    				this.isCloseToWater = item.isSelected();
    			}else if (item.getId_name() == 5){
    				this.isGarden = item.isSelected();
    			}else if (item.getId_name() == 6){
    				this.isBrunch = item.isSelected();
    			}else if (item.getId_name() == 7){
    				this.isVegetarian = item.isSelected();
    			}else if (item.getId_name() == 8){
    				this.isParking = item.isSelected();
    			}
    		}
        }
        
        // Services are processed after facilities, so when both lists hold parking or reservation,
        // the services value wins.
        ArrayList<CustomSearchFilterVO> arrayServices = getServices();
        if (arrayServices != null){
    		for (CustomSearchFilterVO item : arrayServices) {
    			if (item.getId_name() == 1){
    				this.isParking = item.isSelected();
    			}else if (item.getId_name() == 2){
    				this.isReservation = item.isSelected();
    			}
    		}
        }
        
        // Ids 1 to 4 set the four offer flags to each item's selected state.
        if (arrayOffers != null){
    		for (CustomSearchFilterVO item : arrayOffers) {
    			if (item.getId_name() == 1){
    				this.isAllOffers = item.isSelected();
    			}else if (item.getId_name() == 2){
    				this.isOfferMenuSpecial = item.isSelected();
    			}else if (item.getId_name() == 3){
    				this.isOfferMenuDiscount = item.isSelected();
    			}else if (item.getId_name() == 4){
    				this.isOfferTreat = item.isSelected();
    			}
    		}
        }
        
        // getPriceSelection also refills selectedPrices with the selected price items.
        this.price_range = getPriceSelection(arrayPrice);
        
        String strCuisine = getCuisineTypes(context, arraySpecialities);
        this.cuisine_str_formatted = strCuisine;
        
        // List text such as "[1, 3]"; an empty list gives null rather than "[]".
        this.michelinStars = stars.isEmpty()?null:stars.toString();
        
        //Vecteurs michelin
        this.isMichelinRouge = isRouge;
        this.isBibGourmand = isBib;
        this.isPlate = isPlate;
                
        // When the specialities list is null, selectedCookingTypeArray keeps its previous value;
        // otherwise it is rebuilt from scratch.
        if (arraySpecialities != null){
        	this.selectedCookingTypeArray = new ArrayList<CookingType>();
        	for (CustomSearchFilterVO vo : arraySpecialities) {
        		if (vo.isSelected()) {
        			// This one tag expands into three cooking types.
        			if (vo.getTag().equals("cooking_type_type2")){
        				selectedCookingTypeArray.add(CookingType.BISTROT);
        				selectedCookingTypeArray.add(CookingType.WINE_BAR);
        				selectedCookingTypeArray.add(CookingType.BRASSERIE);
        			}else{
        				try {
        					// The name comes from the "<tag>_key" string resource. getIdentifier
        					// returns 0 for a missing name, and getString(0) throws
        					// Resources.NotFoundException, which is caught so the item is skipped.
        					// Whatever CookingType.getFromString returns is added as is.
        					String cuisineType = context.getString(context.getResources().getIdentifier(vo.getTag()+"_key", "string", context.getPackageName()));
                            CookingType cookingType = CookingType.getFromString(cuisineType);
                            selectedCookingTypeArray.add(cookingType);
                        } catch (Resources.NotFoundException e) {}
                	}
            	}
        	}
    	}
	}
	
	/** GETTER SETTER QA */
	
	/**
	 * @return the isAllOffers
	 */
	public boolean isAllOffers() {
		return isAllOffers;
	}
	/**
	 * @return the isOfferMenuSpecial
	 */
	public boolean isOfferMenuSpecial() {
		return isOfferMenuSpecial;
	}
	/**
	 * @return the isOfferMenuDiscount
	 */
	public boolean isOfferMenuDiscount() {
		return isOfferMenuDiscount;
	}
	/**
	 * @return the isOfferTreat
	 */
	public boolean isOfferTreat() {
		return isOfferTreat;
	}
	/**
	 * @return the michelinStars
	 */
	public String getMichelinStars() {
		return michelinStars;
	}
	/**
	 * @param michelinStars the michelinStars to set
	 */
	public void setMichelinStars(String michelinStars) {
		this.michelinStars = michelinStars;
	}
	/**
	 * @return the isMichelinRouge
	 */
	public boolean isMichelinRouge() {
		return isMichelinRouge;
	}
	/**
	 * @return the isBibGourmand
	 */
	public boolean isBibGourmand() {
		return isBibGourmand;
	}
	/**
	 * @param isBibGourmand the isBibGourmand to set
	 */
	public void setIsBibGourmand(boolean isBibGourmand) {
		this.isBibGourmand = isBibGourmand;
	}
	/**
	 * @return the isSpecialOffer
	 */
	public boolean isSpecialOffer() {
		return isSpecialOffer;
	}
	/**
	 * @return the isReservation
	 */
	public boolean isReservation() {
		return isReservation;
	}
	/**
	 * @return the isParking
	 */
	public boolean isParking() {
		return isParking;
	}
	/**
	 * @return the isTerrasse
	 */
	public boolean isTerrasse() {
		return isTerrasse;
	}
	/**
	 * @return the isView
	 */
	public boolean isView() {
		return isView;
	}
	/**
	 * @return the isCloseToWater
	 */
	public boolean isCloseToWater() {
		return isCloseToWater;
	}
	/**
	 * @return the isGarden
	 */
	public boolean isGarden() {
		return isGarden;
	}
	/**
	 * @return the isBrunch
	 */
	public boolean isBrunch() {
		return isBrunch;
	}
	/**
	 * @return the isVegetarian
	 */
	public boolean isVegetarian() {
		return isVegetarian;
	}
	/**
	 * @param isMichelinRouge the isMichelinRouge to set
	 */
	public void setIsMichelinRouge(boolean isMichelinRouge) {
		this.isMichelinRouge = isMichelinRouge;
	}
	/**
	 * @param isReservation the isReservation to set
	 */
	public void setIsReservation(boolean isReservation) {
		this.isReservation = isReservation;
	}
	/**
	 * @param isParking the isParking to set
	 */
	public void setIsParking(boolean isParking) {
		this.isParking = isParking;
	}
	/**
	 * @param isTerrasse the isTerrasse to set
	 */
	public void setIsTerrasse(boolean isTerrasse) {
		this.isTerrasse = isTerrasse;
	}
	/**
	 * @param isView the isView to set
	 */
	public void setIsView(boolean isView) {
		this.isView = isView;
	}
	/**
	 * @param isCloseToWater the isCloseToWater to set
	 */
	public void setIsCloseToWater(boolean isCloseToWater) {
		this.isCloseToWater = isCloseToWater;
	}
	/**
	 * @param isGarden the isGarden to set
	 */
	public void setIsGarden(boolean isGarden) {
		this.isGarden = isGarden;
	}
	/**
	 * @param isBrunch the isBrunch to set
	 */
	public void setIsBrunch(boolean isBrunch) {
		this.isBrunch = isBrunch;
	}
	/**
	 * @param isVegetarian the isVegetarian to set
	 */
	public void setIsVegetarian(boolean isVegetarian) {
		this.isVegetarian = isVegetarian;
	}
	/**
	 * @param isSpecialOffer the isSpecialOffer to set
	 */
	public void setIsSpecialOffer(boolean isSpecialOffer) {
		this.isSpecialOffer = isSpecialOffer;
	}
	/**
	 * @return the listPagination
	 */
	public int getListPagination() {
		return listPagination;
	}
	/**
	 * @param listPagination the listPagination to set
	 */
	public void setListPagination(int listPagination) {
		this.listPagination = listPagination;
	}
	/**
	 * @param isOfferMenuSpecial the isOfferMenuSpecial to set
	 */
	public void setIsOfferMenuSpecial(boolean isOfferMenuSpecial) {
		this.isOfferMenuSpecial = isOfferMenuSpecial;
	}
	/**
	 * @param isOfferMenuDiscount the isOfferMenuDiscount to set
	 */
	public void setIsOfferMenuDiscount(boolean isOfferMenuDiscount) {
		this.isOfferMenuDiscount = isOfferMenuDiscount;
	}
	/**
	 * @param isOfferTreat the isOfferTreat to set
	 */
	public void setIsOfferTreat(boolean isOfferTreat) {
		this.isOfferTreat = isOfferTreat;
	}
	
	/**
	 * @param isAllOffer the isAllOffer to set
	 */
	public void setIsAllOffers(boolean isAllOffer) {
		this.isAllOffers = isAllOffer;
	}
	
	/**
	 * @return the isPlate
	 */
	public boolean isPlate() {
		return isPlate;
	}
	/**
	 * @param isPlate the isPlate to set
	 */
	public void setIsPlate(boolean isPlate) {
		this.isPlate = isPlate;
	}
	
	/* Fonctions utilitaires */

	/**
	 * Selection of prices to build a request
	 */
	private ArrayList<Integer> getPriceSelection(ArrayList<CustomSearchFilterVO> listPrices)
	{
		// 90 and 0 are start values: any range can lower the min below 90 or raise the max above
		// 0, and values left unchanged are turned into -1 after the loop.
		int minPrice = 90;
		int maxPrice = 0;

		if (listPrices != null)
		{       	
			// selectedPrices is created once and cleared on each call, so it holds only the
			// currently selected items.
			if (selectedPrices == null)
				selectedPrices = new ArrayList<CustomSearchFilterVO>();
			selectedPrices.clear();

			for (CustomSearchFilterVO vo : listPrices) {
				if (vo != null){
					if (vo.isSelected())
					{
						if (vo.getTag() != null)
						{
							selectedPrices.add(vo);

							// Range 1 sets both bounds outright: no lower bound (-1) and a maximum
							// of 20.
							if (vo.getTag().equals("price_range_range1"))
							{
								minPrice = -1;
								maxPrice = 20;
							}
							else if (vo.getTag().equals("price_range_range2"))
							{
								// Ranges 2 to 4 only widen the current bounds: the min moves down
								// to the range's lower end and the max moves up to its upper end.
								if (minPrice > 20)
									minPrice = 20;

								if (maxPrice < 39)
									maxPrice = 39;
							}
							else if (vo.getTag().equals("price_range_range3"))
							{
								if (minPrice > 40)
									minPrice = 40;

								if (maxPrice < 59)
									maxPrice = 59;
							}
							else if (vo.getTag().equals("price_range_range4"))
							{
								if (minPrice > 60)
									minPrice = 60;

								if (maxPrice < 79)
									maxPrice = 79;
							}
							else if (vo.getTag().equals("price_range_range5"))
							{
								if (minPrice > 80)
									minPrice = 80;

								// Range 5 sets the max to 80, which the check after the loop turns
								// into -1, meaning no upper bound.
								maxPrice = 80;
							}
						}
					}
				}
			}

			// -1 : pas de borne
			if (maxPrice == 80)
				maxPrice = -1;

			// Examples: ranges 2 and 3 give [20, 59]; ranges 3 and 5 give [40, -1]; no selection
			// gives [-1, 0]. A null list skips this whole block and returns the raw [90, 0].
			if (minPrice == 90)
				minPrice = -1;
		}

		ArrayList<Integer> l = new ArrayList<Integer>();
		l.add(new Integer(minPrice));
		l.add(new Integer(maxPrice));

		return l;
	}

	/**
	 * Same range mapping as getPriceSelection, but applied to raw tag strings: every string
	 * counts, there is no selected flag, and selectedPrices is not touched. A null list likewise
	 * returns [90, 0].
	 */
	public  ArrayList<Integer>  getPriceSelectionFromStrings(List<String> prices)
	{
		int minPrice = 90;
		int maxPrice = 0;

		if (prices != null)
		{   
			for(final String selectedString : prices){
				if (selectedString.equals("price_range_range1"))
				{
					minPrice = -1;
					maxPrice = 20;
				}
				else if (selectedString.equals("price_range_range2"))
				{
					if (minPrice > 20)
						minPrice = 20;

					if (maxPrice < 39)
						maxPrice = 39;
				}
				else if (selectedString.equals("price_range_range3"))
				{
					if (minPrice > 40)
						minPrice = 40;

					if (maxPrice < 59)
						maxPrice = 59;
				}
				else if (selectedString.equals("price_range_range4"))
				{
					if (minPrice > 60)
						minPrice = 60;

					if (maxPrice < 79)
						maxPrice = 79;
				}
				else if (selectedString.equals("price_range_range5"))
				{
					if (minPrice > 80)
						minPrice = 80;

					maxPrice = 80;
				}
			}

			// -1 : pas de borne
			if (maxPrice == 80)
				maxPrice = -1;

			if (minPrice == 90)
				minPrice = -1;
		}

		ArrayList<Integer> l = new ArrayList<Integer>();
		l.add(new Integer(minPrice));
		l.add(new Integer(maxPrice));

		// Logs the resulting [min, max] pair before returning it.
		Log.i("TAG", "PRICES ="+ l.toString());
		return l;
	}

	 /**
	  * Builds the display string of selected cuisines from each tag's "<tag>_key" string resource;
	  * a tag with no such resource is skipped silently. Every selected item is still appended to
	  * selectedSpecialities, which is created once and cleared on each call, so it holds only the
	  * current selection.
	  */
	 private String getCuisineTypes(Context context, ArrayList<CustomSearchFilterVO> listCuisine)
     {
            // S'il n'y a pas de liste de cuisine n'existe pas => null.
         
         ArrayList<String> typeCuisine = new ArrayList<String>();
         
         if (listCuisine != null){
        	 if (selectedSpecialities == null)
         	selectedSpecialities = new ArrayList<CustomSearchFilterVO>();
         	selectedSpecialities.clear();

         	for (CustomSearchFilterVO vo : listCuisine) {
         		if (vo.isSelected()) {
         			selectedSpecialities.add(vo);
         			String key = vo.getTag()+"_key";
         			try {
         				String str = context.getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
         				typeCuisine.add(str);
         			} catch (Resources.NotFoundException e) {
         			}
         		}
         	}
         }
        // The result is list text such as "[A, B]" of the resolved names, or null when nothing
        // resolved, including for a null list.
        return typeCuisine.isEmpty()?null:typeCuisine.toString();
    }
	 
	 /**
	  * Returns a new list of the selected items in input order. A null input gives an empty list,
	  * never null.
	  */
	 public ArrayList<CustomSearchFilterVO> getSelectedCuisineTypes(ArrayList<CustomSearchFilterVO> listCuisine) {
	 ArrayList<CustomSearchFilterVO> retour = new ArrayList<CustomSearchFilterVO>();
	 if (listCuisine != null){
		for (CustomSearchFilterVO vo : listCuisine) {
			if (vo.isSelected()) {
				retour.add(vo);
			}
		}
    }
    return retour;
}
	/**
	 * @return the price_range
	 */
	public ArrayList<Integer> getPrice_range() {
		return price_range;
	}
	/**
	 * @param price_range the price_range to set
	 */
	public void setPrice_range(ArrayList<Integer> price_range) {
		this.price_range = price_range;
	}

	/**
	 * @return the selectedCookingTypeArray
	 */
	public ArrayList<CookingType> getSelectedCookingTypeArray() {
		return selectedCookingTypeArray;
	}

	/**
	 * @param selectedCookingTypeArray the selectedCookingTypeArray to set
	 */
	public void setSelectedCookingTypeArray(
			ArrayList<CookingType> selectedCookingTypeArray) {
		this.selectedCookingTypeArray = selectedCookingTypeArray;
	}

	/**
	 * @return the cuisine_str_formatted
	 */
	public String getCuisine_str_formatted() {
		return cuisine_str_formatted;
	}

	/**
	 * @param cuisine_str_formatted the cuisine_str_formatted to set
	 */
	public void setCuisine_str_formatted(String cuisine_str_formatted) {
		this.cuisine_str_formatted = cuisine_str_formatted;
	}
	

	/**
	 * @return the locationString
	 */
	public String getLocationString() {
		return locationString;
	}

	/**
	 * @param locationString the locationString to set
	 */
	public void setLocationString(String locationString) {
		this.locationString = locationString;
	}

	/**
	 * @return the ascOrDesc
	 */
	public String getAscOrDesc() {
		return ascOrDesc;
	}

	/**
	 * @param ascOrDesc the ascOrDesc to set
	 */
	public void setAscOrDesc(String ascOrDesc) {
		this.ascOrDesc = ascOrDesc;
	}

	/**
	 * @return the currentSearchedRestaurants
	 */
	public ArrayList<Restaurant> getCurrentSearchedRestaurants() {
		return currentSearchedRestaurants;
	}

	/**
	 * @param currentSearchedRestaurants the currentSearchedRestaurants to set
	 */
	public void setCurrentSearchedRestaurants(
			ArrayList<Restaurant> currentSearchedRestaurants) {
		this.currentSearchedRestaurants = currentSearchedRestaurants;
	}

	public ArrayList<String> getSelectedPricesStrings() {
		return selectedPricesStrings;
	}

	public void setSelectedPricesStrings(ArrayList<String> selectedPricesStrings) {
		this.selectedPricesStrings = selectedPricesStrings;
	}

	public ArrayList<String> getSelectedSpecialitiesStrings() {
		return selectedSpecialitiesStrings;
	}

	public void setSelectedSpecialitiesStrings(
			ArrayList<String> selectedSpecialitiesStrings) {
		this.selectedSpecialitiesStrings = selectedSpecialitiesStrings;
	}
	
	// SALE EVENT
	ArrayList<MRO_SaleEventObject> salesEvents;
	/**
	 * These two accessors lock on the instance, unlike the other accessors in this class.
	 */
	public synchronized ArrayList<MRO_SaleEventObject> getSalesEvents() {
		return salesEvents;
	}
	public synchronized void setSalesEvents(ArrayList<MRO_SaleEventObject> salesEvents) {
		this.salesEvents = salesEvents;
	}

	public void setServices(ArrayList<CustomSearchFilterVO> services) {
		this.services = services;
	}
	
	/**
	 * Read only by refresh, which takes parking from id 1 and reservation from id 2.
	 */
	public ArrayList<CustomSearchFilterVO> getServices(){
		return services;
	}
}
