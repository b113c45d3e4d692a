/*
 * Turns a typed location string into geocoded candidates through an asynchronous request and
 * reports the result to a GeocodingResponseCallback supplied by the caller, while a cancellable
 * progress dialog is shown. getLocationsWithString starts the request and the dialog. onSuccess or
 * onError later reports through the delegate and request fields stored at that point, so only one
 * request is tracked at a time. A result is kept only when its country label is in a constant
 * list, and the number left decides which callback fires. Device geolocation is started and
 * stopped separately through an MRLocationHelper that reports to a listener.
 */
package com.telsavel.restaurants.managers;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.business.GeocodingResponse;
import com.garvetor.search.listener.GeocodingResponseListener;
import com.garvetor.search.request.GeocodingRequestBuilder;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.commons.MRO_Constants;
import com.telsavel.restaurants.online.helpers.MRLocationHelper;
import com.telsavel.restaurants.online.ui.dialog.MyToast;
import com.telsavel.restaurants.online.ui.dialog.WebserviceProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class GeocodingManager extends GeocodingResponseListener {

    private final static String LOG_TAG = "LocationRepository";

    private WebserviceProgressDialog webServiceProgressDialog;
    protected GeocodingResponseCallback delegate;
    private MTPJsonRequest request;
    private MRLocationHelper mLocationHelper;

    /**
     * The delegate is stored before the request runs so that the listener callbacks, which reach
     * this object through setListener(this), go to the caller that started it. A new call replaces
     * both the delegate and the tracked request.
     */
    private void getLocationsForSearchString(Context context, GeocodingResponseCallback delegate, String locationStr, String locationType) {
        this.delegate = delegate;
        request = new GeocodingRequestBuilder()
                .setAddress(locationStr)
                .setTag(locationType)
                .setListener(this)
                .buildRequest();
        request.execute(context);
    }

    @Override
    public void onSuccess(GeocodingResponse response) {

        // The dialog is dismissed first so it closes even when the response holds no usable
        // location.
        dismissDialog();

        if (response != null) {
            List<GeocodedLocation> geocodedLocationsList = response.getGeocodingContent().getGeocodedLocations();
            // The callback depends on the filtered count. For example, three results with two
            // matching listed country labels lead to moreThanOneLocationFound with those two, and
            // a single match goes straight to oneLocationFound with its ambiguity description.
            List<GeocodedLocation> filteredLocationList = filterAmbiguityOnCountries(geocodedLocationsList);

            if (filteredLocationList.size() == 0) {
                Log.v(LOG_TAG, "location response 0 item after filter -> error");
                delegate.noLocationFound();
            } else if (filteredLocationList.size() > 1) {
                Log.v(LOG_TAG, "location response " + geocodedLocationsList.size() + " items -> desambiguation");
                delegate.moreThanOneLocationFound(filteredLocationList);
            } else if (filteredLocationList.size() == 1) {
                Log.v(LOG_TAG, "location response 1 item -> restaurant List ");
                GeocodedLocation geocodedLocation = filteredLocationList.get(0);
                Log.v(LOG_TAG, "location |" + geocodedLocation + "|");
                delegate.oneLocationFound(geocodedLocation, geocodedLocation.getAmbiguityDescription());
            }
        } else {
            Log.v(LOG_TAG, "location response null object");
            Log.v(LOG_TAG, request.getUrl());
            delegate.onLocationRequestError();
        }
    }

    @Override
    public void onError(MTPBodyError mtpBodyError) {
        Log.v(LOG_TAG, "Location request error " + mtpBodyError.getError().getErrorMsg());
        Log.v(LOG_TAG, request.getUrl());
        // Both failure paths log the request URL and end in onLocationRequestError.
        delegate.onLocationRequestError();
    }

    public void cancelRequest() {
        // Does nothing when no request has been started yet.
        if (request != null)
            request.cancel();
    }

    /**
     * A location passes when its country label equals an entry of the constant list. Input order
     * is kept, and an empty input gives an empty list.
     */
    protected List<GeocodedLocation> filterAmbiguityOnCountries(List<GeocodedLocation> locationList) {

        List<GeocodedLocation> filteredList = new ArrayList<GeocodedLocation>();
        for (GeocodedLocation loc : locationList) {
            for (String countryLabel : MRO_Constants.COUNTRY_LABELS_FOR_AMBIGUITY) {
                if (countryLabel.equals(loc.getCountryLabel()))
                    filteredList.add(loc);
            }
        }

        return filteredList;
    }

    public void getLocationsWithString(Context context, String locationStr, GeocodingResponseCallback delegate, String locationType) {
        // A null or empty string shows a toast instead of sending a request, so no dialog appears
        // and no callback fires.
        if (locationStr != null && locationStr.length() > 0) {
            getLocationsForSearchString(context, delegate, locationStr, locationType);
            showProgressDialog(context);
        } else {
            MyToast.makeText(context, R.string.homepage_please_type_a_location, Toast.LENGTH_LONG).show();
        }
    }

    private void showProgressDialog(Context context) {
        webServiceProgressDialog = new WebserviceProgressDialog(context);
        // Cancelling the dialog, for example with the back key, also cancels the network request.
        webServiceProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                cancelRequest();
            }
        });
        webServiceProgressDialog.show();
    }

    public void dismissDialog() {
        if (webServiceProgressDialog != null)
            webServiceProgressDialog.dismiss();
    }


    /**
     * Start the geolocalisation
     *
     * @param context  The context used by the location helper
     * @param listener The listener notified by the location helper
     */
    public void launchGeolocSearch(Context context, MRLocationHelper.MRLocationHelperListener listener) {

        // Each call creates a new helper and replaces the previous reference, so stop and
        // setListener act only on the latest one.
        mLocationHelper = new MRLocationHelper(context);
        mLocationHelper.setListener(listener);
        mLocationHelper.start();
    }


    /**
     * Stop the geoloc, if needed
     *
     * @param force : forcer the stop, or only if the location is already found
     */
    public void stop(boolean force) {
        // Does nothing if geolocation was never launched.
        if (mLocationHelper != null) {
            mLocationHelper.stop(force);
        }
    }

    public void setListener(MRLocationHelper.MRLocationHelperListener listener) {
        // Needs launchGeolocSearch to have run first, because that call creates the helper used
        // here.
        mLocationHelper.setListener(listener);
    }

    /**
     * Outcomes for a geocoding request. onSuccess or onError picks exactly one of the first four
     * for each response.
     */
    public interface GeocodingResponseCallback {
        void oneLocationFound(GeocodedLocation oneLocation, String searchByString);

        void noLocationFound();

        void moreThanOneLocationFound(List<GeocodedLocation> locationsList);

        void onLocationRequestError();

        void onLocationRequestCancel();
    }

}
