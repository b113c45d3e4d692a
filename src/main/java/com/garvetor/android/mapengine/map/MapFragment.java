/*
 * Android fragment that owns a MapFacade and returns its MapView as the fragment view. Options
 * passed in the arguments by newInstance replace any others, and XML attributes read in onInflate
 * and then defaults centred on MapContext.PARIS at MAX_ZOOM_LEVEL only fill options that are still
 * null. The facade is built in onCreate, destroyed in onDestroyView and rebuilt in the next
 * onCreateView, while onStart, onStop and onSaveInstanceState are forwarded to it. The fragment
 * also asks for fine location permission and enables location on the facade once it is granted.
 */
package com.garvetor.android.mapengine.map;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvetor.android.mapengine.R;
import com.garvetor.android.mapengine.map.model.LatLng;
import com.garvetor.android.mapengine.map.model.MapOptions;

/**
 * Hosts a MapFacade and returns its MapView as the fragment view; a facade lives from onCreate
 * (or from a later onCreateView that recreates it) until onDestroyView.
 */
public class MapFragment extends Fragment {

    private static final String KEY_MAP_OPTIONS = "libmap_mapOptions";

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 1;

    MapFacade map;
    MapOptions mapOptions;
    /**
     * Set by onDestroyView so the next onCreateView builds a fresh facade.
     */
    private boolean mapDestroyed;

    @NonNull
    public static MapFragment newInstance(MapOptions mapOptions) {
        final MapFragment mapFragment = new MapFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_MAP_OPTIONS, mapOptions);
        mapFragment.setArguments(args);
        return mapFragment;
    }

    public MapFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The framework calls onInflate before onCreate, so these arguments replace any options
        // set from XML.
        if (getArguments() != null) {
            mapOptions = getArguments().getParcelable(KEY_MAP_OPTIONS);
        }
        initMap(savedInstanceState);
        // Asks for the permission when it is missing; the grant is handled in
        // onRequestPermissionsResult, which enables location on the facade's controller.
        if (ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else
            Log.e("DB", "PERMISSION GRANTED");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_LOCATION:
                // Only the first result is checked, matching the single permission requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("DB", "PERMISSION GRANTED");
                    map.locationController.enableLocation();
                }
                return;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Facade state is written before super, using the keys the facade constructor reads when
        // the state returns.
        map.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // After onDestroyView the old facade has posted DestroyEvent and left its bus, so a new
        // one is built with this call's saved state.
        if (mapDestroyed) {
            initMap(savedInstanceState);
            mapDestroyed = false;
        }
        return map.getMapView();
    }

    void scaleTileBasedOnDensity() {
        MapConvertor.scaleTileBasedOnDensity(getActivity());
    }

    // private functions
    private void initMap(@Nullable Bundle savedInstanceState) {
        scaleTileBasedOnDensity();

        // Defaults apply only when neither arguments nor onInflate produced options; the -1
        // timeout and null key pass through as is, and a null key leaves the facade without an
        // overlay initializer.
        initMapOptions(MapContext.PARIS.latitude,
                MapContext.PARIS.longitude,
                MapContext.MAX_ZOOM_LEVEL,
                -1,
                null);

        // The facade and its components get the application context, not the activity.
        map = new MapFacade.Builder(getActivity().getApplicationContext())
                .setSavedInstanceState(savedInstanceState)
                .setMapOptions(mapOptions)
                .build();
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        // Each attribute falls back to the same defaults initMap uses, and the typed array is
        // recycled after reading.
        TypedArray ta = activity.obtainStyledAttributes(attrs, R.styleable.MapFragment);
        initMapOptions(ta.getFloat(R.styleable.MapFragment_latitude,
                (float) MapContext.PARIS.latitude),
                ta.getFloat(R.styleable.MapFragment_longitude,
                        (float) MapContext.PARIS.longitude),
                ta.getInt(R.styleable.MapFragment_zoom,
                        MapContext.MAX_ZOOM_LEVEL),
                ta.getInt(R.styleable.MapFragment_location_timeout_ms,
                        -1),
                ta.getString(R.styleable.MapFragment_auth_key));
        ta.recycle();
    }

    private void initMapOptions(double latitude, double longitude, int zoom, int locationTimeOutMs, String authKey) {
        // The first source to set options wins, and later calls with other values change nothing.
        if (mapOptions == null) {
            mapOptions = MapOptions.Builder.create()
                    .setAuthKey(authKey)
                    .setLatLng(new LatLng(latitude, longitude))
                    .setLocationTimeOutMs(locationTimeOutMs)
                    .setZoom(zoom)
                    .build();
        }
    }

    @Override
    public void onDestroyView() {
        // The facade is destroyed before the flag is set and before super runs.
        getMap().onDestroy();
        mapDestroyed = true;
        super.onDestroyView();
    }

    // getters and setters

    public MapFacade getMap() {
        return map;
    }

    @Override
    public void onStart() {
        super.onStart();
        map.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        map.onStop();
    }
}
