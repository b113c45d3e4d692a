/*
 * Holds one tracked event as an action name and an action id, and defines the string keys and
 * values for page tags, search filters, actions and events. The record is a plain mutable pair
 * with a constructor, accessors and a readable toString. The constants are compile-time String
 * constants, so Java copies their values into every class that uses them, and changing one means
 * recompiling those classes.
 */
package com.telsavel.restaurants.online.statistics;

public class StatisticsRecord{
  
    /**
     * The event name; stored as given, so it may be null.
     */
    private String action;
    /**
     * Identifier paired with the action; also stored without any check.
     */
    private String actionId;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	/**
	 * Both values are stored as given, with no validation.
	 */
	public StatisticsRecord(String action, String actionId){
		super();
		this.action = action;
		this.actionId = actionId;
	}

	@Override
	public String toString() {
		// Yields StatisticsRecord [action=..., actionId=...]; a null field prints as the text
		// null.
		return "StatisticsRecord [action=" + action + ", actionId=" + actionId
				+ "]";
	}
    
    
    /*
	 * Key des pages statistics tracking
	 * */

    public final static String POIMAP_PAGE_TAG_VALUE = "result.map";
    /**
     * Page tag values are dot-separated paths grouped by screen: result, datasheet, review,
     * account, search and app.
     */
    public final static String POILIST_PAGE_TAG_VALUE = "result.poilist";
    public final static String BUBBLE_POIMAP_TAG_VALUE = "result.map.bubble";
    public final static String DATASHEET_PAGE_TAG_VALUE = "datasheet.home";
    public final static String DATASHEET_DESCRIPTION_PAGE_TAG_VALUE = "datasheet.description";
    public final static String DATASHEET_INFORMATION_PAGE_TAG_VALUE = "datasheet.informations";
    public final static String DATASHEET_MENU_PAGE_TAG_VALUE = "datasheet.menu";
    public final static String DATASHEET_REVIEWS_PAGE_TAG_VALUE = "datasheet.reviews";
    /**
     * The review and booking flows each pair a clic tag with a confirm tag.
     */
    public final static String DATASHEET_SUBMIT_REVIEW_PAGE_TAG_VALUE = "review.clic";
    public final static String DATASHEET_SUBMIT_REVIEW_VALIDATE_PAGE_TAG_VALUE = "review.confirm";
    public final static String DATASHEET_RESERVED_PAGE_TAG_VALUE = "datasheet.book.clic";
    public final static String DATASHEET_OFFERS_PAGE_TAG_VALUE = "datasheet.offers";
    public final static String DATASHEET_VALIDATE_RESERVED_PAGE_TAG_VALUE = "datasheet.book.confirm";
    public final static String DATASHEET_MAP_PAGE_TAG_VALUE = "datasheet.map";

    /**
     * Tags for the account page, the search forms and each filter screen.
     */
    public final static String ACCOUNT_PAGE_TAG_VALUE = "account.home";
    public final static String FILTER_SEARCH_PAGE_TAG_VALUE = "result.filters.form";
    public final static String CREDITS_PAGE_TAG_VALUE = "app.credits";
    public final static String FAVORIS_PAGE_TAG_VALUE = "result.favoris";
    public final static String HISTORY_PAGE_TAG_VALUE = "result.history";
    public final static String SEARCH_HOME_PAGE_TAG_VALUE = "search.main.form";
    public final static String DISAMBIGUOUS_PAGE_TAG_VALUE = "search.localisation.choose";
    public final static String ADVANCED_SEARCH_PAGE_TAG_VALUE = "search.full.form";
    public final static String FACILITIES_PAGE_TAG_VALUE = "search.filters.facilities";
    public final static String PRICE_RANGE_PAGE_TAG_VALUE = "search.filters.prices";
    public final static String OFFERS_PAGE_TAG_VALUE = "search.filters.offers";
    public final static String COOKING_TYPE_PAGE_TAG_VALUE = "search.filters.cookingtype";
    public final static String COTATION_PAGE_TAG_VALUE = "search.filters.distinction";
    public final static String RADIUS_PAGE_TAG_VALUE = " search.filter.radius";
	/**
	 * Subscription follows the same clic and confirm pairing as reviews and bookings.
	 */
	public final static String SUBSCRIPTION_STEP_1 = "account.subscribe.clic";
	public final static String SUBSCRIBED = "account.subscribe.confirm";
    
    
    /*
	 * Key des POI
	 * */
    //value
    public final static String FILTER_SEARCH_TYPE_ADDRESS = "address";
    /**
     * SEARCH_TYPE_NEARBY_VALUE, SEARCH_TYPE_ADDRESS_VALUE and SEARCH_TYPE_NAME_VALUE below hold
     * these same three strings.
     */
    public final static String FILTER_SEARCH_TYPE_NAME = "name";
    public final static String FILTER_SEARCH_TYPE_NEAR = "near";
    
    /**
     * Result kinds in snake case; RESULT_RESERVED shares its string with PAGE_RESERVATION_OK.
     */
    public final static String RESULT_RESERVED = "reserved";
    public final static String RESULT_REVIEWED = "reviewed";
    public final static String RESULT_DATASHEET_VIEWED = "datasheet_viewed";
    public final static String RESULT_SEARCH = "search";
    public final static String RESULT_SUGGESTED = "suggested";


	// Action
	public final static String ACTION_ADD_FAVORITE = "add_favorites";
	/**
	 * Action names are snake case, unlike the dotted tags; the phone actions tell viewing the
	 * number apart from using it.
	 */
	public final static String ACTION_VIEWED_TEL = "datasheet_viewed_tel";
	public final static String ACTION_USED_TEL = "datasheet_used_tel";
	public final static String ACTION_USED_WEB = "datasheet_used_website";
	public final static String ACTION_SHARE = "share";
	public final static String ACTION_ADD_CONTACT = "add_contact";
    public final static String ADD_PHOTO = "add_photo";
	//click sort
	public final static String ACTION_CLICK_SORT_REVIEW = "sort_by_review";
	/**
	 * Sort actions; the dotted names for the same sorts are the EVENT_sort_by constants further
	 * down.
	 */
	public final static String ACTION_CLICK_SORT_DISTANCE = "sort_by_distance";
    public final static String ACTION_CLICK_SORT_PRICE = "sort_by_price";
    public final static String ACTION_CLICK_SORT_BEST = "sort_by_best";
    
	 //page
    public final static String PAGE_HISTORY = "history";
    /**
     * Page names, mostly the numbered steps of the reservation, subscription, review and
     * suggestion flows.
     */
    public final static String PAGE_MAP = "map";
    public final static String PAGE_MY_PROFILE = "myprofile";
    public final static String PAGE_RESERVATION_STEP1 = "reservation_step_1";
    public final static String PAGE_RESERVATION_STEP2 = "reservation_step_2";
    public final static String PAGE_RESERVATION_OK = "reserved";
    public final static String PAGE_REGISTER_STEP1 = "subscription_step_1";
    public final static String PAGE_SUSCRIBED = "subscribed";
    public final static String PAGE_REVIEW_STEP_1 = "review_step_1";
    public final static String PAGE_SUGGEST_STEP_1 = "suggest_step_1";
    public final static String PAGE_SUGGEST_STEP_2 = "suggest_step_2";
    public final static String PAGE_SPECIAL_OFFER = "OS";
    
    // Key des APPLICATIONS
    
    public final static String APPLICATION_LAUNCHED = "app.launched";
	
	
	/**
	 * Key and values equal to FILTER_SEARCH_TYPE and the three FILTER_SEARCH_TYPE values above.
	 */
	public final static String SEARCH_TYPE_KEY = "search_type";
	public final static String SEARCH_TYPE_NEARBY_VALUE = "near";
	public final static String SEARCH_TYPE_ADDRESS_VALUE = "address";
	public final static String SEARCH_TYPE_NAME_VALUE = "name";
	
	/**
	 * The reservation type parameter and its two values.
	 */
	public final static String PARAM_TYPERESA = "typeresa";
	public final static String TYPERESA_LIVEBOOKING = "lb";
	public final static String TYPERESA_COMMON = "commons";
    
    /**
     * Same string as PARAM_DATASHEET_POIID.
     */
    public final static String POI_ID_KEY = "poi_id";

	/**
	 * Search filter keys; the FILTER_ constants from FILTER_PROMO on repeat these strings, so
	 * either name yields the same key.
	 */
	public final static String SEARCH_filter_minprice = "filter_minprice";
	public final static String SEARCH_filter_maxprice = "filter_maxprice";
	public final static String SEARCH_filter_services = "filter_services";
	public final static String SEARCH_filter_cooking_type = "filter_cooking_type";
	public final static String SEARCH_filter_affiliated_resa = "filter_affiliated_resa";
	public final static String SEARCH_filter_has_promo = "filter_has_promo";
	public final static String SEARCH_filter_rest_gr = "filter_rest_gr";
	/**
	 * Search context keys that share one prefix.
	 */
	public final static String SEARCH_SELECTION = "vm_selection";
	public final static String SEARCH_COUNTRY = "vm_country";
	public final static String SEARCH_DISTINCTION = "vm_distinction";
	public final static String SEARCH_CITY = "vm_city";
	public final static String SEARCH_ZIP_CODE = "vm_zipcode";
	/**
	 * Paging keys, repeated by NUM_PAGE_REQUESTED, NB_ITEM_REQUESTED and NB_RESULT.
	 */
	public final static String SEARCH_num_page_key = "num_page";
	public final static String SEARCH_nb_item_key = "nb_item_requested";
	public final static String SEARCH_nb_result_key = "nb_result";
	public final static String FILTER_PROMO = "filter_has_promo";
	public final static String FILTER_COOKING_TYPE = "filter_cooking_type";
	public final static String FILTER_RESA = "filter_affiliated_resa";
	public final static String FILTER_REST_GR = "filter_rest_gr";
	public final static String FILTER_SEARCH_TYPE = "search_type";
	public final static String FILTER_PRICE_MIN = "filter_minprice";
	public final static String FILTER_PRICE_MAX = "filter_maxprice";
	/**
	 * The only key in this group without a SEARCH_ twin.
	 */
	public final static String FILTER_PROMO_TYPE = "filter_promo_type";
	public final static String NUM_PAGE_REQUESTED = "num_page";
	public final static String NB_ITEM_REQUESTED = "nb_item_requested";
	public final static String NB_RESULT = "nb_result";
	/**
	 * Datasheet keys; the first two repeat as PARAM_DATASHEET_HAS_PROMO and
	 * PARAM_DATASHEET_IS_RESA.
	 */
	public final static String DATASHEET_HAS_PROMO_KEY = "has_promo";
	public final static String DATASHEET_IS_RESA_KEY = "is_resa";
	public final static String DATASHEET_VM_CHAINE_KEY = "vm_chaine";
	/**
	 * Dotted tags for using the phone number and the website from a datasheet.
	 */
	public final static String DATASHEET_TEL_CLIC_TAG_VALUE = "datasheet.tel.clic";
	public final static String DATASHEET_TEL_USED_TAG_VALUE = "datasheet.tel.use";
	public final static String DATASHEET_WEBSITE_USED_TAG_VALUE = "datasheet.website.use";

	/**
	 * The datasheet phone and booking tags again, with underscores in place of dots.
	 */
	public final static String FB_DATASHEET_TEL_CLIC_TAG_VALUE = "datasheet_tel_clic";
	public final static String FB_DATASHEET_RESERVED_PAGE_TAG_VALUE = "datasheet_book_clic";
	public final static String FB_DATASHEET_VALIDATE_RESERVED_PAGE_TAG_VALUE = "datasheet_book_confirm";

	/**
	 * A key with its single value, from and sticky.
	 */
	public final static String DATASHEET_STICKYVIEW_TAG_KEY = "from";
	public final static String DATASHEET_STICKYVIEW_TAG_VALUE = "sticky";

	/**
	 * Service filter values in snake case, each starting with has_.
	 */
	public final static String FILTER_SERVICE_HAS_TERRACE_VALUE = "has_terrace";
	public final static String FILTER_SERVICE_HAS_GARDEN_VALUE = "has_garden";
	public final static String FILTER_SERVICE_HAS_BRUNCH_VALUE = "has_brunch";
	public final static String FILTER_SERVICE_HAS_PARKING_VALUE = "has_parking";
	public final static String FILTER_SERVICE_HAS_EXCEPTIONAL_VIEW_VALUE = "has_exceptional_view";
	public final static String FILTER_SERVICE_HAS_SEA_FRONT_VALUE = "has_sea_front";
	public final static String FILTER_SERVICE_HAS_VEGETARIAN_VALUE = "has_vegetarian";
	//STATS

	public final static String EVENT_sort_by_review = "result.sort.reviews";
	/**
	 * Dotted sort events; the average rating one has no matching ACTION_CLICK_SORT constant.
	 */
	public final static String EVENT_sort_by_price = "result.sort.price";
	public final static String EVENT_sort_by_best = "result.sort.best";
	public final static String EVENT_sort_by_distance = "result.sort.distance";
	public final static String EVENT_sort_by_average_rating = "result.sort.average";

	/**
	 * Dotted datasheet events for favourites, photos, reviews and sharing.
	 */
	public final static String EVENT_ADD_FAVORITES = "datasheet.favorite.add";
	public final static String EVENT_ADD_PHOTO = "datasheet.photo.add";
	public final static String EVENT_ADD_REVIEW = "datasheet.review.add";
	public final static String EVENT_SHARE = "datasheet.share";

	/**
	 * Parameter keys repeating DATASHEET_HAS_PROMO_KEY, DATASHEET_IS_RESA_KEY and POI_ID_KEY.
	 */
	public final static String PARAM_DATASHEET_HAS_PROMO = "has_promo";
	public final static String PARAM_DATASHEET_IS_RESA = "is_resa";
	public final static String PARAM_DATASHEET_POIID = "poi_id";
}
