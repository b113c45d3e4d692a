/*
 * Drives the tablet advanced-search screen. The user picks an address through a separate address
 * activity or by "around me" geolocation, and chooses filters in the list fragments. Every choice
 * is written into the shared MyOptionsRequestManager singleton, followed by a call to
 * customSearchFragment.updateListFilter. The search button reads the strict, onMyWay, aroundMe,
 * position and address flags from that singleton to pick one of four query cases. It builds an SQL
 * string with getFinalSearchQuery and opens the results list with it. Back or home returns the
 * current location data to the caller and resets the criteria, while the webservice and
 * geolocation callbacks drive a lazily built progress dialog and the address field.
 */
package com.telsavel.restaurants;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvetor.poi.mr.enums.SortOrder;
import com.garvetor.poi.mr.enums.SortType;
import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.enums.GeocodedLocationType;
import com.telsavel.restaurants.fragments_tablet.CustomSearchListDistinctionsTabletFragment;
import com.telsavel.restaurants.fragments_tablet.CustomSearchListEquipementsTabletFragment;
import com.telsavel.restaurants.fragments_tablet.CustomSearchListOffresTabletFragment;
import com.telsavel.restaurants.fragments_tablet.CustomSearchListPricesTabletFragment;
import com.telsavel.restaurants.fragments_tablet.CustomSearchListSpecialitesTabletFragment;
import com.telsavel.restaurants.fragments_tablet.CustomSearchTabletFragment;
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
 * Implements the fragment, manager and location listener interfaces so those objects can call back
 * into this activity. Almost all state lives in the MyOptionsRequestManager singleton, not in
 * these fields.
 */
public class MRO_CustomSearchTabletActivity extends GM21ActionBarActivity implements
        RestaurantsSearchManager.RestaurantManagerCallback,
        View.OnClickListener,
        CustomSearchListDistinctionsTabletFragment.OnDistinctionsSelectedListener,
        CustomSearchListPricesTabletFragment.OnPricesSelectedListener,
        CustomSearchListEquipementsTabletFragment.OnEquipementsSelectedListener,
        CustomSearchListSpecialitesTabletFragment.OnSpecialiteSelectedListener,
        CustomSearchListOffresTabletFragment.OnOffersSelectedListener,
        LocationHelperListener.LocationHelperListenerCallback {
    /**
     * Tag for every Log call in this class.
     */
    final String TAG = "CustomSearchActivity";
    MySQLiteHelper db;
    EditText address_search;
    ImageView clearAddress;
    Button launchSearch;
    LinearLayout arroundMe;
    CustomSearchTabletFragment customSearchFragment;
    /**
     * Starts false, but onCreate always sets it to true. It is cleared when "around me" is used or
     * when a disambiguation callback arrives. It decides whether "locationString" goes into the
     * result and results intents, and it is sent as "isSearchFromAutomaticAmbiguity".
     */
    boolean isUserTypedEntryUnsureLocation = false;

    /**
     * Gestion webservices
     */
    private WebserviceProgressDialog webServiceProgressDialog;
    /**
     * Built with this activity as its callback, so geolocation results come back through
     * onLocationChangedSuccess, onLocationChangedError, onCancelLocationRequest and
     * onTimeOutLocationRequest.
     */
    private LocationHelperListener locationListener;
    /**
     * Started by the "around me" click, and stopped with its listener cleared once a fix is
     * handled.
     */
    LocationManager locationManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.custom_search_tablet_filter);


        initToolbar();

        // Affichage de l'icone du haut
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Affichage du bouton de la flèche retour en haut
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.homepage_advanced_search_button);

        // FROM_LIST only changes which statistic is sent: an action when the screen was opened
        // from the results list, a view otherwise. The same extra is read again just below to hide
        // the fragment header.
        boolean bFromList = getIntent().getExtras().getBoolean("FROM_LIST");
        if (bFromList) {
            sendStatAction("result.filters.form");
        } else {
            sendStatView("search.full.form");
        }
        // The fragment is declared in the layout set above, so it can be looked up by id right
        // after setContentView.
        customSearchFragment = (CustomSearchTabletFragment) getSupportFragmentManager()
                .findFragmentById(R.id.custom_list_fragment);

        // Les modification de tris ne sont plus valable, on cache les autres tris
        if (getIntent().getExtras().getBoolean("FROM_LIST"))
            customSearchFragment.hideHeader();


        // En cas de modification depuis la liste
        customSearchFragment.setParams(MyOptionsRequestManager.getInstance().getOrderMethod(),
                MyOptionsRequestManager.getInstance().getAscOrDesc());
        // setParams just received the sort method and direction already held by the singleton, so
        // the title starts from the sort that is currently in use.
        customSearchFragment.initTitle();

        locationManager = new LocationManager();
        locationListener = new LocationHelperListener(this, this);
        launchSearch = (Button) findViewById(R.id.buttonSearch);
        clearAddress = (ImageView) findViewById(R.id.clear_search);
        address_search = (EditText) findViewById(R.id.search);
        // With no key listener the field cannot be typed into. Its text only changes from code,
        // and a click opens the address activity instead.
        address_search.setKeyListener(null);
        address_search.requestFocus();
        arroundMe = (LinearLayout) findViewById(R.id.around_me);

        arroundMe.setOnClickListener(this);

        // Every fresh screen treats the location as a user-typed, uncertain entry until "around
        // me" or a disambiguation clears the flag.
        isUserTypedEntryUnsureLocation = true;

        // The singleton database helper is handed to getFinalSearchQuery for each search case in
        // onClick.
        db = MySQLiteHelper.getInstance();
        clearAddress.setOnClickListener(this);
        address_search.setOnClickListener(this);
        launchSearch.setOnClickListener(this);

        //les valeurs de strict et onMyWay ne sont pas initialisées
        MyOptionsRequestManager.getInstance().setStrictOrNot(true);
        // Resetting strict to true and onMyWay to false on every opening gives the case selection
        // in onClick known starting values.
        MyOptionsRequestManager.getInstance().setOnMyWay(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow takes the same path as the back key, then still falls through to super.
        switch (item.getItemId()) {
            /*
             * Bouton retour style Android
             */
            case android.R.id.home:
                backFromActivityWithRequestCode();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called; backFromActivityWithRequestCode sets the result and finishes by
        // itself.
        backFromActivityWithRequestCode();
    }

    /**
     * Force l'activité parente à se rafraichir
     */
    public void backFromActivityWithRequestCode() {
        // Any exception here is only logged, so on failure the activity stays open and no result
        // is set.
        try {
            // The launching intent is reused as the result, so the extras it arrived with (such as
            // FROM_LIST) are returned alongside the new ones.
            Intent intent = getIntent();


            // The address is returned only when both a position and a search address are set. For
            // example, an address picked without "around me" has no position, so it is not
            // returned.
            if ((MyOptionsRequestManager.getInstance().getMyPosition() != null && MyOptionsRequestManager.getInstance()
                    .getSearchAddress() != null)) {
                intent.putExtra("location", MyOptionsRequestManager.getInstance()
                        .getSearchAddress());
            }

            // The flag is always returned, but the location string only when the flag is true. The
            // string is read before the refresh call below.
            intent.putExtra("isSearchFromAutomaticAmbiguity", isUserTypedEntryUnsureLocation);
            if (isUserTypedEntryUnsureLocation) {
                intent.putExtra("locationString", MyOptionsRequestManager.getInstance().getLocationString());
            }

            // Enleve tous les critères
            MyOptionsRequestManager.getInstance().refresh(this,
                    MyOptionsRequestManager.getInstance().getLocationString(), 0);

            // RESULT_OK is set after the criteria were reset, so the caller receives only the
            // extras captured above.
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The field is disabled in onClick before the address activity opens, so it is made
        // clickable again here. The null check covers the field being cleared in onDestroy.
        if (address_search != null) {
            address_search.setClickable(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Purge le memory leak

        if (customSearchFragment != null && customSearchFragment.getView() != null) {
            // Drawables of the fragment view, the content frame and the clear icon are released
            // before the references are dropped, and super.onDestroy runs last.
            MRO_Application.getInstance().unbindDrawables(customSearchFragment.getView());
        }
        customSearchFragment = null;

        if (findViewById(R.id.content_frame) != null) {
            MRO_Application.getInstance().unbindDrawables(findViewById(R.id.content_frame));
        }

        if (clearAddress != null) {
            MRO_Application.getInstance().unbindDrawables(clearAddress);
        }

        address_search = null;

        launchSearch = null;
        db = null;
        webServiceProgressDialog = null;
        super.onDestroy();
    }

    /**
     * Gère les events de clics sur les boutons de cette vue
     */
    @Override
    public void onClick(View arg0) {
        // The same handler serves four views, told apart by id: search button, address field,
        // clear icon and "around me".
        if (arg0.getId() == R.id.buttonSearch) {
            // On empeche de cliquer sur le bouton pendant une seconde
            launchSearch.setClickable(false);

            // CUSTOM_SEARCH marks the results screen as opened from this form. SQL_QUERY is added
            // by whichever case below matches.
            Intent myIntent = new Intent(MRO_CustomSearchTabletActivity.this, MRO_ListOfResultsTabletActivity.class);
            myIntent.putExtra("CUSTOM_SEARCH", true);

            /**
             * 1. Cas de la recherche avec adresse et pas en mode "On the way"
             */
            if ((MyOptionsRequestManager.getInstance().isStrictOrNot())
                    && (MyOptionsRequestManager.getInstance().getSearchAddress() != null)
                    && (MyOptionsRequestManager.getInstance().getSearchAddress().getLocationType()
                    != GeocodedLocationType.LOCATION_TYPE_ADDRESS)
                    && MyOptionsRequestManager.getInstance().isOnMyWay() == false) {
                // Recherche stricte
                Log.i(TAG, "Recherche stricte avec Postcode");
                // Case 1 needs strict on, a search address whose type is not
                // LOCATION_TYPE_ADDRESS, and onMyWay off. Its results are ordered by relevancy
                // with a non-circular query.
                MyOptionsRequestManager.getInstance().setOrderMethod(SortType.RELEVANCY.getValue());
                String sqlQuery = "";
                boolean bCirculaireQueryByDistance = false;// Doit TOUJOURS etre a FALSE pour une recherche stricte

                sqlQuery = MyOptionsRequestManager.getInstance().getFinalSearchQuery(
                        bCirculaireQueryByDistance, db);
                myIntent.putExtra("SQL_QUERY", sqlQuery);
            }
            /**
             * 2. Cas de la recherche en mode "On the way"
             */
            else if (MyOptionsRequestManager.getInstance().isOnMyWay()) {
                // Reached only when case 1 failed and onMyWay is on. It forces strict off and
                // distance order, and builds a circular query.
                MyOptionsRequestManager.getInstance().setStrictOrNot(false);
                MyOptionsRequestManager.getInstance().setOrderMethod(SortType.DISTANCE.getValue());

                Log.i(TAG, "Recherche concentrique OnMyWay ou normal si distance trop grande");
                String sqlQuery = "";
                boolean bCirculaireQueryByDistance = true;
                sqlQuery = MyOptionsRequestManager.getInstance().getFinalSearchQuery(
                        bCirculaireQueryByDistance, db);
                myIntent.putExtra("SQL_QUERY", sqlQuery);
            }

            /**
             * 3. Cas de la recherche avec adresse et en mode "Autour de moi"
             */
            else if (MyOptionsRequestManager.getInstance().isAroundMe()
                    || MyOptionsRequestManager.getInstance().getMyPosition() != null) {
                // On est en recherche autour de moi ou avec une position
                Log.i(TAG, "Recherche autour de moi");

                // Case 3 covers "around me" or any known position. Around me always sorts by
                // distance and turns strict off. A position without around me keeps strict as it
                // is and sorts by relevancy when strict, by distance otherwise.
                if (MyOptionsRequestManager.getInstance().isAroundMe()) {
                    MyOptionsRequestManager.getInstance().setOrderMethod(SortType.DISTANCE.getValue());
                    MyOptionsRequestManager.getInstance().setStrictOrNot(false);
                } else {
                    // Dans le cas ou l'adresse est présente dans le champ texte, utiliser le tri pertinence
                    if (MyOptionsRequestManager.getInstance().isStrictOrNot()) {
                        MyOptionsRequestManager.getInstance().setOrderMethod(SortType.RELEVANCY.getValue());
                    } else {
                        MyOptionsRequestManager.getInstance().setOrderMethod(SortType.DISTANCE.getValue());
                    }

                }
                // onMyWay is forced off so it cannot affect this query.
                MyOptionsRequestManager.getInstance().setOnMyWay(false);

                String sqlQuery = "";
                boolean bCirculaireQueryByDistance = true;
                sqlQuery = MyOptionsRequestManager.getInstance().getFinalSearchQuery(
                        bCirculaireQueryByDistance, db);
                myIntent.putExtra("SQL_QUERY", sqlQuery);
            }
            /**
             * 4. Cas de la recherche sans adresse et sans chercher autour de moi
             */
            else if (MyOptionsRequestManager.getInstance().getMyPosition() == null
                    && MyOptionsRequestManager.getInstance().getSearchAddress() == null) {
                // Recherche sans parametre, en integrant la position courante si elle est connue
                Log.i(TAG, "Recherche sans parametres");
                // Case 4 needs both position and address to be null. When none of the four match,
                // for example strict on with an address of type LOCATION_TYPE_ADDRESS and no
                // position, the intent is started without SQL_QUERY.
                String sqlQuery = "";
                MyOptionsRequestManager.getInstance().setStrictOrNot(true);
                MyOptionsRequestManager.getInstance().setOnMyWay(false);
                // A known device location is still injected as the position, so this "no
                // parameter" search can still build a circular query around it while aroundMe
                // stays false.
                if (MRO_Application.myLocation != null) {
                    MyOptionsRequestManager.getInstance().setMyPosition(MRO_Application.myLocation);
                }
                MyOptionsRequestManager.getInstance().setAroundMe(false);
                MyOptionsRequestManager.getInstance().setOrderMethod(SortType.RELEVANCY.getValue());
                boolean bCirculaireQueryByDistance = true;
                sqlQuery = MyOptionsRequestManager.getInstance().getFinalSearchQuery(
                        bCirculaireQueryByDistance, db);
                myIntent.putExtra("SQL_QUERY", sqlQuery);
            }

            // The button was made unclickable above and is re-enabled 1000 ms later on the main
            // looper. The null check covers onDestroy having cleared the field within that second.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (launchSearch != null) {
                        launchSearch.setEnabled(true);
                        launchSearch.setClickable(true);
                    }
                }
            }, 1000);

            // The results screen starts at once. The delayed re-enable above does not hold it
            // back.
            startActivity(myIntent);
        } else if (arg0.getId() == R.id.search) {
            // Le search est cliquable, lors du retour d l'activité on réactive le clic
            address_search.setClickable(false);

            // Request code 1 is the only one onActivityResult handles.
            Intent i = new Intent(MRO_CustomSearchTabletActivity.this, MRO_SearchAddressActivity.class);
            i.putExtra("CUSTOM_SEARCH", true);
            // The address activity is pre-filled with the current formatted address when one is
            // set.
            if (MyOptionsRequestManager.getInstance().getSearchAddress() != null)
                i.putExtra("CUSTOM_SEARCH_TEXT", MyOptionsRequestManager.getInstance()
                        .getSearchAddress().getFormattedAddress());

            startActivityForResult(i, 1);
        } else if (arg0.getId() == R.id.clear_search) {
            // Supprime l'adresse
            address_search.setText(getResources().getString(R.string.advanced_research_textfield_address_placeholder));
            // Clearing restores the same defaults as onCreate (strict on, onMyWay off) and also
            // drops the address, the position and "around me".
            MyOptionsRequestManager.getInstance().setSearchAddress(null);
            MyOptionsRequestManager.getInstance().setMyPosition(null);
            MyOptionsRequestManager.getInstance().setAroundMe(false);
            MyOptionsRequestManager.getInstance().setStrictOrNot(true);
            MyOptionsRequestManager.getInstance().setOnMyWay(false);

            // On supprime le nombre de resultats
            resetSearchButtonResultNumber();

            // On réinitialise le nombre de résultats
            customSearchFragment.updateListFilter();
        } else if (arg0.getId() == R.id.around_me) {

            // Either fine or coarse location is enough. Without both, an alert offering this app's
            // settings page is shown and nothing in the singleton changes.
            if (!(ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                showLocationPermissionAlert();
                return;
            }

            // Distance ascending, strict off and aroundMe on are stored before geolocation starts,
            // so a search pressed while waiting for the fix already falls into case 3.
            MyOptionsRequestManager.getInstance().setOrderMethod(SortType.DISTANCE.getValue());
            MyOptionsRequestManager.getInstance().setAscOrDesc(SortOrder.ASC.getValue());
            MyOptionsRequestManager.getInstance().setStrictOrNot(false);
            MyOptionsRequestManager.getInstance().setAroundMe(true);
            locationManager.launchGeolocSearch(this, locationListener);
            // A geolocated position is not a typed entry, so the result and results intents will
            // not carry locationString.
            isUserTypedEntryUnsureLocation = false;
        }
    }

    /**
     * Lors du retour d'activité d'un critère de recherche je me prépare à exécuter la requete à nouveau mise à jour
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the address activity (request code 1) with RESULT_OK are used. A
        // cancelled pick leaves every criterion as it was.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {

                // On ferme le clavier Android
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden using the window token of the fragment's
                // chiefOrRestEditText.
                imm.hideSoftInputFromWindow(customSearchFragment.chiefOrRestEditText.getWindowToken(), 0);

                /**
                 * On prend la location et on en tire une AddressLocation, ainsi GeocodedLocation est utilisable dans les
                 * cas d'appels au WebService en réusant quand meme la base SQL
                 */
                GeocodedLocation searchLocation = data.getParcelableExtra("location");

                // Wrapping the returned GeocodedLocation in an AddressLocation lets the same
                // object feed both the SQL query and webservice calls.
                AddressLocation addressLocation = new AddressLocation(searchLocation);

                // On a cliqué sur 'Autour de moi'
                if (data.getExtras().get("AroundMe") != null) {
                    // When the pick came from the address screen's "around me", aroundMe stays
                    // false but a position is built from the address coordinates. onClick then
                    // uses case 3 with strict deciding the sort. "search" is only the provider
                    // name given to the Location.
                    MyOptionsRequestManager.getInstance().setAroundMe(false);

                    Location location = new Location("search");
                    location.setLatitude(addressLocation.getLatitude());
                    location.setLongitude(addressLocation.getLongitude());

                    MyOptionsRequestManager.getInstance().setMyPosition(location);
                    MyOptionsRequestManager.getInstance().setLocationString(
                            data.getStringExtra("locationString"));
                    MyOptionsRequestManager.getInstance().setSearchAddress(addressLocation);
                    address_search.setText(data.getStringExtra("locationString"));

                    MyOptionsRequestManager.getInstance().setOnMyWay(false);
                } else {

                    // A plain address sets no position, so with strict on the onClick case depends
                    // on the address type. District and ISO are copied only when the extras are
                    // present.
                    address_search.setText(data.getStringExtra("locationString"));

                    if (data.hasExtra("district"))
                        addressLocation.setDistrict(data.getStringExtra("district"));
                    if (data.hasExtra("ISO"))
                        addressLocation.setCountryISO(data.getStringExtra("ISO"));

                    // The location string is read back from the field just filled, so both hold
                    // the same text.
                    MyOptionsRequestManager.getInstance().setLocationString(address_search.getText().toString());
                    MyOptionsRequestManager.getInstance().setSearchAddress(addressLocation);
                }

                // A chosen address always enables the search button and shows the clear icon,
                // before the count is refreshed.
                updateSearchButtonTextColor(true);
                clearAddress.setVisibility(View.VISIBLE);

                // On met à jour le nombre de résultats
                customSearchFragment.updateListFilter();
            }
        }
    }

    /**
     * Counts below 100000 are shown in brackets. For example, 42 gives the search label followed
     * by " (42)", while 100000 or more shows only the label. A count of 0 disables the button and
     * any other count enables it.
     */
    public void updateSearchButtonResultNumber(long nbResult) {

        if (nbResult < 100000)
            launchSearch.setText(getResources().getString(R.string.search) + " (" + nbResult + ")");
        else
            launchSearch.setText(getResources().getString(R.string.search));

        if (nbResult == 0)
            updateSearchButtonTextColor(false);
        else
            updateSearchButtonTextColor(true);

    }

    /**
     * Only the text and colour are reset here. The enabled state is left as it was.
     */
    public void resetSearchButtonResultNumber() {
        launchSearch.setText(getResources().getString(R.string.search));
        // From API 23 getColor takes a theme argument (null here). Older versions use the
        // one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= 23)
            launchSearch.setTextColor(getResources().getColor(R.color.search_red_text_disable, null));
        else
            launchSearch.setTextColor(getResources().getColor(R.color.search_red_text_disable));
    }

    public void setDefaultSearchButtonText() {
        launchSearch.setText(getResources().getString(R.string.search));
    }

    /**
     * Enabled state and colour always change together: menu_uns when enabled,
     * search_red_text_disable when disabled.
     */
    public void updateSearchButtonTextColor(boolean isOn) {
        if (isOn) {
            launchSearch.setEnabled(true);
            if (android.os.Build.VERSION.SDK_INT >= 23)
                launchSearch.setTextColor(getResources().getColor(R.color.menu_uns, null));
            else
                launchSearch.setTextColor(getResources().getColor(R.color.menu_uns));
        } else {
            launchSearch.setEnabled(false);
            if (android.os.Build.VERSION.SDK_INT >= 23)
                launchSearch.setTextColor(getResources().getColor(R.color.search_red_text_disable, null));
            else
                launchSearch.setTextColor(getResources().getColor(R.color.search_red_text_disable));
        }

    }

    /*
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Each selected filter (facilities, prices, ...) is stored in MyOptionsRequestManager
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
     */
    @Override
    public void onDistinctionsSelected(int position) {
        // position indexes the singleton's distinctions list, which must line up with the
        // fragment's rows. Positions 3 and 4 also set the dedicated BibGourmand and MichelinRouge
        // flags, and the count is recomputed after every toggle.
        CustomSearchFilterVO filter = MyOptionsRequestManager.getInstance().getDistinctions().get(position);
        filter.setSelected(true);

        if (position == 3)
            MyOptionsRequestManager.getInstance().setIsBibGourmand(true);
        if (position == 4)
            MyOptionsRequestManager.getInstance().setIsMichelinRouge(true);

        customSearchFragment.updateListFilter();
    }

    @Override
    public void onDistinctionsUnselected(int position) {
        // Mirror of onDistinctionsSelected, clearing the same flag and the same two dedicated
        // flags for positions 3 and 4.
        CustomSearchFilterVO filter = MyOptionsRequestManager.getInstance().getDistinctions().get(position);
        filter.setSelected(false);

        if (position == 3)
            MyOptionsRequestManager.getInstance().setIsBibGourmand(false);
        if (position == 4)
            MyOptionsRequestManager.getInstance().setIsMichelinRouge(false);

        customSearchFragment.updateListFilter();
    }

    // Called whenever a price range is selected
    @Override
    public void onPricesSelected(int position) {
        // Same pattern for prices: the item at position in the singleton's prices list is marked,
        // then the fragment recounts.
        CustomSearchFilterVO filter = MyOptionsRequestManager.getInstance().getPrices().get(position);
        filter.setSelected(true);

        customSearchFragment.updateListFilter();
    }

    @Override
    public void onPricesUnselected(int position) {
        // Unmarks the price at position. There is no range check, so position must exist in the
        // list.
        CustomSearchFilterVO filter = MyOptionsRequestManager.getInstance().getPrices().get(position);
        filter.setSelected(false);

        customSearchFragment.updateListFilter();
    }

    @Override
    public void onEquipementsSelected(int position) {
        // Facilities list from the singleton, toggled the same way as prices.
        CustomSearchFilterVO filter = MyOptionsRequestManager.getInstance().getFacilities().get(position);
        filter.setSelected(true);

        customSearchFragment.updateListFilter();
    }

    @Override
    public void onEquipementsUnselected(int position) {
        CustomSearchFilterVO filter = MyOptionsRequestManager.getInstance().getFacilities().get(position);
        filter.setSelected(false);

        customSearchFragment.updateListFilter();
    }

    @Override
    public void onSpecialiteSelected(int position) {
        // Specialities list from the singleton, toggled the same way as prices.
        CustomSearchFilterVO filter = MyOptionsRequestManager.getInstance().getSpecialites().get(position);
        filter.setSelected(true);

        customSearchFragment.updateListFilter();
    }

    @Override
    public void onSpecialiteUnselected(int position) {
        CustomSearchFilterVO filter = MyOptionsRequestManager.getInstance().getSpecialites().get(position);
        filter.setSelected(false);

        customSearchFragment.updateListFilter();
    }

    @Override
    public void onOffersSelected(int position, MRO_SaleEventObject saleEvent) {
        // Offres
        CustomSearchFilterVO filter = MyOptionsRequestManager.getInstance().getOffers().get(position);
        // The offer row is marked even when no sales event comes with it.
        filter.setSelected(true);

        // Offre liée à un sales event
        if (saleEvent != null) {
            // On crée la liste des sales events si besoin
            if (MyOptionsRequestManager.getInstance().getSalesEvents() == null) {
                // The sales-events list is created lazily on first use. The contains check below
                // keeps it free of duplicates according to MRO_SaleEventObject equality.
                MyOptionsRequestManager.getInstance().setSalesEvents(new ArrayList<MRO_SaleEventObject>());
            }

            // On ajoute la nouvelle valeur
            if (!MyOptionsRequestManager.getInstance().getSalesEvents().contains(saleEvent))
                MyOptionsRequestManager.getInstance().getSalesEvents().add(saleEvent);

        }

        customSearchFragment.updateListFilter();
    }

    @Override
    public void onOffersUnselected(int position, MRO_SaleEventObject saleEvent) {
        // Offres
        CustomSearchFilterVO filter = MyOptionsRequestManager.getInstance().getOffers().get(position);
        filter.setSelected(false);

        // Offre liée à un sales event
        if (saleEvent != null) {
            // Nothing happens when the list was never created. remove drops the first element
            // equal to saleEvent.
            if (MyOptionsRequestManager.getInstance().getSalesEvents() != null) {
                // On retire la valeur
                if (MyOptionsRequestManager.getInstance().getSalesEvents().contains(saleEvent))
                    MyOptionsRequestManager.getInstance().getSalesEvents().remove(saleEvent);
            }

        }

        customSearchFragment.updateListFilter();
    }

    /*
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // WEBSERVICES
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
     */

    @Override
    public void onNoRestaurantsFound() {

        // No results: the progress dialog is closed and a long toast shown, and the screen stays
        // open.
        getWebServiceProgressDialog().dismissProgressDialog();

        MyToast.makeText(this, R.string.homepage_no_result_toast, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRestaurantsReceived(ArrayList<Restaurant> restaurants, String poiName, String locationString,
                                      GeocodedLocation location) {
        // The dialog is always dismissed, even when the activity is finishing and the results
        // screen is not opened.
        getWebServiceProgressDialog().dismissProgressDialog();

        // On ne lance pas l'écran résultats si l'activité est en train de se terminer
        if (!isFinishing()) {
            Intent myIntent = new Intent(MRO_CustomSearchTabletActivity.this, MRO_ListOfResultsTabletActivity.class);

            // Les resultats sont conservés dans le manager plutot que dans l'intent
            MyOptionsRequestManager.getInstance().setCurrentSearchedRestaurants(restaurants);
            // The restaurants travel through the singleton, not the intent. The POI name is
            // optional.
            if (poiName != null)
                myIntent.putExtra("poiName", poiName);

            // The location-related extras are added only when a location came back. locationString
            // goes with them only while the entry is still marked uncertain.
            if (location != null) {
                myIntent.putExtra("location", location);
                myIntent.putExtra("isSearchFromAutomaticAmbiguity",
                        isUserTypedEntryUnsureLocation);

                if (isUserTypedEntryUnsureLocation) {
                    myIntent.putExtra("locationString", locationString);
                }

            }


            // Enleve tous les critères
            MyOptionsRequestManager.getInstance().refresh(this, address_search.getText().toString(), 0);

            // The criteria were reset, using the address field's text, before the results screen
            // starts.
            startActivity(myIntent);
        }
    }

    /**
     * The candidate list is ignored. The only effect is that the entry stops being treated as
     * uncertain for later results.
     */
    @Override
    public void onDisambiguityNeeded(List<GeocodedLocation> possibleLocations) {

        /**
         * Si une ambiguité intervient, la saisie n'est plus considérée comme incertaine
         */
        isUserTypedEntryUnsureLocation = false;
    }

    /**
     * The progress dialog is created on first use and is given the request helper.
     */
    @Override
    public void onRestaurantRequestStarted(RestaurantRequestHelper restaurantRequestHelper) {
        // Progress dialog
        getWebServiceProgressDialog().showProgressDialog(restaurantRequestHelper);
    }

    @Override
    public void onRestaurantRequestFinished() {
        getWebServiceProgressDialog().dismissProgressDialog();
    }

    /*
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // GEOLOCATION
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
     */

    @Override
    public void onLocationChangedSuccess(List<Address> addresses, Location location) {

        // The location dialog is closed first, whichever way the rest of this method goes.
        locationManager.dismissDialog();

        // The fix is typed LOCATION_TYPE_ADDRESS, so onClick skips case 1 for it. Since a position
        // is also stored, case 3 applies.
        GeocodedLocation geocodeLoc = new GeocodedLocation();
        geocodeLoc.setLatitude(location.getLatitude());
        geocodeLoc.setLongitude(location.getLongitude());
        geocodeLoc.setLocationType(GeocodedLocationType.LOCATION_TYPE_ADDRESS);

        MyOptionsRequestManager.getInstance().setOrderMethod(SortType.DISTANCE.getValue());
        MyOptionsRequestManager.getInstance().setAscOrDesc(SortOrder.ASC.getValue());

        AddressLocation addressLocation = new AddressLocation(geocodeLoc);
        MyOptionsRequestManager.getInstance().setSearchAddress(addressLocation);

        // The same coordinates are stored as the position used by the circular queries.
        Location currentLocation = new Location("search");
        currentLocation.setLatitude(geocodeLoc.getLatitude());
        currentLocation.setLongitude(geocodeLoc.getLongitude());
        MyOptionsRequestManager.getInstance().setMyPosition(currentLocation);

        if ((addresses != null) && (addresses.size() > 0)) {
            try {

                String formattedAddress = MRO_Utils.formatAddressLines(addresses.get(0));

                MyOptionsRequestManager.getInstance().setLocationString(formattedAddress);
                address_search.setText(formattedAddress);
                MyOptionsRequestManager.getInstance().setOnMyWay(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // On met à jour le nombre de résultats
        customSearchFragment.updateListFilter();
        // The button is enabled even when no address text was produced.
        updateSearchButtonTextColor(true);

        // Stopping the manager and clearing its listener stops later fixes from calling back into
        // this activity.
        locationManager.stop(false);
        locationManager.setListener(null);
    }

    @Override
    public void onLocationChangedError(List<Address> addresses, Location location) {
        // An error still carries a location, which is used as a success with no addresses: the
        // coordinates are stored and the field keeps its text.
        onLocationChangedSuccess(null, location);
    }

    @Override
    public void onCancelLocationRequest() {
        // Cancelling shows the alert that leads to the device location settings, then stops the
        // manager if it exists.
        showLocationDisableAlert();
        if (locationManager != null) {
            locationManager.stop(false);
        }
    }

    @Override
    public void onTimeOutLocationRequest() {
        // A timeout only stops the manager. The search flags already set by the "around me" click
        // stay as they are.
        if (locationManager != null) {
            locationManager.stop(false);
        }
    }

    /**
     * Get the webserviceProgressDialog of this activity's dialog instance
     */
    private WebserviceProgressDialog getWebServiceProgressDialog() {
        // Created on first use. onDestroy drops it, so any later call would build a new one.
        if (webServiceProgressDialog == null) {
            webServiceProgressDialog = new WebserviceProgressDialog(this);
        }
        return webServiceProgressDialog;
    }

    /********************************************************************************************************************************************/
    /*
       Alertes localisation
    */
    public void showLocationPermissionAlert() {
        // Permission denied: the settings button opens this app's details page, built from its
        // package name.
        String title = getString(R.string.gps_error_title);
        String message = getString(R.string.gps_error_message);
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        showLocationAlert(title, message, intent);
    }

    public void showLocationDisableAlert() {
        String title = getString(R.string.gps_error_title);
        String message = getString(R.string.gps_error_message);
        // Location turned off: the settings button opens the device location source settings.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        showLocationAlert(title, message, intent);
    }

    /**
     * The positive button starts the given settings intent and the negative one only cancels. Both
     * alerts share the same title and message.
     */
    private void showLocationAlert(String title, String message, final Intent intent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.gps_error_reglages),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(intent);
                    }
                });
        builder.setNegativeButton(getString(R.string.gps_error_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
}
