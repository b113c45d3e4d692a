/*
 * Receives launch intents that carry a link, either as a "DATA" extra, as a notification bundle
 * string or as the intent's data URI, and turns them into a screen to open. extractAction takes
 * the word between the scheme and "?" and picks home, a POI detail screen or a filtered result
 * list. splitQuery reads the link's parameters into a map, and buildMRRequestOptions writes them
 * into the shared options manager singleton. When a filtered search has no coordinates, a
 * LocationHelper is started with a timeout, and the first location, timeout or disabled callback
 * ends the wait. Every route ends in openAppWithParamsForNewActivity, which starts the splash
 * screen on a fresh task and finishes this activity.
 */
package com.telsavel.android.gm21;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.garvetor.poi.mr.enums.CookingType;
import com.garvetor.poi.mr.enums.SortOrder;
import com.garvetor.poi.mr.enums.SortType;
import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.enums.GeocodedLocationType;
import com.telsavel.restaurants.GM21ActionBarActivity;
import com.telsavel.restaurants.MRO_ListOfResultsTabletActivity;
import com.telsavel.restaurants.MRO_MainSplashScreenActivity;
import com.telsavel.restaurants.MRO_PoiDataSheetActivity;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.managers.MRO_SalesEventsManager;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;
import com.telsavel.restaurants.online.helpers.LocationHelper;
import com.telsavel.restaurants.online.ui.dialog.MyToast;
import com.telsavel.restaurants.sql.model.MRO_SaleEventObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements the location listener so the coordinate-free search path can wait for a device fix
 * before opening the result list.
 */
public class SchemeLaunchActivity extends Activity implements LocationHelper.LocationHelperListener {

	protected final static String TAG = SchemeLaunchActivity.class.getName();

	/**
	 * Removed wherever it appears in a data string before the action is read.
	 */
	private static final String URL_SCHEME = "com.telsavel.android.gm21://";
	/**
	 * Set in manageIntentInformations and read in openAppWithParamsForNewActivity, which then adds
	 * COMING_FROM_NOTIFICATION_KEY.
	 */
	private boolean comingFromNotification;

	// Actions
	private static final String HOME = "home";
	private static final String RESTOSEARCH = "restosearch";
	private static final String GEOSEARCH = "geosearch";

	// Params
	private static final String PARAM_OPTIONS = "OPTIONS";

	/**
	 * Search radius in metres used when the position comes from the device and the link gives no
	 * radius.
	 */
	private static final int DEFAULT_RADIUS = 20000;
	/**
	 * Search radius in metres used when coordinates come from the link and the link gives no
	 * radius.
	 */
	private static final int DEFAULT_CITY_RADIUS = 6000;

	/**
	 * Extra key for the canonical class name of the screen the splash screen is given as its
	 * target.
	 */
	public static final String CANONICAL_CLASSNAME_KEY = "canonicalClassName";
	public static final String PARAMS_KEY = "params";
	public static final String COMING_FROM_OUTSIDE_KEY = "comingFromOutside";
	public static final String COMING_FROM_NOTIFICATION_KEY = "comingFromNotification";
	public static final String HAS_USED_INTENT_DATA = "has_used_data";
	public static final String POI_IDS_KEY = "poi_ids";
	public static final String TRYING_TO_LOCATE_KEY = "isTryingToLocate";

	// Notification
	public static final String NOTIFICATION_INTENT_EXTRA_KEY_ID = "A4SSYSID";
	public static final String NOTIFICATION_INTENT_EXTRA_KEY_BUNDLE = "NotificationBundle";
	/**
	 * Link string taken from the notification bundle; when non-null it is the parameter source in
	 * both open methods ahead of "DATA" and the data URI, and onDestroy clears it.
	 */
	private String notifIntentExtras;

	// LOCALISATION
	private int GEOLOC_TIMEOUT_IN_SEC = 10;
	private final Handler _mainThreadHandler = new Handler();
	LocationHelper helper;
	/**
	 * True only while a location fix is awaited; it also picks distance sorting in
	 * buildMRRequestOptions.
	 */
	boolean isTryingToLocate = false;
	private String keyword;
	private String locationString;
	/**
	 * Kept as a field so onLocationChanged can build the search options later from the same
	 * parameters.
	 */
	HashMap<String, List<String>> params;

	/**
	 * Posted for GEOLOC_TIMEOUT_IN_SEC seconds when a fix is awaited; if it runs, the search is
	 * dropped and the app opens at home.
	 */
	private Runnable _timeOutRunnable = new Runnable() {
		@Override
		public void run() {
			helper.stop(false);
			MyToast.makeText(SchemeLaunchActivity.this, R.string.homepage_unvailable_geolocalize, Toast.LENGTH_SHORT).show();
			openAppWithParamsForNewActivity(null, null);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tests the launched-from-history bit of the flag mask, set when the activity is reopened
		// from the recent apps list.
		boolean appWasClosed = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;
		boolean isModal = getIntent().getBooleanExtra("ignoreWhenLaunchedFromHistory", false);

		// A relaunch from recents with the modal extra does not replay the old link and opens the
		// app at home instead.
		if (appWasClosed && isModal) {
			Log.e(TAG, "Application launched from recent");
			openAppWithParamsForNewActivity(null, null);
			finish();
		} else {

			comingFromNotification = false;
			// Passes the launch intent itself, so the getIntent() calls below refer to the same
			// intent.
			manageIntentInformations(getIntent(), this);
		}
	}

	private void manageIntentInformations(Intent intent, Activity activity) {

		String action = null;

		// Source priority is the "DATA" extra, then the notification bundle, then the intent's
		// data URI.
		if (intent != null && intent.getExtras() != null && intent.getExtras().getString("DATA") != null) {
			action = extractAction(getIntent().getExtras().getString("DATA"));
		} else if (intent != null && getIntent().getExtras() != null && getIntent().getExtras().getString(NOTIFICATION_INTENT_EXTRA_KEY_BUNDLE) != null) {

			comingFromNotification = true;
			// handlePushParams must run first because it fills notifIntentExtras, which the next
			// call reads; an empty bundle leaves it null, so the action is null and the app opens
			// at home.
			handlePushParams(activity, intent);
			detectNotificationIntentAndSendStats(activity, intent);
			action = extractAction(notifIntentExtras);

		} else {
			action = extractAction(intent.getDataString());
		}
		openRightActivityWithAnAction(action);
	}

	/**
	 * Only the three known actions route elsewhere; null or any other word opens home. A decoding
	 * failure in a route also falls back to home.
	 */
	private void openRightActivityWithAnAction(String action) {

		if (action != null && action.equals(HOME)) {
			openAppWithParamsForNewActivity(null, null);

		} else if (action != null && action.equals(GEOSEARCH)) {
			try {
				openActivityWithFilteredSearch();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				openAppWithParamsForNewActivity(null, null);
			}

		} else if (action != null && action.equals(RESTOSEARCH)) {
			try {
				openActivityWithPoiId();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				openAppWithParamsForNewActivity(null, null);
			}

		} else {
			openAppWithParamsForNewActivity(null, null);
		}

	}

	/**
	 * This method opens the app (mainSplash acivity) for next activity and clears the activity hierarchy.
	 * 
	 * @param bundle
	 *            : the arguments to give to next activity.
	 * @param canonicalClassName
	 *            : the activity to open.
	 */
	@SuppressLint("NewApi")
	private void openAppWithParamsForNewActivity(Bundle bundle, String canonicalClassName) {

		// Always starts the splash screen and passes the real target as a class-name extra; the
		// bundle and class name are added only when both are non-null.
		Intent intent = new Intent(getApplicationContext(), MRO_MainSplashScreenActivity.class);
		if (bundle != null && canonicalClassName != null) {
			intent.putExtras(bundle);
			intent.putExtra(CANONICAL_CLASSNAME_KEY, canonicalClassName);
		}
		// Marks the launch as external on every route, home included.
		intent.putExtra(COMING_FROM_OUTSIDE_KEY, true);
		if (comingFromNotification) {
			intent.putExtra(COMING_FROM_NOTIFICATION_KEY, true);
		}
		// New task plus clear flags make the splash screen the root of a fresh task;
		// FLAG_ACTIVITY_CLEAR_TASK exists only from API 11, hence the version check and the lint
		// suppression.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		startActivity(intent);
		// This activity only forwards the link, so it closes once the next screen is started.
		finish();
	}

	/**
	 * Logs the link URI when the intent has data; no routing happens here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (getIntent() != null && getIntent().getData() != null) {
			Log.i("TAG", "********* NOTIF URI *********" + getIntent().getData().toString());
		}
	}

	/**
	 * Resets the filters, reads the parameters from the same source order as
	 * manageIntentInformations and opens the POI sheet for the "id" parameter.
	 */
	private void openActivityWithPoiId() throws UnsupportedEncodingException {

		MyOptionsRequestManager.getInstance().clearFilterParams();

		if (this.notifIntentExtras != null) {
			params = splitQuery(Uri.parse(this.notifIntentExtras));

		} else {

			if (getIntent().getExtras() != null && getIntent().getExtras().getString("DATA") != null) {
				params = splitQuery(Uri.parse(getIntent().getExtras().getString("DATA")));
			} else {
				params = splitQuery(getIntent().getData());
			}

		}
		// A link without "id" opens the app at home.
		if (params.containsKey("id")) {
			// Only the first value of a repeated "id" is used; for "id=" with nothing after it
			// splitQuery stores null, so POI_ID is null.
			String poiId = params.get("id").get(0);
			// The intent only gathers extras; the splash screen receives its bundle and the target
			// class name.
			Intent intent = new Intent(getApplicationContext(), MRO_PoiDataSheetActivity.class);
			intent.putExtra("POI_ID", poiId);
			intent.putExtra("fromExtLink", true);

			openAppWithParamsForNewActivity(intent.getExtras(), MRO_PoiDataSheetActivity.class.getCanonicalName());
		} else {
			openAppWithParamsForNewActivity(null, null);
		}

	}

	/**
	 * Opens the result list right away when the link has coordinates; otherwise starts locating
	 * and leaves the opening to the location callbacks.
	 */
	private void openActivityWithFilteredSearch() throws UnsupportedEncodingException {
		ArrayList<String> poiids;

		isTryingToLocate = false;

		if (this.notifIntentExtras != null) {
			params = splitQuery(Uri.parse(this.notifIntentExtras));

		} else {

			if (getIntent().getExtras() != null && getIntent().getExtras().getString("DATA") != null) {
				params = splitQuery(Uri.parse(getIntent().getExtras().getString("DATA")));
			} else {
				params = splitQuery(getIntent().getData());
			}
		}

		// Used only to collect extras handed to the splash screen.
		Intent i = new Intent(getApplicationContext(), MRO_ListOfResultsTabletActivity.class);
		i.putExtra("deep_link_google_city", true);

		// Both coordinates must be present, e.g. "lat=48.8/long=2.3" with pairs split on "/".
		if (params.containsKey("lat") && params.containsKey("long")) {

			double latitude;
			double longitude;
			try {
				latitude = Double.parseDouble(params.get("lat").get(0));
				longitude = Double.parseDouble(params.get("long").get(0));
			} catch (NumberFormatException | NullPointerException e) {
				openAppWithParamsForNewActivity(null, null);
				return;
			}

			GeocodedLocation location = new GeocodedLocation();
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			location.setLocationType(GeocodedLocationType.LOCATION_TYPE_POI);

			i.putExtra("location", location);
			// The whole parameter map travels as a Serializable extra.
			i.putExtra(PARAMS_KEY, params);
			i.putExtra(TRYING_TO_LOCATE_KEY, isTryingToLocate);

		} else { // si le lien entrant ne contient pas de coordonnées

			// Clearing the intent makes the block below skip opening; onLocationChanged or a
			// timeout path decides later.
			i = null;
			isTryingToLocate = true;

			helper = new LocationHelper(this);
			helper.setListener(this);
			helper.start();
			// The timeout stops location updates, shows a toast and opens the app at home.
			_mainThreadHandler.postDelayed(_timeOutRunnable, GEOLOC_TIMEOUT_IN_SEC * 1000);
		}

		// Reached only when coordinates came from the link; false here means relevancy sorting and
		// the city radius unless the link sets a radius.
		if (!isTryingToLocate) {
			poiids = buildMRRequestOptions(params, this.isTryingToLocate);

			if (i != null) {
				// The id list is attached only when the link gave at least one non-empty id.
				if (poiids.size() > 0) {
					i.putStringArrayListExtra(POI_IDS_KEY, poiids);
				}

				openAppWithParamsForNewActivity(i.getExtras(), MRO_ListOfResultsTabletActivity.class.getCanonicalName());
			}

		}
	}

	/**
	 * Precondition: helper was created. Nulling the runnable after removing it tells onDestroy
	 * that the wait already ended, so it does not stop twice.
	 */
	public void stop(boolean b) {
		helper.stop(b);
		_mainThreadHandler.removeCallbacks(_timeOutRunnable);
		_timeOutRunnable = null;
	}

	/**
	 * Resets the singleton's filters, then applies the first value of each recognised key; unknown
	 * keys are ignored. Returns the poi ids from the link for the caller to attach.
	 */
	public static ArrayList<String> buildMRRequestOptions(HashMap<String, List<String>> params, boolean isLocatedByLocation) {

		MyOptionsRequestManager.getInstance().clearFilterParams();
		ArrayList<CookingType> selectedCookingTypes;
		ArrayList<String> priceRanges = new ArrayList<>();

		ArrayList<String> poiIds = new ArrayList<>();
		for (Map.Entry<String, List<String>> e : params.entrySet()) {
			String key = e.getKey();
			List<String> value = e.getValue();

			// splitQuery gives every key at least one value; a key with a null first value, such
			// as a bare "parking", sets nothing.
			if (key != null && value != null && value.get(0) != null) {

				if (TextUtils.equals(key, "locationString")) {
					MyOptionsRequestManager.getInstance().setLocationString(value.get(0));
				}
				if (TextUtils.equals(key, "name")) {
					MyOptionsRequestManager.getInstance().setRestaurantOrChief(value.get(0));
				}
				if (TextUtils.equals(key, "cooking_type")) {

					selectedCookingTypes = new ArrayList<CookingType>();

					// Codes are comma separated, e.g. "a,b" gives two entries.
					String[] cookingTypes = value.get(0).split(",");

					for (String s : cookingTypes) {
						// Any of these three codes adds the whole group of three, so two codes
						// from the group add it twice.
						if (s.equals(CookingType.BISTROT.getValue()) || s.equals(CookingType.WINE_BAR.getValue()) || s.equals(CookingType.BRASSERIE.getValue())) {
							selectedCookingTypes.add(CookingType.BISTROT);
							selectedCookingTypes.add(CookingType.WINE_BAR);
							selectedCookingTypes.add(CookingType.BRASSERIE);
						} else {
							selectedCookingTypes.add(CookingType.getFromString(s));
						}

					}

					MyOptionsRequestManager.getInstance().setSelectedCookingTypeArray(selectedCookingTypes);

				}
				if (TextUtils.equals(key, "michelin_stars")) {
					// Only "1", "2" and "3" are kept, stored as the list's toString, e.g. "3,x,1"
					// becomes "[3, 1]"; nothing is set when none match.
					String[] starsArray = value.get(0).split(",");
					ArrayList<String> michelinStars = new ArrayList<String>();
					for (String s : starsArray) {
						if (TextUtils.equals(s, "1")) {
							michelinStars.add("1");
						}
						if (TextUtils.equals(s, "2")) {
							michelinStars.add("2");
						}
						if (TextUtils.equals(s, "3")) {
							michelinStars.add("3");
						}

					}
					if (michelinStars.size() > 0) {
						MyOptionsRequestManager.getInstance().setMichelinStars(michelinStars.toString());
					}
				}

				if (TextUtils.equals(key, "price_range")) {
					String priceRangesString = value.get(0);
					String[] ranges = priceRangesString.split("\\|"); // split takes a regex, so the pipe is escaped
					for (String s : ranges) {
						// Each exact half-open range maps to a numbered range name, e.g.
						// "[0,20[|[40,60[" gives range1 and range3; other text is dropped.
						if (TextUtils.equals(s, "[0,20[")) {
							priceRanges.add("price_range_range1");
						}
						if (TextUtils.equals(s, "[20,40[")) {
							priceRanges.add("price_range_range2");
						}
						if (TextUtils.equals(s, "[40,60[")) {
							priceRanges.add("price_range_range3");
						}
						if (TextUtils.equals(s, "[60,80[")) {
							priceRanges.add("price_range_range4");
						}
						if (TextUtils.equals(s, "[80,infinity[")) {
							priceRanges.add("price_range_range5");
						}
					}

					// Both the selection derived from the names and the names themselves are
					// stored.
					MyOptionsRequestManager.getInstance().setPrice_range(MyOptionsRequestManager.getInstance().getPriceSelectionFromStrings(priceRanges));
					MyOptionsRequestManager.getInstance().setSelectedPricesStrings(priceRanges);
				}
				// These flags need "1", while the flags below need "true"; any other value leaves
				// them unset.
				if (TextUtils.equals(key, "bib_gourmand") && value.get(0).equals("1")) {
					MyOptionsRequestManager.getInstance().setIsBibGourmand(true);
				}
				if (TextUtils.equals(key, "assiette") && value.get(0).equals("1")) {
					MyOptionsRequestManager.getInstance().setIsPlate(true);
				}
				// This key turns on three flags together, two of which also have their own keys.
				if (TextUtils.equals(key, "michelin_guide_selection") && value.get(0).equals("1")) {
					MyOptionsRequestManager.getInstance().setIsMichelinRouge(true);
					MyOptionsRequestManager.getInstance().setIsBibGourmand(true);
					MyOptionsRequestManager.getInstance().setIsPlate(true);
				}
				if (TextUtils.equals(key, "has_promo") && TextUtils.equals(value.get(0), "true")) {
					MyOptionsRequestManager.getInstance().setIsSpecialOffer(true);
					MyOptionsRequestManager.getInstance().setIsAllOffers(true);
				}
				if (TextUtils.equals(key, "affiliated_resa") && TextUtils.equals(value.get(0), "true")) {
					MyOptionsRequestManager.getInstance().setIsReservation(true);
				}
				if (TextUtils.equals(key, "parking") && TextUtils.equals(value.get(0), "true")) {
					MyOptionsRequestManager.getInstance().setIsParking(true);
				}
				if (TextUtils.equals(key, "original_surroundings")) {

					// Comma-separated surrounding codes; each known code sets its own flag and
					// unknown codes are ignored.
					String[] surroundingsArray = value.get(0).split(",");
					for (String s : surroundingsArray) {
						if (TextUtils.equals(s, "TER")) {
							MyOptionsRequestManager.getInstance().setIsTerrasse(true);
						}
						if (TextUtils.equals(s, "VUE")) {
							MyOptionsRequestManager.getInstance().setIsView(true);
						}
						if (TextUtils.equals(s, "EAU")) {
							MyOptionsRequestManager.getInstance().setIsCloseToWater(true);
						}
						if (TextUtils.equals(s, "GAR")) {
							MyOptionsRequestManager.getInstance().setIsGarden(true);
						}
					}

				}
				if (TextUtils.equals(key, "dishes_type")) {
					// Comma-separated dish codes, with the same matching as the surroundings.
					String[] dishesTypeArray = value.get(0).split(",");
					for (String s : dishesTypeArray) {
						if (TextUtils.equals(s, "bru")) {
							MyOptionsRequestManager.getInstance().setIsBrunch(true);
						}
						if (TextUtils.equals(s, "hlt_vgr")) {
							MyOptionsRequestManager.getInstance().setIsVegetarian(true);
						}
					}
				}

				if (TextUtils.equals(key, "poi_id")) {

					// Comma-separated ids; the 50 limit counts empty entries too, so "a,,b" keeps
					// "a" and "b" after three slots.
					String[] poi_ids = value.get(0).split(",");

					// at most 50 ids are kept
					for (int i = 0; i < poi_ids.length && i < 50; i++) {
						if (!TextUtils.isEmpty(poi_ids[i])) {
							poiIds.add(poi_ids[i]);
						}

					}

				}

				if (TextUtils.equals(key, "radius")) {
					// Only 1 to 50 km are accepted and stored in metres, e.g. "radius=5" becomes
					// 5000; a non-numeric value is ignored.
					try {
						if (Integer.parseInt(value.get(0)) >= 1 && Integer.parseInt(value.get(0)) <= 50) {
							int radius = Integer.parseInt(value.get(0)) * 1000;
							MyOptionsRequestManager.getInstance().setSearchRadius(radius);
						}
					} catch (NumberFormatException nfe) {
						Log.w(TAG, "radius " + value.get(0));
					}
				}

				if (TextUtils.equals(key, "vouchers_thematics")) {
					if (TextUtils.equals(value.get(0), "true")) {
						// The active sale event, if any, is added once to the manager's list,
						// which is created when still null.
						MRO_SaleEventObject voucher = MRO_SalesEventsManager.getInstance().currentlyActiveSaleEvent();
						if (MyOptionsRequestManager.getInstance().getSalesEvents() == null) {
							MyOptionsRequestManager.getInstance().setSalesEvents(new ArrayList<MRO_SaleEventObject>());
						}
						if (voucher != null && !MyOptionsRequestManager.getInstance().getSalesEvents().contains(voucher)) {
							MyOptionsRequestManager.getInstance().getSalesEvents().add(voucher);
						}
					}
				}
			}
		}
		// Starts the list at the first page for the new filters.
		MyOptionsRequestManager.getInstance().setListPagination(0);

		// ADD DEFAULT PARAMS
		if (!params.containsKey("radius")) {
			if (isLocatedByLocation) {
				MyOptionsRequestManager.getInstance().setOrderMethod(SortType.DISTANCE.getValue());
				MyOptionsRequestManager.getInstance().setAscOrDesc(SortOrder.ASC.getValue());
				MyOptionsRequestManager.getInstance().setSearchRadius(DEFAULT_RADIUS);
			} else {
				MyOptionsRequestManager.getInstance().setOrderMethod(SortType.RELEVANCY.getValue());
				MyOptionsRequestManager.getInstance().setAscOrDesc(SortOrder.DESC.getValue());
				MyOptionsRequestManager.getInstance().setSearchRadius(DEFAULT_CITY_RADIUS);
			}
		}

		return poiIds;

	}

	/**
	 * Strips the fixed scheme, then the intent's own scheme, then cuts at "?", e.g.
	 * "<scheme>://restosearch?id=12" gives "restosearch". Returns null for null input.
	 */
	public String extractAction(String dataString) {

		String action = null;

		if (dataString != null) {
			// replace removes every occurrence of the scheme, not only a leading one.
			String actionAndParams = getActionAndParams(dataString.contains(URL_SCHEME) ? dataString.replace(URL_SCHEME, "") : dataString);

			int iQ = actionAndParams.indexOf("?");
			if (iQ != -1) {
				actionAndParams = actionAndParams.substring(0, iQ);
			}
			action = actionAndParams;
		}

		return action;
	}

	/**
	 * Same as extractAction but without relying on the intent's scheme.
	 * 
	 * @param dataString
	 *            : the data string to parse.
	 * @return the action, or null if dataString is null.
	 */
	public static String extractActionWithoutIntent(String dataString) {

		String action = null;

		if (dataString != null) {
			// Uses the fixed-prefix variant, so it needs no activity and can be called statically.
			String actionAndParams = getActionAndParamsWithoutIntent(dataString.contains(URL_SCHEME) ? dataString.replace(URL_SCHEME, "") : dataString);

			int iQ = actionAndParams.indexOf("?");
			if (iQ != -1) {
				actionAndParams = actionAndParams.substring(0, iQ);
			}
			action = actionAndParams;
		}

		return action;
	}

	private String getActionAndParams(String dataString) {
		String actionAndParams = dataString;
		if (getIntent().getScheme() != null && dataString.contains(getIntent().getScheme()) && getIntent().getScheme().length() + "://".length() < dataString.length()) {
			actionAndParams = dataString.substring(getIntent().getScheme().length() + "://".length());
		}

		return actionAndParams;
	}

	/**
	 * Same as getActionAndParams but strips a fixed "com.telsavel.restaurants.italy://" prefix instead of the intent's scheme.
	 * 
	 * @param dataString
	 *            : the data string to parse.
	 * @return the data string without its prefix.
	 */
	private static String getActionAndParamsWithoutIntent(String dataString) {
		String actionAndParams = dataString;
		// Same length-based cut as getActionAndParams, with a fixed prefix in place of the
		// intent's scheme.
		if (dataString.contains("com.telsavel.restaurants.italy") && "com.telsavel.restaurants.italy".length() + "://".length() < dataString.length()) {
			actionAndParams = dataString.substring("com.telsavel.restaurants.italy".length() + "://".length());
		}

		return actionAndParams;
	}

	public static HashMap<String, List<String>> splitQuery(Uri uri) throws UnsupportedEncodingException {
		// LinkedHashMap keeps keys in link order and each key's values in order, e.g. "a=1/a=2/b"
		// gives {a=[1, 2], b=[null]}.
		final HashMap<String, List<String>> query_pairs = new LinkedHashMap<String, List<String>>();

		// a link without a query has no params
		if (uri.getQuery() == null) {
			return query_pairs;
		}
		// pairs are separated by "/"
		final String[] pairs = uri.getQuery().split("/");
		for (String pair : pairs) {
			final int idx = pair.indexOf("=");
			// Only text before an "=" past index 0 is decoded; "=x" has no key before "=", so the
			// raw pair becomes the key with a null value.
			final String key = idx > 0 ? URLDecoder.decode(pair.substring(0, idx), "UTF-8") : pair;
			if (!query_pairs.containsKey(key)) {
				query_pairs.put(key, new LinkedList<String>());
			}
			// Null when there is no "=" or nothing follows it, so "k=" and "k" both store null.
			final String value = idx > 0 && pair.length() > idx + 1 ? URLDecoder.decode(pair.substring(idx + 1), "UTF-8") : null;
			query_pairs.get(key).add(value);
		}
		return query_pairs;
	}

	/**
	 * Empties data, extras, action and flags so the given intent carries nothing further.
	 */
	private void clearIntent(Intent actionIntent) {

		actionIntent.setData(null);
		if (actionIntent != null) {
			actionIntent.replaceExtras(new Bundle());
			actionIntent.setAction("");
			actionIntent.setData(null);
			actionIntent.setFlags(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A non-null runnable means stop has not run yet, so a fix still being awaited is
		// cancelled, with the listener detached first so no callback arrives afterwards.
		if (helper != null && _timeOutRunnable != null) {
			helper.setListener(null);
			stop(false);
		}
		notifIntentExtras = null;
	}

	/**
	 * Opens the result list at the device position using the stored params; isTryingToLocate is
	 * true here, so the defaults are distance sorting and DEFAULT_RADIUS.
	 */
	@Override
	public void onLocationChanged(LocationHelper helper, Location location) {

		Intent intent = new Intent(getApplicationContext(), MRO_ListOfResultsTabletActivity.class);
		intent.putExtra("deep_link_google_city", true);

		double latitude = location.getLatitude();
		double longitude = location.getLongitude();

		GeocodedLocation geocodedLocation = new GeocodedLocation();
		geocodedLocation.setLatitude(latitude);
		geocodedLocation.setLongitude(longitude);
		geocodedLocation.setLocationType(GeocodedLocationType.LOCATION_TYPE_POI);
		intent.putExtra("location", geocodedLocation);

		ArrayList<String> poiids = buildMRRequestOptions(params, this.isTryingToLocate);
		if (poiids.size() > 0) {
			intent.putStringArrayListExtra(POI_IDS_KEY, poiids);
		}
		// Detaching and stopping before opening keeps the pending timeout or a later fix from
		// opening the app a second time.
		this.helper.setListener(null);
		stop(false);
		openAppWithParamsForNewActivity(intent.getExtras(), MRO_ListOfResultsTabletActivity.class.getCanonicalName());

	}

	/**
	 * Reported by the helper itself; it ends the same way as the posted timeout runnable.
	 */
	@Override
	public void onLocationTimeout(LocationHelper helper) {
		MyToast.makeText(this, R.string.homepage_unvailable_geolocalize, Toast.LENGTH_SHORT).show();
		stop(false);
		openAppWithParamsForNewActivity(null, null);

	}

	/**
	 * Required by the listener interface; provider start and stop need no handling here.
	 */
	@Override
	public void onLocationDidStartWithProvider(LocationHelper helper, String provider) {

	}

	@Override
	public void onLocationDidStopWithProvider(LocationHelper helper, String provider, boolean success) {

	}

	/**
	 * With location off no fix can arrive, so the search is dropped and the app opens at home.
	 */
	@Override
	public void onLocationDisabled(LocationHelper helper) {
		MyToast.makeText(this, R.string.homepage_unvailable_geolocalize, Toast.LENGTH_SHORT).show();
		stop(false);
		openAppWithParamsForNewActivity(null, null);
	}

	/**
	 * Sends a "log.notification" stat view tagged with a notification channel and source.
	 */
	private void detectNotificationIntentAndSendStats(Activity activity, Intent intent) {

		HashMap<String, String> atParams = new HashMap<String, String>(3);
		atParams.put("ns_mchannel", "notifications");
		atParams.put("ns_source", "accengage");
		GM21ActionBarActivity.sendStatViewWithParameters("log.notification", atParams);

	}

	/**
	 * Stores a non-empty bundle string in notifIntentExtras, the parameter source that the open
	 * methods check first.
	 */
	private void handlePushParams(Activity activity, Intent intent) {
		String pushParams = intent.getExtras().getString(NOTIFICATION_INTENT_EXTRA_KEY_BUNDLE);

		if (!TextUtils.isEmpty(pushParams)) {
			this.notifIntentExtras = pushParams;
			Uri.parse(pushParams).getAuthority();
		}

	}

}
