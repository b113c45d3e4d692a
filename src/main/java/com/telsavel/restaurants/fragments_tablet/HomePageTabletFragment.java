/*
 * Shows the tablet home page with three entry points: address search, multi-criteria search, and a
 * search around the device's position. The first two only start other activities. "Around me"
 * checks location permission, then starts a geolocation lookup through locationManager. The
 * location callbacks store position and sort settings on the shared MyOptionsRequestManager
 * singleton and then open the results list. Each button turns itself unclickable when tapped, and
 * onResume and the callbacks turn it clickable again, so a second tap can't launch a duplicate
 * request.
 */
package com.telsavel.restaurants.fragments_tablet;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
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
import com.telsavel.restaurants.online.helpers.HomePageDataHelper;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.MRO_CustomSearchActivity;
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
import com.telsavel.restaurants.sql.model.MRO_SaleEventObject;
import com.telsavel.restaurants.sql.model.Restaurant;

import java.util.ArrayList;
import java.util.List;

public class HomePageTabletFragment extends Fragment implements View.OnClickListener, LocationHelperListener.LocationHelperListenerCallback,
        RestaurantsSearchManager.RestaurantManagerCallback,
        LocationManager.LocationManagerCallback{

    /**
     * Place text from the last single geocoded match (set in oneLocationFound). launchSearch and
     * onRestaurantsReceived copy it to the request manager, and add it to the intent when
     * isUserTypedEntryUnsureLocation is true.
     */
    public String locationString = "";

    LocationHelperListener locationHelperListener;
    private LocationManager locationManager;
    private String orderBy;
    private String sortBy;
    private boolean isSearchOptionGuideMichelin;
    private boolean isSearchOptionSpecialOffer;
    /**
     * Every launch* method resets this to false, so locationString goes into the results intent
     * only if something else sets this flag.
     */
    private boolean isUserTypedEntryUnsureLocation;
    private WebserviceProgressDialog webServiceProgressDialog;

    LinearLayout search;
    LinearLayout arroundMe;
    LinearLayout custom_search;
    FrameLayout mainView;

    private RestaurantsSearchManager restaurantManager;
    private static final String TAG = "Home";

    private MRO_SaleEventObject currentlyActiveSaleEvent;


    /**
     * The position argument is not read, so each call returns a fresh fragment with no arguments.
     */
    public static Fragment newInstance(int position) {
        return new HomePageTabletFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.homepage, container, false);
        // The home page's proximity lists and sale events, around the device position.
        HomePageDataHelper.getInstance().init(getActivity());

        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setTitle(R.string.app_title);

        mainView = (FrameLayout) layout.findViewById(R.id.mainView);

        search = (LinearLayout) layout.findViewById(R.id.search);
        custom_search = (LinearLayout) layout.findViewById(R.id.custom_search);
        arroundMe = (LinearLayout) layout.findViewById(R.id.around_me);
        search.setOnClickListener(this);
        custom_search.setOnClickListener(this);
        arroundMe.setOnClickListener(this);
        // The background image is applied only when the screen_type resource says "phone". On
        // tablets the layout keeps its own background.
        if (this.getString(R.string.screen_type).equals("phone")) {
            // On API 22 and above this uses the theme-aware getDrawable overload with a null
            // theme, and below that the older single-argument form.
            if (Build.VERSION.SDK_INT >= 22)
                mainView.setBackground(getResources().getDrawable(R.drawable.fond_image, null));
            else
                mainView.setBackground(getResources().getDrawable(R.drawable.fond_image));
        }
        ((LinearLayout) layout.findViewById(R.id.footer_block)).setVisibility(View.GONE);

        // Defaults are relevance, descending. The around-me and location callbacks switch them to
        // distance, ascending, before a search.
        sortBy = SortType.RELEVANCY.getValue();
        orderBy = SortOrder.DESC.getValue();
		
        webServiceProgressDialog = new WebserviceProgressDialog(getActivity());
        restaurantManager = new RestaurantsSearchManager(getActivity());

        locationManager = new LocationManager();
        locationHelperListener = new LocationHelperListener(getActivity(), this);

        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Buttons made unclickable in onClick are made clickable again when the user returns. The
        // null checks cover a resume after onDestroy has released the views.
        if (search != null) {
            search.setClickable(true);
        }
        if (custom_search != null) {
            custom_search.setClickable(true);
        }
        if (arroundMe != null) {
            arroundMe.setClickable(true);
        }

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Releases the drawables and drops the references. Every callback below null-checks these
        // fields because results can arrive after this has run.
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

        locationHelperListener = null;
        // Stopping the location manager here keeps a pending fix from calling back into this
        // fragment once it is destroyed.
        if (locationManager != null) {
            locationManager.stop(false);
        }
        locationManager = null;
        restaurantManager = null;
        webServiceProgressDialog = null;
        locationString = null;

        orderBy = null;
        sortBy = null;

    }


    @Override
    public void onClick(View v) {

        // The filter parameters are cleared for every click, before the branch is chosen. The
        // search branch clears them once more.
        MyOptionsRequestManager.getInstance().clearFilterParams();

        if (v.getId() == R.id.search) {
            MyOptionsRequestManager.getInstance().clearFilterParams();
            // Disabled until onResume, so a double tap can't open the address screen twice.
            search.setClickable(false);
            Intent intent = new Intent(getActivity(), MRO_SearchAddressActivity.class);
            intent.putExtra("CUSTOM_SEARCH", false);
            getActivity().startActivity(intent);

        } else if (v.getId() == R.id.custom_search) {
            custom_search.setClickable(false);
            MRO_Application.getInstance().getGM21StatisticsManager().sendA4sStatsWithDateForKey("recherche_multicritere", getActivity());

            // Multi-criteria search starts from relevance/descending with no address and no
            // position. That way a previous around-me or address search doesn't carry over into
            // it.
            MyOptionsRequestManager.getInstance().setOrderMethod(SortType.RELEVANCY.getValue());
            MyOptionsRequestManager.getInstance().setAscOrDesc(SortOrder.DESC.getValue());
            MyOptionsRequestManager.getInstance().setSearchAddress(null);
            MyOptionsRequestManager.getInstance().setMyPosition(null);
            Intent intent;
            // The screen_type resource picks the activity: the tablet layout only when it is
            // exactly "tablet", otherwise the phone one.
            if (this.getString(R.string.screen_type).equals("tablet"))
                intent = new Intent(getActivity(), MRO_CustomSearchTabletActivity.class);
            else
                intent = new Intent(getActivity(), MRO_CustomSearchActivity.class);
            intent.putExtra("FROM_LIST", false);
            getActivity().startActivity(intent);

        } else if (v.getId() == R.id.around_me) {
            Boolean hasPermission = false;
            // Either fine or coarse location permission is enough. With neither, the user gets a
            // dialog that opens this app's settings page, and no search starts.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED)
                hasPermission = true;
            if (!hasPermission) {
                showLocationPermissionAlert();
            } else {
                // The button stays pressed and unclickable until a location or restaurant
                // callback, or onResume, turns it back on.
                arroundMe.setPressed(true);
                arroundMe.setClickable(false);

                this.orderBy = SortOrder.ASC.getValue();
                this.sortBy = SortType.DISTANCE.getValue();
                MyOptionsRequestManager.getInstance().setAroundMe(true);
                MyOptionsRequestManager.getInstance().setOrderMethod(SortType.DISTANCE.getValue());
                MyOptionsRequestManager.getInstance().setAscOrDesc(SortOrder.ASC.getValue());
                // launchNearbySearch clears the filter parameters after the sort settings above
                // have been stored. onLocationChangedSuccess stores distance/ascending again
                // before the search is launched.
                launchNearbySearch(locationHelperListener);
            }

        } else if (v.getId() == R.id.footerButtonRight) {
            // Each footer branch records a statistics key and sets its home refresh flags: (false,
            // true) for the guide button and (true, false) for the offer button. It then starts
            // the same geolocation lookup as "around me".
            MRO_Application.getInstance().getGM21StatisticsManager().sendA4sStatsWithDateForKey("categorisation_guidemichelin", getActivity());
            MyOptionsRequestManager.getInstance().refreshHomeData(false, true);
            launchMichelinGuideSearch(locationHelperListener);

        } else if (v.getId() == R.id.footerButtonLeft) {
            MRO_Application.getInstance().getGM21StatisticsManager().sendA4sStatsWithDateForKey("offre_a_proximite", getActivity());
            MyOptionsRequestManager.getInstance().refreshHomeData(true, false);
            launchSpecialOfferSearch(locationHelperListener);
        }

    }


    /**
     * All four launch* methods do the same work: clear the filters, start a geolocation request
     * that reports to the given helper, and mark the location as not typed by the user. Only the
     * caller decides what the search is for.
     */
    public void launchSaleEventSearch(LocationHelperListener helper) {
        MyOptionsRequestManager.getInstance().clearFilterParams();
        locationManager.launchGeolocSearch(getActivity(), helper);
        isUserTypedEntryUnsureLocation = false;
    }

    public void launchSpecialOfferSearch(LocationHelperListener helper) {
        MyOptionsRequestManager.getInstance().clearFilterParams();
        locationManager.launchGeolocSearch(getActivity(), helper);
        isUserTypedEntryUnsureLocation = false;
    }

    public void launchMichelinGuideSearch(LocationHelperListener helper) {
        MyOptionsRequestManager.getInstance().clearFilterParams();
        locationManager.launchGeolocSearch(getActivity(), helper);
        isUserTypedEntryUnsureLocation = false;
    }


    public void launchNearbySearch(LocationHelperListener helper) {
        MyOptionsRequestManager.getInstance().clearFilterParams();
        locationManager.launchGeolocSearch(getActivity(), helper);
        isUserTypedEntryUnsureLocation = false;
    }


    /**
     * Opens the results list without a restaurant list. Order, direction and place text travel
     * through MyOptionsRequestManager, and the intent carries only the ambiguity flag and, when
     * that flag is set, locationString.
     */
    public void launchSearch(GeocodedLocation location, String orderByDirection, String sortByType) {

        MyOptionsRequestManager.getInstance().setOrderMethod(sortByType);
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), MRO_ListOfResultsTabletActivity.class);
            intent.putExtra("isSearchFromAutomaticAmbiguity", isUserTypedEntryUnsureLocation);
            if (isUserTypedEntryUnsureLocation)
                intent.putExtra("locationString", locationString);
            MyOptionsRequestManager.getInstance().setLocationString(locationString);
            MyOptionsRequestManager.getInstance().setOrderMethod(sortByType);
            MyOptionsRequestManager.getInstance().setAscOrDesc(orderByDirection);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onLocationChangedSuccess(List<Address> addresses, Location location) {

        // Builds a point-of-interest location from the fix's latitude and longitude. The address
        // list is not read, so a call with null addresses, as onLocationChangedError makes, takes
        // the same path.
        GeocodedLocation geocodedLocation = new GeocodedLocation();
        geocodedLocation.setLatitude(location.getLatitude());
        geocodedLocation.setLongitude(location.getLongitude());
        geocodedLocation.setLocationType(GeocodedLocationType.LOCATION_TYPE_POI);
        MyOptionsRequestManager.getInstance().setMyPosition(location);
        // Fixed radius stored with the position, for the results screen to use.
        MyOptionsRequestManager.getInstance().setSearchRadius(50000);

        MyOptionsRequestManager.getInstance().setOrderMethod(SortType.DISTANCE.getValue());
        MyOptionsRequestManager.getInstance().setAscOrDesc(SortOrder.ASC.getValue());
        orderBy = SortOrder.ASC.getValue();
        sortBy = SortType.DISTANCE.getValue();

        // Stopping and detaching the listener before launching keeps a later fix from starting a
        // second results screen.
        if (locationManager != null) {
            locationManager.stop(false);
            locationManager.setListener(null);
        }
        launchSearch(geocodedLocation, orderBy, sortBy);

    }

    @Override
    public void onLocationChangedError(List<Address> addresses, Location location) {
        // An error with a location still searches around that location. The stop and the re-enable
        // below then run after the results activity has been started.
        onLocationChangedSuccess(null, location);
       
        if (locationManager != null) {
            locationManager.stop(false);
            locationManager.setListener(null);
        }

        if (arroundMe != null) {
            arroundMe.setClickable(true);
        }
    }

    @Override
    public void onCancelLocationRequest() {
        // Cancelling the location request offers the system location-source settings, unlike the
        // missing-permission case, which offers this app's settings page.
        showLocationDisableAlert();
        if (locationManager != null) {
            locationManager.stop(false);
        }

        if (arroundMe != null) {
            arroundMe.setClickable(true);
        }
    }

    @Override
    public void onTimeOutLocationRequest() {

        // A timeout only resets state. No dialog or message is shown.
        if (locationManager != null) {
            locationManager.stop(false);
        }

        if (arroundMe != null) {
            arroundMe.setClickable(true);
        }
    }

    @Override
    public void onNoRestaurantsFound() {

        // The progress dialog is dismissed here only when isShowing() is false.
        // onRestaurantRequestFinished then dismisses it when it is showing, so the two calls
        // together cover both states before the no-result toast.
        if (webServiceProgressDialog != null && !webServiceProgressDialog.isShowing() && getActivity() != null) {
            webServiceProgressDialog.dismissProgressDialog();
        }

        if (arroundMe != null) {
            arroundMe.setClickable(true);
        }
        onRestaurantRequestFinished();

        MyToast.makeText(getActivity(), R.string.homepage_no_result_toast, Toast.LENGTH_LONG).show();

    }

    @Override
    public void onRestaurantsReceived(ArrayList<Restaurant> restaurants, String
            locationString, String cityCountryString, GeocodedLocation location) {

        // Closes the progress dialog and re-enables "around me" before the results screen opens.
        onRestaurantRequestFinished();

        if (arroundMe != null) {
            arroundMe.setClickable(true);
        }


        if (webServiceProgressDialog != null && !webServiceProgressDialog.isShowing()) {
            webServiceProgressDialog.dismissProgressDialog();
        }

        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), MRO_ListOfResultsTabletActivity.class);
            // The restaurant list is handed over through the shared request manager, not the
            // intent. The intent carries only the geocoded location and the ambiguity data.
            MyOptionsRequestManager.getInstance().setCurrentSearchedRestaurants(restaurants);
            intent.putExtra("location", location);
            intent.putExtra("isSearchFromAutomaticAmbiguity", isUserTypedEntryUnsureLocation);
            if (isUserTypedEntryUnsureLocation)
                intent.putExtra("locationString", this.locationString);

            // These flags come from setGuideMichelin and setPromoSearch. They are copied into the
            // request manager only when results arrive.
            MyOptionsRequestManager.getInstance().setIsMichelinRouge(isSearchOptionGuideMichelin);
            MyOptionsRequestManager.getInstance().setIsSpecialOffer(isSearchOptionSpecialOffer);
            MyOptionsRequestManager.getInstance().setLocationString(this.locationString);
            MyOptionsRequestManager.getInstance().setOrderMethod(sortBy);
            MyOptionsRequestManager.getInstance().setAscOrDesc(orderBy);
            getActivity().startActivity(intent);
        }

    }

    @Override
    public void onDisambiguityNeeded(List<GeocodedLocation> locations) {

        if (arroundMe != null) {
            arroundMe.setClickable(true);
        }

        // Dismisses only a dialog that is showing, and only while attached to an activity. This
        // callback does nothing with the location list beyond resetting the UI.
        if (webServiceProgressDialog != null && webServiceProgressDialog.isShowing() && getActivity() != null) {
            webServiceProgressDialog.dismissProgressDialog();
        }
    }


    @Override
    public void onRestaurantRequestStarted(RestaurantRequestHelper restaurantRequestHelper) {
        // Skips showing when a dialog is already up, so overlapping requests don't stack progress
        // dialogs.
        if (webServiceProgressDialog != null && !webServiceProgressDialog.isShowing() && getActivity() != null) {
            webServiceProgressDialog.showProgressDialog(restaurantRequestHelper);
        }
    }

    @Override
    public void onRestaurantRequestFinished() {

        // The dialog is dismissed only while the activity is alive and not finishing, so its
        // window is not touched while it is being torn down.
        if (getActivity() != null && !getActivity().isFinishing() &&
                webServiceProgressDialog != null && webServiceProgressDialog.isShowing()) {
            webServiceProgressDialog.dismissProgressDialog();
        }

        if (arroundMe != null) {
            arroundMe.setClickable(true);
        }

    }


    /**
     * One flag drives two request-manager options, so both are always on or off together.
     */
    public void setGuideMichelin(boolean value) {
        isSearchOptionGuideMichelin = value;
        MyOptionsRequestManager.getInstance().setIsBibGourmand(value);
        MyOptionsRequestManager.getInstance().setIsPlate(value);

    }

    public void setPromoSearch(boolean value) {
        isSearchOptionSpecialOffer = value;
    }


    @Override
    public void moreThanOneLocationFound(List<GeocodedLocation> listLoc) {
        // Several matching places are handled the same way as a disambiguation request.
        onDisambiguityNeeded(listLoc);
    }

    @Override
    public void oneLocationFound(GeocodedLocation loc, String locationString) {
        // A single match is searched as an address: the type becomes LOCATION_TYPE_ADDRESS, strict
        // matching is off, and the sort is distance/ascending. isUserTypedEntryUnsureLocation is
        // left as it is, so with the value the launch methods give it the place text doesn't go
        // into the intent.
        this.locationString = locationString;
        orderBy = SortOrder.ASC.getValue();
        sortBy = SortType.DISTANCE.getValue();

        loc.setLocationType(GeocodedLocationType.LOCATION_TYPE_ADDRESS);
        MyOptionsRequestManager.getInstance().setSearchAddress(new AddressLocation(loc));
        MyOptionsRequestManager.getInstance().setAroundMe(true);
        MyOptionsRequestManager.getInstance().setStrictOrNot(false);

        MyOptionsRequestManager.getInstance().setOrderMethod(sortBy);
        MyOptionsRequestManager.getInstance().setAscOrDesc(orderBy);
        launchSearch(loc, orderBy, sortBy);

        // Like the other callbacks, this one checks arroundMe for null, since the view may have
        // been released in onDestroy.
        if (arroundMe != null) {
            arroundMe.setClickable(true);
        }
        // Dismisses the location manager's dialog after the results activity has been started.
        if (locationManager != null) {
            locationManager.dismissDialog();
        }

    }

    @Override
    public void noLocationFound() {

        if (arroundMe != null) {
            arroundMe.setClickable(true);
        }

        // Tells the user no place was found. The location manager's dialog is dismissed
        // afterwards.
        MyToast.makeText(getActivity(), R.string.homepage_no_city_toast, Toast.LENGTH_LONG).show();

        if (locationManager != null) {
            locationManager.dismissDialog();
        }

    }

    @Override
    public void onLocationRequestError() {
        // A failed location request closes both the progress dialog and the location manager's
        // dialog, re-enables "around me", and shows a short toast.
        if (webServiceProgressDialog != null && webServiceProgressDialog.isShowing() && getActivity() != null) {
            webServiceProgressDialog.dismissProgressDialog();
        }
        if (locationManager != null) {
            locationManager.dismissDialog();
        }

        if (arroundMe != null) {
            arroundMe.setClickable(true);
        }

        MyToast.makeText(getActivity(), R.string.homepage_unvailable_geolocalize, Toast.LENGTH_SHORT).show();
    }

    public void showLocationPermissionAlert() {
        String permission_title = getString(R.string.gps_error_title);
        String permission_message = getString(R.string.gps_error_message);
        // Opens this app's details page in system settings, identified by a "package" URI built
        // from the package name. There the user can grant the location permission that onClick
        // found missing.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
        intent.setData(uri);
        showLocationAlert(permission_title, permission_message, intent);
    }

    public void showLocationDisableAlert() {
        String permission_title = getString(R.string.gps_error_title);
        String permission_message = getString(R.string.gps_error_message);
        // Opens the system location-source settings, where location services can be turned on.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        showLocationAlert(permission_title, permission_message, intent);
    }

    /**
     * Shared by both location alerts. Only the intent behind the positive button differs: it
     * starts the intent passed in, and the negative button just cancels the dialog.
     */
    private void showLocationAlert(String title, String message, final Intent intent) {

        // Create AlertDialog Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        //Set Dialog Title and Message
        builder.setTitle(title);
        builder.setMessage(message);

        //Button Settings
        builder.setPositiveButton(
                getString(R.string.gps_error_reglages),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(intent);
                        return;
                    }
                });

        builder.setNegativeButton(
                getString(R.string.gps_error_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        builder.show();
    }
}
