/*
 * Builds the home screen with three tappable blocks: a plain address search, a filtered search and
 * a nearby search. Each tap writes sort, order and position choices into the shared
 * MyOptionsRequestManager singleton and then starts another activity. The nearby case first asks
 * LocationManager for a fix, and the result comes back through the LocationHelperListener and
 * LocationManager callbacks. A fix or a single geocoded match reaches launchSearch, which copies
 * sortBy, orderBy and locationString into the singleton before opening the results list.
 * onCreateView must run before any click or callback, because it creates the managers, the helper
 * and the progress dialog that those methods use.
 */
package com.telsavel.restaurants.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvetor.poi.mr.enums.SortOrder;
import com.garvetor.poi.mr.enums.SortType;
import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.enums.GeocodedLocationType;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.MRO_CustomSearchOfflineActivity;
import com.telsavel.restaurants.MRO_CustomSearchTabletActivity;
import com.telsavel.restaurants.MRO_ListOfResultsTabletActivity;
import com.telsavel.restaurants.MRO_SearchAddressActivity;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.managers.LocationManager;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;
import com.telsavel.restaurants.managers.RestaurantsSearchManager;
import com.telsavel.restaurants.online.helpers.LocationHelperListener;
import com.telsavel.restaurants.online.helpers.RestaurantRequestHelper;
import com.telsavel.restaurants.online.ui.dialog.MyToast;
import com.telsavel.restaurants.online.ui.dialog.WebserviceProgressDialog;
import com.telsavel.restaurants.sql.model.AddressLocation;
import com.telsavel.restaurants.sql.model.Restaurant;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements four callback interfaces, so clicks, location fixes, geocoding answers and restaurant
 * search events all arrive in this one fragment.
 */
public class HomePageFragment extends Fragment implements View.OnClickListener, LocationHelperListener.LocationHelperListenerCallback, RestaurantsSearchManager.RestaurantManagerCallback, LocationManager.LocationManagerCallback {
    FrameLayout mainView;
    LinearLayout search;
    LinearLayout custom_search;
    LinearLayout arroundMe;
    private RestaurantsSearchManager restaurantManager;
    private WebserviceProgressDialog webServiceProgressDialog;
    private LocationManager locationManager;
    LocationHelperListener locationHelperListener;
    /**
     * Sent to the results activity as isSearchFromAutomaticAmbiguity; when it is true, the
     * locationString extra is added as well. Each launch*Search method resets it to false before a
     * geolocation starts.
     */
    private boolean isUserTypedEntryUnsureLocation;
    /**
     * Set from outside through setGuideMichelin and setPromoSearch, and copied into the singleton
     * only when restaurants are received.
     */
    private boolean isSearchOptionGuideMichelin;
    private boolean isSearchOptionSpecialOffer;
    /**
     * Holds the text the user typed for a single geocoded match, set in oneLocationFound. It
     * starts empty and is nulled in onDestroy.
     */
    public String locationString = "";

    /**
     * sortBy holds a SortType value (the order method) and orderBy holds a SortOrder value
     * (ascending or descending); note the crossover when they are passed on as ascOrDesc and
     * orderMethod.
     */
    private String sortBy;
    private String orderBy;


    /**
     * Returns a fresh fragment with no arguments bundle; all setup happens in onCreateView.
     */
    public static Fragment newInstance(int sectionNumber) {
        HomePageFragment fragment = new HomePageFragment();
        return fragment;
    }

    @SuppressLint("NewApi") @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                                               Bundle savedInstanceState) {
// inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.homepage, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_title);
        mainView = (FrameLayout) rootView.findViewById(R.id.mainView);
        search = (LinearLayout) rootView.findViewById(R.id.search);
        custom_search = (LinearLayout) rootView.findViewById(R.id.custom_search);
        arroundMe = (LinearLayout) rootView.findViewById(R.id.around_me);
        search.setOnClickListener(this);
        custom_search.setOnClickListener(this);
        arroundMe.setOnClickListener(this);
        // The screen_type string resource tells phone layouts from tablet ones; only phones get
        // the background image.
        if (getString(R.string.screen_type).equals("phone")) {
            // API 22 and above use the getDrawable overload that takes a theme, passing null;
            // older versions use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                mainView.setBackground(getResources().getDrawable(R.drawable.fond_image, null));
        }else{
                mainView.setBackground(getResources().getDrawable(R.drawable.fond_image));
            }
        }
        LinearLayout footer=(LinearLayout) rootView.findViewById(R.id.footer_block);
        footer.setVisibility(View.GONE);
        // Default ordering is relevancy, descending, until a nearby path switches it to distance,
        // ascending.
        sortBy = SortType.RELEVANCY.getValue();
        orderBy = SortOrder.DESC.getValue();
        webServiceProgressDialog = new WebserviceProgressDialog(getActivity());
        restaurantManager = new RestaurantsSearchManager(getActivity());
        locationManager = new LocationManager();
        // The helper gets this fragment as its callback target, so geocoding answers come back to
        // oneLocationFound, moreThanOneLocationFound and noLocationFound.
        locationHelperListener = new LocationHelperListener(getActivity(), HomePageFragment.this);
        return rootView;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    /**
     * onClick disables a block so a double tap cannot open its activity twice; coming back to this
     * screen makes all three blocks clickable again. The null checks cover views that are not
     * there.
     */
    @Override public void onResume() {
        super.onResume();
        if (search != null)
            search.setClickable(true);
        if (custom_search != null)
            custom_search.setClickable(true);
        if (arroundMe != null)
            arroundMe.setClickable(true);
    }

    /**
     * Drawables are unbound and every reference is nulled so the views and helpers can be
     * collected with the fragment. Location updates stop here; a restaurant or place answer that
     * arrives after this still calls arroundMe.setClickable and would then hit a null view.
     */
    @SuppressLint ("NewApi") @Override public void onDestroy() {
        super.onDestroy();
        if (mainView != null) {
            mainView.setBackground(null);
            MRO_Application.getInstance().unbindDrawables(mainView);
        }
        if (search != null)
            MRO_Application.getInstance().unbindDrawables(search);
        search = null;
        if (arroundMe != null)
            MRO_Application.getInstance().unbindDrawables(arroundMe);
        arroundMe = null;
        if (custom_search != null)
            MRO_Application.getInstance().unbindDrawables(custom_search);
        custom_search = null;
        if (locationManager != null)
            locationManager.stop(false);
        locationHelperListener = null;
        locationManager = null;
        restaurantManager = null;
        webServiceProgressDialog = null;
        locationString = null;
        orderBy = null;
        sortBy = null;
    }


    @Override
    public void onClick(View v) {
        // Filters are cleared on every tap, before the branch for the tapped view is chosen.
        MyOptionsRequestManager.getInstance().clearFilterParams();
        if (v.getId() == R.id.search) {
            MyOptionsRequestManager.getInstance().clearFilterParams();
            // The block stays disabled until onResume runs on return from the address screen.
            search.setClickable(false);
            Intent intentCustomSearch = new Intent(getActivity(), MRO_SearchAddressActivity.class);
            intentCustomSearch.putExtra("CUSTOM_SEARCH", false);
            getActivity().startActivity(intentCustomSearch);
        } else if (v.getId() == R.id.custom_search) {
            custom_search.setClickable(false);
            // The filtered search starts from relevancy, descending, with no saved address and no
            // saved position, so earlier nearby or address choices do not carry over.
            MyOptionsRequestManager.getInstance().setOrderMethod(SortType.RELEVANCY.getValue());
            MyOptionsRequestManager.getInstance().setAscOrDesc(SortOrder.DESC.getValue());
            MyOptionsRequestManager.getInstance().setSearchAddress(null);
            MyOptionsRequestManager.getInstance().setMyPosition(null);
            Intent intentCustomSearch;
            // Tablet layouts open the tablet filter screen; every other screen_type value opens
            // the offline one.
            if (getString(R.string.screen_type).equals("tablet")){
                intentCustomSearch = new Intent(getActivity(), MRO_CustomSearchTabletActivity.class);
            }else {
                intentCustomSearch = new Intent(getActivity(), MRO_CustomSearchOfflineActivity.class);
        }
            intentCustomSearch.putExtra("FROM_LIST", false);
            getActivity().startActivity(intentCustomSearch);
        } else if (v.getId() == R.id.around_me) {
            Boolean locationAllowed=false;
            // either fine or coarse location is enough
            if (ActivityCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationAllowed=true;
            }

            // Without either permission, a dialog that leads to this app's settings page is shown
            // and the block stays clickable, because no location request is made.
            if (!locationAllowed){
                showLocationPermissionAlert();
                return;
            }


            // The block stays pressed and disabled until a location, geocoding or restaurant
            // callback sets it clickable again.
            arroundMe.setPressed(true);
            arroundMe.setClickable(false);
            // Nearest first: distance, ascending, stored both in the fields and in the singleton.
            orderBy = SortOrder.ASC.getValue();
            sortBy = SortType.DISTANCE.getValue();
            MyOptionsRequestManager.getInstance().setAroundMe(true);
            MyOptionsRequestManager.getInstance().setOrderMethod(SortType.DISTANCE.getValue());
            MyOptionsRequestManager.getInstance().setAscOrDesc(SortOrder.ASC.getValue());
            // Returns at once; the answer arrives later through onLocationChangedSuccess,
            // onLocationChangedError, onCancelLocationRequest or onTimeOutLocationRequest.
            launchNearbySearch(locationHelperListener);
        } else if (v.getId() == R.id.footerButtonRight) {
            MyOptionsRequestManager.getInstance().refreshHomeData(false, true);
            launchMichelinGuideSearch(locationHelperListener);
        } else if (v.getId() == R.id.footerButtonLeft) {
            MyOptionsRequestManager.getInstance().refreshHomeData(true, false);
            launchSpecialOfferSearch(locationHelperListener);
        }
    }

    /**
     * This method and the two after it take the same steps. Each needs locationManager, so it only
     * works between onCreateView and onDestroy.
     */
    public void launchSpecialOfferSearch(LocationHelperListener locationHelperListener) {
        MyOptionsRequestManager.getInstance().clearFilterParams();
        locationManager.launchGeolocSearch(getActivity(), locationHelperListener);
        isUserTypedEntryUnsureLocation = false;
    }

    public void launchMichelinGuideSearch(LocationHelperListener locationHelperListener) {
        MyOptionsRequestManager.getInstance().clearFilterParams();
        locationManager.launchGeolocSearch(getActivity(), locationHelperListener);
        isUserTypedEntryUnsureLocation = false;
    }

    public void launchNearbySearch(LocationHelperListener locationHelperListener) {
        MyOptionsRequestManager.getInstance().clearFilterParams();
        locationManager.launchGeolocSearch(getActivity(), locationHelperListener);
        isUserTypedEntryUnsureLocation = false;
    }

    /**
     * With no attached activity, only the order method is stored and nothing opens.
     */
    public void launchSearch(GeocodedLocation location, String ascOrDesc, String orderMethod) {
        MyOptionsRequestManager.getInstance().setOrderMethod(orderMethod);
        if (getActivity() != null) {
            Intent intentSearchListPager = new Intent(getActivity(), MRO_ListOfResultsTabletActivity.class);
            intentSearchListPager.putExtra("isSearchFromAutomaticAmbiguity", isUserTypedEntryUnsureLocation);
            // The typed text goes into the intent only for an entry flagged as an uncertain
            // location; the singleton gets it either way.
            if (isUserTypedEntryUnsureLocation) {
                intentSearchListPager.putExtra("locationString", locationString);
            }
            MyOptionsRequestManager.getInstance().setLocationString(locationString);
            MyOptionsRequestManager.getInstance().setOrderMethod(orderMethod);
            MyOptionsRequestManager.getInstance().setAscOrDesc(ascOrDesc);
            getActivity().startActivity(intentSearchListPager);
        }
    }

    @Override
    public void onLocationChangedSuccess(List<Address> addresses, Location location) {
        // Only the latitude and longitude of the fix are used; the geocoded address list is not
        // read.
        GeocodedLocation currentGeoloc = new GeocodedLocation();
        currentGeoloc.setLatitude(location.getLatitude());
        currentGeoloc.setLongitude(location.getLongitude());
        MyOptionsRequestManager.getInstance().setMyPosition(location);
        MyOptionsRequestManager.getInstance().setOrderMethod(SortType.DISTANCE.getValue());
        MyOptionsRequestManager.getInstance().setAscOrDesc(SortOrder.ASC.getValue());
        orderBy = SortOrder.ASC.getValue();
        sortBy = SortType.DISTANCE.getValue();
        // Stopping updates and detaching the listener means a later fix cannot start a second
        // results screen.
        if (locationManager != null) {
            locationManager.stop(false);
            locationManager.setListener(null);
        }
        // orderBy goes in as ascOrDesc and sortBy as orderMethod, giving ascending and distance.
        launchSearch(currentGeoloc, orderBy, sortBy);
    }

    @Override
    public void onLocationChangedError(List<Address> addresses, Location location) {
        // An error still carries a Location, so it is handled like a success, which already stops
        // the manager. The block is then made clickable again.
        onLocationChangedSuccess(null, location);
        if (locationManager != null) {
            locationManager.stop(false);
            locationManager.setListener(null);
        }
        arroundMe.setClickable(true);
    }

    @Override
    public void onCancelLocationRequest() {
        // A cancelled request leads the user to the system location settings so location can be
        // turned on; the block becomes clickable again for a retry.
        showLocationDisableAlert();
        if (locationManager != null)
            locationManager.stop(false);
        if (arroundMe != null)
            arroundMe.setClickable(true);

    }

    @Override
    public void onTimeOutLocationRequest() {
        // A timeout stops the manager and re-enables the block without showing any message.
        if (locationManager != null)
            locationManager.stop(false);
        if (arroundMe != null)
            arroundMe.setClickable(true);
    }

    /**
     * The progress dialog is dismissed here only when it is not showing;
     * onRestaurantRequestFinished below dismisses it when it is showing.
     */
    @Override
    public void onNoRestaurantsFound() {
        if (webServiceProgressDialog != null) {
            if (!webServiceProgressDialog.isShowing()) {
                if (getActivity() != null) {
                    webServiceProgressDialog.dismissProgressDialog();
                }
            }
        }
        arroundMe.setClickable(true);
        onRestaurantRequestFinished();
        // A long toast tells the user that nothing was found.
        MyToast.makeText(getActivity(), R.string.homepage_no_result_toast, Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void onRestaurantsReceived(ArrayList<Restaurant> restaurantList,
                                      String ascOrDesc,
                                      String orderMethod,
                                      GeocodedLocation originLocation) {
        // The progress dialog is closed and the block re-enabled before the results screen is
        // opened.
        onRestaurantRequestFinished();
        arroundMe.setClickable(true);
        if (webServiceProgressDialog != null) {
            if (!webServiceProgressDialog.isShowing()) {
                webServiceProgressDialog.dismissProgressDialog();
            }
        }
        if (getActivity() != null) {
            Intent intentSearchListPager = new Intent(getActivity(), MRO_ListOfResultsTabletActivity.class);
            // The restaurant list goes through the singleton, not the intent; only the origin
            // location and flags travel as extras.
            MyOptionsRequestManager.getInstance().setCurrentSearchedRestaurants(restaurantList);
            intentSearchListPager.putExtra("location", originLocation);
            intentSearchListPager.putExtra("isSearchFromAutomaticAmbiguity", isUserTypedEntryUnsureLocation);
            if (isUserTypedEntryUnsureLocation) {
                intentSearchListPager.putExtra("locationString", locationString);
            }
            MyOptionsRequestManager.getInstance().setIsMichelinRouge(isSearchOptionGuideMichelin);
            MyOptionsRequestManager.getInstance().setIsSpecialOffer(isSearchOptionSpecialOffer);
            MyOptionsRequestManager.getInstance().setLocationString(locationString);
            // The fields set by the last nearby or single-match path decide the ordering shown on
            // the results screen.
            MyOptionsRequestManager.getInstance().setOrderMethod(sortBy);
            MyOptionsRequestManager.getInstance().setAscOrDesc(orderBy);
            getActivity().startActivity(intentSearchListPager);
        }
    }

    @Override
    public void onDisambiguityNeeded(List<GeocodedLocation> locations) {
        // Several matches only re-enable the block and close a showing progress dialog; no search
        // is started from here.
        arroundMe.setClickable(true);
        if (webServiceProgressDialog != null) {
            if (webServiceProgressDialog.isShowing()) {
                if (getActivity() != null) {
                    webServiceProgressDialog.dismissProgressDialog();
                }
            }
        }
    }

    @Override
    public void onRestaurantRequestStarted(final RestaurantRequestHelper mRestaurantRH) {
        // The dialog is opened only once per request and only while the fragment is attached; it
        // is given the request helper for that request.
        if (webServiceProgressDialog != null) {
            if (!webServiceProgressDialog.isShowing()) {
                if (getActivity() != null) {
                    webServiceProgressDialog.showProgressDialog(mRestaurantRH);
                }
            }
        }
    }

    @Override
    public void onRestaurantRequestFinished() {
        // A dialog is not dismissed while the activity is finishing, because its window may
        // already be gone.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (webServiceProgressDialog != null && webServiceProgressDialog.isShowing()) {
                webServiceProgressDialog.dismissProgressDialog();
            }
        }
        arroundMe.setClickable(true);
    }

    /**
     * Read only when restaurants are received, so it must be set before that callback arrives.
     */
    public void setGuideMichelin(boolean isSelected) {
        isSearchOptionGuideMichelin = isSelected;
    }

    public void setPromoSearch(boolean shouldPromoSearch) {
        this.isSearchOptionSpecialOffer = shouldPromoSearch;
    }

    @Override
    public void moreThanOneLocationFound(List<GeocodedLocation> listOfLocations) {
        // Handled the same way as onDisambiguityNeeded.
        onDisambiguityNeeded(listOfLocations);
    }

    @Override
    public void oneLocationFound(GeocodedLocation oneLocation, String userTypedLocationString) {
        // locationString is stored first, because launchSearch puts it into the singleton.
        locationString = userTypedLocationString;
        orderBy = SortOrder.ASC.getValue();
        sortBy = SortType.DISTANCE.getValue();
        // The single match is marked as an address type and saved as the search address, with
        // around-me on and strict matching off, sorted by distance, ascending.
        oneLocation.setLocationType(GeocodedLocationType.LOCATION_TYPE_ADDRESS);
        MyOptionsRequestManager.getInstance().setSearchAddress(new AddressLocation(oneLocation));
        MyOptionsRequestManager.getInstance().setAroundMe(true);
        MyOptionsRequestManager.getInstance().setStrictOrNot(false);
        MyOptionsRequestManager.getInstance().setOrderMethod(sortBy);
        MyOptionsRequestManager.getInstance().setAscOrDesc(orderBy);
        launchSearch(oneLocation, orderBy, sortBy);
        arroundMe.setClickable(true);
        // Closes the dialog that LocationManager opened for the location entry.
        locationManager.dismissDialog();
    }

    @Override
    public void noLocationFound() {
        // The block becomes clickable again, and a long toast says no city was found before the
        // location dialog is closed.
        arroundMe.setClickable(true);
        MyToast.makeText(getActivity(), R.string.homepage_no_city_toast, Toast.LENGTH_LONG)
                .show();
        locationManager.dismissDialog();
    }

    @Override
    public void onLocationRequestError() {
        // A showing progress dialog is closed first, then the location dialog, then a short toast
        // reports that geolocation is not available.
        if (webServiceProgressDialog != null) {
            if (webServiceProgressDialog.isShowing()) {
                if (getActivity() != null) {
                    webServiceProgressDialog.dismissProgressDialog();
                }
            }
        }
        locationManager.dismissDialog();
        arroundMe.setClickable(true);
        MyToast.makeText(getActivity(),
                R.string.homepage_unvailable_geolocalize,
                Toast.LENGTH_SHORT)
                .show();
    }

    // Affichage de la boite de dialogue "position"
    public void showLocationPermissionAlert(){
        final String alertTitle = getString(R.string.gps_error_title);
        final String alertMessage = getString(R.string.gps_error_message);
        // Opens this app's details page in system settings, addressed by a package URI built from
        // the app's package name, where the location permission can be granted.
        Intent reglages = new Intent();
        reglages.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        reglages.setData(Uri.fromParts("package", this.getContext().getPackageName(), null));
        showLocationAlert(alertTitle, alertMessage, reglages);
    }

    public void showLocationDisableAlert(){
        String alertTitle = getString(R.string.gps_error_title);
        String alertMessage = getString(R.string.gps_error_message);
        // Opens the device location source settings, where location services can be switched on.
        showLocationAlert(alertTitle, alertMessage, new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Shared by both alerts: the positive button starts the given settings intent through this
     * fragment, and the negative button only cancels the dialog.
     */
    private void showLocationAlert(String alertTitle, String alertMessage, final Intent action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(alertTitle);
        builder.setMessage(alertMessage);
        builder.setPositiveButton(getString(R.string.gps_error_reglages), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the fragment's startActivity, so the fragment must still be attached when
                // the button is tapped.
                startActivity(action);
            }
        }).setNegativeButton(getString(R.string.gps_error_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
}
