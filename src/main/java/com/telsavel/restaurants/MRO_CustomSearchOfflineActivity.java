/*
 * Drives an offline restaurant search form: the user picks a place (typed address, or the device
 * position through "around me") and toggles filters, and the choices are stored in the shared
 * MyOptionsRequestManager singleton rather than in this activity. Filter callbacks from the list
 * fragments flip the selected flag on the matching CustomSearchFilterVO and then ask
 * CustomSearchFragment to refresh, which can feed a result count back through
 * updateSearchButtonResultNumber. Pressing search picks a sort order and strictness from the
 * stored state, builds an SQL query against the local database and opens the results list with it.
 * When opened from a result list (extra "FROM_LIST"), leaving returns the current location to the
 * caller as an activity result. Location comes either from the address-search screen (request code
 * 1) or from LocationManager callbacks.
 */
package com.telsavel.restaurants;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvetor.poi.mr.enums.SortOrder;
import com.garvetor.poi.mr.enums.SortType;
import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.enums.GeocodedLocationType;
import com.telsavel.restaurants.fragments.CustomSearchFragment;
import com.telsavel.restaurants.fragments.CustomSearchListDistinctionsFragment;
import com.telsavel.restaurants.fragments.CustomSearchListEquipementsFragment;
import com.telsavel.restaurants.fragments.CustomSearchListOffresFragment;
import com.telsavel.restaurants.fragments.CustomSearchListPricesFragment;
import com.telsavel.restaurants.fragments.CustomSearchListSpecialitesFragment;
import com.telsavel.restaurants.managers.LocationManager;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;
import com.telsavel.restaurants.managers.RestaurantsSearchManager;
import com.telsavel.restaurants.online.helpers.LocationHelperListener;
import com.telsavel.restaurants.online.helpers.RestaurantRequestHelper;
import com.telsavel.restaurants.online.ui.dialog.MyToast;
import com.telsavel.restaurants.online.ui.dialog.WebserviceProgressDialog;
import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.AddressLocation;
import com.telsavel.restaurants.sql.model.CustomSearchFilterVO;
import com.telsavel.restaurants.sql.model.MRO_SaleEventObject;
import com.telsavel.restaurants.sql.model.Restaurant;
import com.telsavel.restaurants.utils.MRO_Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements every filter-list listener, the restaurant search callback and the geolocation
 * callback, so all those components report back to this one activity.
 */
public class MRO_CustomSearchOfflineActivity extends GM21ActionBarActivity implements View.OnClickListener,
        CustomSearchListDistinctionsFragment.OnDistinctionsSelectedListener,
        CustomSearchListPricesFragment.OnPricesSelectedListener,
        CustomSearchListEquipementsFragment.OnEquipementsSelectedListener,
        CustomSearchListSpecialitesFragment.OnSpecialiteSelectedListener,
        CustomSearchListOffresFragment.OnOffersSelectedListener, RestaurantsSearchManager.RestaurantManagerCallback,
        LocationHelperListener.LocationHelperListenerCallback {

    final String TAG = "CustomSearchActivity";

    EditText address_search;
    Button launchSearch;
    LinearLayout aroundMe;
    /**
     * Forwarded as "isSearchFromAutomaticAmbiguity"; when true, the location string also travels
     * with the result or results intent.
     */
    boolean isUserTypedEntryUnsureLocation = false;

    ImageView clearAddress;
    MySQLiteHelper db;
    private WebserviceProgressDialog webServiceProgressDialog;

    CustomSearchFragment customListFragment;

    RelativeLayout mainView;

    /**
     * Holds the same singleton that many methods reach through
     * MyOptionsRequestManager.getInstance(), so both forms change one shared search state.
     */
    MyOptionsRequestManager myRequestManager;

    private LocationHelperListener locationListener;
    LocationManager locationManager;

    static float lUnitRatio = 0.002f;

    ImageView ivBackground;


    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // The resource string decides the device class; only "phone" layouts are locked to
        // portrait.
        if (getString(R.string.screen_type).equals("phone")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.custom_search_offline_list_filter);

        initToolbar();

        ab.setDisplayShowHomeEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.custom_search_title);
        sendStatView("search.full.form");

        FrameLayout buttonSearchLayout;
        LinearLayout headerIdLayout;
        customListFragment = (CustomSearchFragment) getSupportFragmentManager().findFragmentById(
                R.id.custom_list_fragment);

        // getExtras() is read without a null check here and in several other methods, so the
        // launching intent must carry an extras bundle.
        if (getIntent().getExtras().getBoolean("FROM_LIST")) {
            // Opened as a filter of an existing list, the header is hidden and the title switches
            // to the filter label.
            customListFragment.hideHeader();
            ab.setTitle(R.string.menu_filtrer);
        }
        // Seeds the fragment with the sort method and direction already held by the shared
        // manager, so the form reflects the last search.
        customListFragment.setParams(MyOptionsRequestManager.getInstance().getOrderMethod(), MyOptionsRequestManager
                .getInstance().getAscOrDesc());
        buttonSearchLayout = (FrameLayout) findViewById(R.id.buttonSearchLayout);
        headerIdLayout = (LinearLayout) findViewById(R.id.header_id_layout);
        ivBackground = (ImageView) findViewById(R.id.ivBackground);
        mainView = (RelativeLayout) findViewById(R.id.content_frame);
        launchSearch = (Button) findViewById(R.id.buttonSearch);
        clearAddress = (ImageView) findViewById(R.id.clear_search);
        address_search = (EditText) findViewById(R.id.search);
        // With no key listener the field cannot be typed into; a tap goes through onClick, which
        // opens the address search screen instead.
        address_search.setKeyListener(null);
        address_search.requestFocus();
        aroundMe = (LinearLayout) findViewById(R.id.around_me);
        locationManager = new LocationManager();
        locationListener = new LocationHelperListener(this, this);
        myRequestManager = MyOptionsRequestManager.getInstance();
        db = MySQLiteHelper.getInstance();

        // The header image is decoded only for the full form, since the filter mode hides the
        // header.
        if (!getIntent().getExtras().getBoolean("FROM_LIST")) {
            ivBackground.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.header_image));
        }

        // Listeners
        clearAddress.setOnClickListener(this);
        address_search.setOnClickListener(this);
        aroundMe.setOnClickListener(this);
        launchSearch.setOnClickListener(this);


        // reset filters
        myRequestManager.setStrictOrNot(true);
        // Every opening starts with strict search and the on-my-way mode off, whatever a previous
        // search left in the singleton.
        myRequestManager.setOnMyWay(false);

        findViewById(R.id.radius_layout).setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home first closes any sub-list pushed onto the fragment back stack; only when none is
        // open does it leave the activity.
        if (item.getItemId() == android.R.id.home) {

            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStackImmediate();
                // Once the last sub-list is popped, the root list is redrawn so selections made in
                // the sub-list show, and the title set for the opening mode is restored.
                if (fm.getBackStackEntryCount() == 0 && customListFragment.dataAdapter != null) {

                    customListFragment.dataAdapter.notifyDataSetChanged();

                    if (getIntent().getExtras().getBoolean("FROM_LIST")) {
                        getSupportActionBar().setTitle(R.string.menu_filtrer);
                    } else {
                        getSupportActionBar().setTitle(R.string.custom_search_title);
                    }
                }
            } else {
                backFromActivityWithRequestCode();
            }


        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        FragmentManager fm = getSupportFragmentManager();
        // Mirrors the home button, minus the list refresh and title restore.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        } else {
            backFromActivityWithRequestCode();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The address field is made unclickable when the search screen is launched; it is
        // re-enabled here on return so it cannot start that screen twice.
        if (address_search != null) {
            address_search.setClickable(true);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Always finishes the activity; a result is set only in "FROM_LIST" mode, by reusing the
     * launching intent as the result intent.
     */
    public void backFromActivityWithRequestCode() {
        if (getIntent().getExtras().getBoolean("FROM_LIST")) {

            Intent i = getIntent();

            // The "location" extra is added only when both a position and a search address are
            // stored.
            if (myRequestManager.getMyPosition() != null) {

                if (myRequestManager.getSearchAddress() != null) {
                    i.putExtra("location", myRequestManager.getSearchAddress());
                }
            }
            i.putExtra("isSearchFromAutomaticAmbiguity", isUserTypedEntryUnsureLocation);
            if (isUserTypedEntryUnsureLocation) {
                i.putExtra("locationString", MyOptionsRequestManager.getInstance().getLocationString());

            }
            // The fragment's temporary parameters are reset and the shared manager refreshed with
            // page 0 before the caller receives the result.
            customListFragment.resetTempParams();
            MyOptionsRequestManager.getInstance().refresh(MRO_CustomSearchOfflineActivity.this,
                    MyOptionsRequestManager.getInstance().getLocationString(), 0);
            setResult(RESULT_OK, i);
        }

        // pour finir sur un finish
        finish();

    }


    @Override
    public void onDestroy() {
        // Drawables are released from each view tree before the references are cleared, and
        // super.onDestroy() runs last.
        if (customListFragment != null && customListFragment.getView() != null) {
            MRO_Application.getInstance().unbindDrawables(customListFragment.getView());
        }
        customListFragment = null;

        if (ivBackground != null) {
            ivBackground.setImageBitmap(null);
            MRO_Application.getInstance().unbindDrawables(ivBackground);
            ivBackground = null;
        }

        if (findViewById(R.id.content_frame) != null) {
            MRO_Application.getInstance().unbindDrawables(findViewById(R.id.content_frame));
        }
        if (clearAddress != null) {
            MRO_Application.getInstance().unbindDrawables(clearAddress);
        }
        MRO_Application.getInstance().unbindDrawables(aroundMe);

        address_search = null;
        launchSearch = null;
        myRequestManager = null;
        db = null;

        customListFragment = null;
        address_search = null;
        launchSearch = null;
        clearAddress = null;
        webServiceProgressDialog = null;
        aroundMe = null;
        locationListener = null;
        locationManager = null;
        myRequestManager = null;
        if (mainView != null) MRO_Application.getInstance().unbindDrawables(mainView);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // The button is made unclickable at once and re-enabled by the delayed runnable below, so
        // a fast double tap opens one results screen.
        if (v.getId() == R.id.buttonSearch) {
            /**
             * LANCEMENT DE LA RECHERCHE
             */
            launchSearch.setClickable(false);

            String sql = "";

            Intent intent = new Intent(MRO_CustomSearchOfflineActivity.this, MRO_ListOfResultsTabletActivity.class);
            intent.putExtra("CUSTOM_SEARCH", true);

            // Strict search applies to a chosen place that is not an address-type location (such
            // as a postcode area) and not on-my-way; results are sorted by distance and the query
            // is built with the false flag.
            if (MyOptionsRequestManager.getInstance().isStrictOrNot()
                    && MyOptionsRequestManager.getInstance().getSearchAddress() != null
                    && MyOptionsRequestManager.getInstance().getSearchAddress().getLocationType() != GeocodedLocationType.LOCATION_TYPE_ADDRESS
                    && !MyOptionsRequestManager.getInstance().isOnMyWay()) {

                Log.i(TAG, "Recherche stricte avec Postcode");

                myRequestManager.setOrderMethod(SortType.DISTANCE.getValue());

                sql = myRequestManager.getFinalSearchQuery(false, db);
                intent.putExtra("SQL_QUERY", sql);


            } else if (myRequestManager.isOnMyWay()) {

                myRequestManager.setStrictOrNot(false);

                myRequestManager.setOrderMethod(SortType.DISTANCE.getValue());

                Log.i(TAG, "Recherche concentrique OnMyWay ou normal si distance trop grande");
                sql = myRequestManager.getFinalSearchQuery(true, db);

                intent.putExtra("SQL_QUERY", sql);

            } else if (myRequestManager.isAroundMe() || myRequestManager.getMyPosition() != null) {
                Log.i(TAG, "Recherche autour de moi");

                if (myRequestManager.isAroundMe()) {
                    myRequestManager.setOrderMethod(SortType.DISTANCE.getValue());
                    myRequestManager.setStrictOrNot(false);
                } else {
                    if (myRequestManager.isStrictOrNot()) {
                        myRequestManager.setOrderMethod(SortType.RELEVANCY.getValue());
                    } else {
                        myRequestManager.setOrderMethod(SortType.DISTANCE.getValue());

                    }
                }
                myRequestManager.setOnMyWay(false);
                sql = myRequestManager.getFinalSearchQuery(true, db);
                intent.putExtra("SQL_QUERY", sql);

            } else if (myRequestManager.getMyPosition() == null && myRequestManager.getSearchAddress() == null) {

                Log.i(TAG, "Recherche sans parametres");
                myRequestManager.setStrictOrNot(true);
                myRequestManager.setOnMyWay(false);

                if (MRO_Application.myLocation != null) {
                    myRequestManager.setMyPosition(MRO_Application.myLocation);
                }
                myRequestManager.setAroundMe(false);

                myRequestManager.setOrderMethod(SortType.RELEVANCY.getValue());

                sql = myRequestManager.getFinalSearchQuery(true, db);
                intent.putExtra("SQL_QUERY", sql);
            }

            // Re-enable the button after a short delay to avoid double launches
            Handler handlerAntiBounce = new Handler();
            // After 1000 ms the button is enabled and clickable again, even if a zero result count
            // had disabled it meanwhile; the null check covers an activity already destroyed.
            handlerAntiBounce.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (launchSearch != null) {
                        launchSearch.setEnabled(true);
                        launchSearch.setClickable(true);
                    }
                }
            }, 1000);

            startActivity(intent);
        } else if (v.getId() == R.id.search) {
            /**
             * SAISIE ADRESSE OU RESTAURANT...
             */
            address_search.setClickable(false);
            Intent search_intent = new Intent(MRO_CustomSearchOfflineActivity.this,
                    MRO_SearchAddressActivity.class);
            search_intent.putExtra("CUSTOM_SEARCH", true);
            if (myRequestManager.getSearchAddress() != null) {
                search_intent.putExtra("CUSTOM_SEARCH_TEXT",
                        myRequestManager.getSearchAddress().getFormattedAddress());
            }
            // Request code 1 is the one onActivityResult checks.
            startActivityForResult(search_intent, 1);
        } else if (v.getId() == R.id.around_me) {

            // Either fine or coarse location permission is enough; without both, the dialog sends
            // the user to this app's settings page.
            Boolean isGPSPermissionSet = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            if (!isGPSPermissionSet) {

                showLocationPermissionAlert();

            } else {
                // Around me always means distance order ascending and non-strict search; the place
                // itself is stored only later, in onLocationChangedSuccess.
                MyOptionsRequestManager.getInstance().setOrderMethod(SortType.DISTANCE.getValue());
                MyOptionsRequestManager.getInstance().setAscOrDesc(SortOrder.ASC.getValue());

                address_search.setText(getResources().getString(R.string.search_autourdemoi));

                if (customListFragment != null) {
                    customListFragment.updateRadiusForStrictSearch(false);
                }

                MyOptionsRequestManager.getInstance().setStrictOrNot(false);
                MyOptionsRequestManager.getInstance().setAroundMe(true);

                locationManager.launchGeolocSearch(this, locationListener);
                isUserTypedEntryUnsureLocation = false;
            }

        } else if (v.getId() == R.id.clear_search) {

            // Clearing wipes the address, position and around-me state and restores strict mode,
            // so the next search falls into the no-parameter branch unless a filter adds location.
            address_search.setText(getResources().getString(R.string.homepage_search));
            // set search address to null
            myRequestManager.setSearchAddress(null);
            myRequestManager.setMyPosition(null);
            myRequestManager.setAroundMe(false);
            myRequestManager.setStrictOrNot(true);
            aroundMe.setSelected(false);
            aroundMe.setPressed(false);
            aroundMe.setEnabled(true);
            aroundMe.setClickable(true);
            myRequestManager.setOnMyWay(false);

            // Shows the bare search label and disables the button until the fragment reports a new
            // count.
            resetSearchButtonResultNumber();

            // update the filter list
            customListFragment.updateListFilter();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only results from the address search screen started with code 1 are handled; a cancelled
        // search changes nothing.
        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {

                InputMethodManager inputManager = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard opened for the fragment's chef or restaurant field before the
                // new place is shown.
                inputManager.hideSoftInputFromWindow(customListFragment.chiefOrRestEditText.getWindowToken(), 0);


                GeocodedLocation geocodedlocation = data.getParcelableExtra("location");
                AddressLocation location = new AddressLocation(geocodedlocation);
                // An "AroundMe" extra means the picked place is used as the user's position:
                // around me is turned off, yet coordinates are stored as the position, so the
                // search takes the position branch.
                if (data.getExtras().get("AroundMe") != null) {
                    myRequestManager.setAroundMe(false);
                    Location locationUser = new Location("search");
                    locationUser.setLatitude(location.getLatitude());
                    locationUser.setLongitude(location.getLongitude());
                    MyOptionsRequestManager.getInstance().setMyPosition(locationUser);

                    myRequestManager.setLocationString(data.getStringExtra("locationString"));
                    myRequestManager.setSearchAddress(location);
                    address_search.setText(getResources().getString(R.string.search_autourdemoi));
                    myRequestManager.setOnMyWay(false);
                } else {
                    // A typed place is stored as a strict search with the optional district and
                    // country code added to the location.
                    address_search.setText(data.getStringExtra("locationString"));
                    if (data.hasExtra("district")) {
                        location.setDistrict(data.getStringExtra("district"));
                    }
                    if (data.hasExtra("ISO")) {
                        location.setCountryISO(data.getStringExtra("ISO"));
                    }
                    MyOptionsRequestManager.getInstance().setStrictOrNot(true);
                    MyOptionsRequestManager.getInstance().setAroundMe(false);
                    myRequestManager.setLocationString(address_search.getText().toString());
                    myRequestManager.setSearchAddress(location);
                }

                // A chosen place always enables the button and shows the clear icon.
                updateSearchButtonTextColor(true);

                clearAddress.setVisibility(View.VISIBLE);
                customListFragment.updateListFilter();
            }
        }
    }

    /**
     * Counts below 100000 are shown in brackets, e.g. 42 gives the search label followed by "
     * (42)"; 100000 or more shows the bare label. A zero count disables the button in any case.
     */
    public void updateSearchButtonResultNumber(long result) {
        if (launchSearch != null) {

            if (result < 100000) {
                launchSearch.setText(getResources().getString(R.string.search) + " (" + result + ")");
            } else {
                launchSearch.setText(getResources().getString(R.string.search));
            }
        }

        if (result == 0) {
            updateSearchButtonTextColor(false);
        } else {

            updateSearchButtonTextColor(true);
        }

    }


    public void resetSearchButtonResultNumber() {
        launchSearch.setText(getResources().getString(R.string.search));
        launchSearch.setEnabled(false);
        // The Resources.getColor overload taking a theme exists only from API 23; older devices
        // use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            launchSearch.setTextColor(getResources().getColor(R.color.search_red_text_disable, null));
        } else {
            launchSearch.setTextColor(getResources().getColor(R.color.search_red_text_disable));
        }
    }

    public void setDefaultSearchButtonText() {
        launchSearch.setText(getResources().getString(R.string.search));
    }

    /**
     * Despite its name it also switches the button's enabled state, so it is the single place that
     * turns the search on or off.
     */
    public void updateSearchButtonTextColor(boolean enable) {
        if (launchSearch != null) {
            if (enable) {
                launchSearch.setEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    launchSearch.setTextColor(getResources().getColor(R.color.menu_uns, null));

                } else {
                    launchSearch.setTextColor(getResources().getColor(R.color.menu_uns));
                }
            } else {
                launchSearch.setEnabled(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    launchSearch.setTextColor(getResources().getColor(R.color.search_red_text_disable, null));

                } else {
                    launchSearch.setTextColor(getResources().getColor(R.color.search_red_text_disable));

                }
            }
        }
    }

    /**
     * position indexes the manager's distinctions list; positions 3 and 4 also set dedicated flags
     * on the manager besides the selected state.
     */
    @Override
    public void onDistinctionsSelected(int position) {

        ((CustomSearchFilterVO) myRequestManager.getDistinctions().get(position)).setSelected(true);
        if (position == 3) {
            myRequestManager.setIsBibGourmand(true);
        }
        if (position == 4) {
            myRequestManager.setIsPlate(true);
        }
        customListFragment.updateListFilter();

    }

    /**
     * Clears the same two flags that selection sets for positions 3 and 4.
     */
    @Override
    public void onDistinctionsUnselected(int position) {

        ((CustomSearchFilterVO) myRequestManager.getDistinctions().get(position)).setSelected(false);
        if (position == 3) {
            myRequestManager.setIsBibGourmand(false);
        }
        if (position == 4) {
            myRequestManager.setIsPlate(false);
        }
        customListFragment.updateListFilter();

    }

    @Override
    public void onPricesSelected(int position) {

        ((CustomSearchFilterVO) myRequestManager.getPrices().get(position)).setSelected(true);


        customListFragment.updateListFilter();

    }

    @Override
    public void onPricesUnselected(int position) {

        ((CustomSearchFilterVO) myRequestManager.getPrices().get(position)).setSelected(false);
        customListFragment.updateListFilter();

    }

    @Override
    public void onEquipementsSelected(int position) {

        ((CustomSearchFilterVO) myRequestManager.getFacilities().get(position)).setSelected(true);

        customListFragment.updateListFilter();

    }

    @Override
    public void onEquipementsUnselected(int position) {

        ((CustomSearchFilterVO) myRequestManager.getFacilities().get(position)).setSelected(false);

        customListFragment.updateListFilter();

    }


    @Override
    public void onSpecialiteSelected(int position) {

        ((CustomSearchFilterVO) myRequestManager.getSpecialites().get(position)).setSelected(true);

        customListFragment.updateListFilter();

    }

    @Override
    public void onSpecialiteUnselected(int position) {
        ((CustomSearchFilterVO) myRequestManager.getSpecialites().get(position)).setSelected(false);

        customListFragment.updateListFilter();
    }

    /**
     * Sale events are collected in a list created on first use; contains() keeps each event in it
     * only once.
     */
    @Override
    public void onOffersSelected(int position, MRO_SaleEventObject saleEvent) {

        ((CustomSearchFilterVO) myRequestManager.getOffers().get(position)).setSelected(true);

        if (saleEvent != null) {
            if (myRequestManager.getSalesEvents() == null) {
                myRequestManager.setSalesEvents(new ArrayList<MRO_SaleEventObject>());
            }
            if (!myRequestManager.getSalesEvents().contains(saleEvent)) {
                myRequestManager.getSalesEvents().add(saleEvent);
            }

        }
        customListFragment.updateListFilter();

    }

    /**
     * The sale event is removed only if it was collected; a null event changes just the offer's
     * selected state.
     */
    @Override
    public void onOffersUnselected(int position, MRO_SaleEventObject saleEvent) {
        ((CustomSearchFilterVO) myRequestManager.getOffers().get(position)).setSelected(false);
        customListFragment.updateListFilter();
        if (saleEvent != null && myRequestManager.getSalesEvents() != null
                && myRequestManager.getSalesEvents().contains(saleEvent)) {
            myRequestManager.getSalesEvents().remove(saleEvent);
        }

    }

    /*
     * RestaurantsSearchManager.RestaurantManagerCallback methods implementation
     * start
     */
    @Override
    public void onNoRestaurantsFound() {
        // Dismisses the progress shown by onRestaurantRequestStarted before the no-result message
        // appears.
        getWebServiceProgressDialog().dismissProgressDialog();

        MyToast.makeText(this, R.string.homepage_no_result_toast, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRestaurantsReceived(ArrayList<Restaurant> restaurants, String poiName, String location,
                                      GeocodedLocation geoloc) {

        getWebServiceProgressDialog().dismissProgressDialog();

        // Nothing is opened if the activity is already closing when the response arrives.
        if (!MRO_CustomSearchOfflineActivity.this.isFinishing()) {
            Intent intent = new Intent(MRO_CustomSearchOfflineActivity.this,
                    MRO_ListOfResultsTabletActivity.class);

            // Restaurants are handed over through the shared manager, not as an intent extra.
            MyOptionsRequestManager.getInstance().setCurrentSearchedRestaurants(restaurants);
            if (poiName != null) {
                intent.putExtra("poiName", poiName);
            }

            if (geoloc != null) {
                intent.putExtra("location", geoloc);
                intent.putExtra("isSearchFromAutomaticAmbiguity", isUserTypedEntryUnsureLocation);
                if (isUserTypedEntryUnsureLocation) {
                    intent.putExtra("locationString", location);

                }
            }
            // remise a zero du compteur de pages
            MyOptionsRequestManager.getInstance().refresh(MRO_CustomSearchOfflineActivity.this,
                    address_search.getText().toString(), 0);

            startActivity(intent);

        }
    }

    @Override
    public void onDisambiguityNeeded(List<GeocodedLocation> locations) {
        // Only resets the flag; no choice between the candidate locations is offered here.
        isUserTypedEntryUnsureLocation = false;
    }

    @Override
    public void onRestaurantRequestStarted(RestaurantRequestHelper caller) {
        getWebServiceProgressDialog().showProgressDialog(caller);
    }

    @Override
    public void onRestaurantRequestFinished() {
        getWebServiceProgressDialog().dismissProgressDialog();
    }

    /**
     * Stores the fix both as an address-type search location and as the user's position, with
     * distance order ascending, then stops location updates and detaches the listener.
     */
    @Override
    public void onLocationChangedSuccess(List<Address> addresses, Location location) {
        locationManager.dismissDialog();
        GeocodedLocation loc = new GeocodedLocation();
        loc.setLatitude(location.getLatitude());
        loc.setLongitude(location.getLongitude());
        loc.setLocationType(GeocodedLocationType.LOCATION_TYPE_ADDRESS);
        MyOptionsRequestManager.getInstance().setOrderMethod(SortType.DISTANCE.getValue());
        MyOptionsRequestManager.getInstance().setAscOrDesc(SortOrder.ASC.getValue());
        AddressLocation alLoc = new AddressLocation(loc);
        myRequestManager.setSearchAddress(alLoc);

        // Position de l'utilisateur
        Location pointUser = new Location("search");
        pointUser.setLatitude(loc.getLatitude());
        pointUser.setLongitude(loc.getLongitude());
        MyOptionsRequestManager.getInstance().setMyPosition(pointUser);

        // With at least one geocoder address, its first three lines are joined as "line0 line1,
        // line2" and shown; any exception there leaves the coordinates stored but the old text
        // unchanged.
        if (addresses != null) {
            try {
                if (addresses.size() > 0) {
                    String formatedAddress;
                    formatedAddress = MRO_Utils.formatAddressLines(addresses.get(0));
                    myRequestManager.setLocationString(formatedAddress);
                    address_search.setText(formatedAddress);
                    myRequestManager.setOnMyWay(false);
                }
            } catch (Exception e) {
            }
        }

        customListFragment.updateListFilter();
        updateSearchButtonTextColor(true);

        locationManager.stop(false);
        locationManager.setListener(null);

    }

    @Override
    public void onCancelLocationRequest() {

        // A cancelled request offers the system location settings, then stops updates.
        showLocationDisableAlert();

        if (locationManager != null) {
            locationManager.stop(false);
        }
    }

    /**
     * A timeout only stops updates; no message is shown and the around-me state set in onClick
     * remains.
     */
    @Override
    public void onTimeOutLocationRequest() {
        if (locationManager != null) {
            locationManager.stop(false);

        }
    }

    /**
     * Delegates with no addresses, so the coordinates are still used but the address text is not
     * updated.
     */
    @Override
    public void onLocationChangedError(List<Address> addresses, Location location) {
        onLocationChangedSuccess(null, location);
    }

    /**
     * Created on first use and reused, so show and dismiss calls act on the same dialog.
     */
    private WebserviceProgressDialog getWebServiceProgressDialog() {
        if (webServiceProgressDialog == null) {
            webServiceProgressDialog = new WebserviceProgressDialog(this);
        }

        return webServiceProgressDialog;
    }

    /**
     * Points the settings button to this application's own details page, where location permission
     * can be granted.
     */
    public void showLocationPermissionAlert() {
        String title = getString(R.string.gps_error_title);
        String message = getString(R.string.gps_error_message);
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        showLocationAlert(title, message, intent);

    }

    /**
     * Points the settings button to the system location sources screen, for when location is
     * switched off.
     */
    public void showLocationDisableAlert() {
        String title = getString(R.string.gps_error_title);
        String message = getString(R.string.gps_error_message);
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        showLocationAlert(title, message, intent);
    }

    /**
     * The positive button starts the supplied settings intent; the negative one only closes the
     * dialog.
     */
    private void showLocationAlert(String title, String message, final Intent intent) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(MRO_CustomSearchOfflineActivity.this);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(getString(R.string.gps_error_reglages), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(intent);
            }
        });

        alertDialog.setNegativeButton(getString(R.string.gps_error_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }
}
