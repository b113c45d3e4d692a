/*
 * Shows restaurant search results as markers on a map and opens a callout and a data sheet for a
 * tapped marker. Results come either from a database cursor or from a list of restaurants, and an
 * AsyncTask turns them into POI objects off the UI thread. When the task finishes it replaces the
 * full POI list, copies it into a pending list and frames the map around all POIs. Each region
 * change then moves pending POIs inside the new bounds onto the map as markers, up to a fixed cap.
 * A marker tap looks the POI up by its snippet, queries its row into a cursor the fragment owns,
 * and inflates a callout that opens the data sheet when clicked.
 */
package com.telsavel.restaurants.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garvetor.android.mapengine.event.CalloutHiddenEvent;
import com.garvetor.android.mapengine.event.CalloutShownEvent;
import com.garvetor.android.mapengine.event.LocationNotFoundEvent;
import com.garvetor.android.mapengine.event.MarkerClickedEvent;
import com.garvetor.android.mapengine.event.RegionHasChangedEvent;
import com.garvetor.android.mapengine.event.RegionWillChangeEvent;
import com.garvetor.android.mapengine.event.ScaleChangedEvent;
import com.garvetor.android.mapengine.event.SingleTapEvent;
import com.garvetor.android.mapengine.event.UserLocationVisibilityEvent;
import com.garvetor.android.mapengine.event.ZoomChangedEvent;
import com.garvetor.android.mapengine.location.UserOrientationMode;
import com.garvetor.android.mapengine.location.UserTrackingMode;
import com.garvetor.android.mapengine.map.MapFacade;
import com.garvetor.android.mapengine.map.MapFragment;
import com.garvetor.android.mapengine.map.model.LatLng;
import com.garvetor.android.mapengine.map.model.MapOptions;
import com.garvetor.android.mapengine.overlay.model.MarkerOptions;
import com.garvetor.android.mapengine.overlay.model.OverlayOptions;
import com.garvetor.android.mapengine.widget.GeographicRect;
import com.telsavel.restaurants.GM21ActionBarActivity;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.MRO_CopyrightActivity;
import com.telsavel.restaurants.MRO_ListOfResultsTabletActivity;
import com.telsavel.restaurants.MRO_PoiDataSheetOfflineActivity;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.adapter.RestaurantOfflineViewHolder;
import com.telsavel.restaurants.managers.ComscoreStatsManager;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;
import com.telsavel.restaurants.map.datasource.ProdDataSource;
import com.telsavel.restaurants.map.ui.CustomCalloutLayout;
import com.telsavel.restaurants.online.ui.RestaurantOfflineComponent;
import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.MapPoiRestaurantVO;
import com.telsavel.restaurants.sql.model.PricesVO;
import com.telsavel.restaurants.sql.model.Restaurant;
import com.telsavel.restaurants.utils.MRO_Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MapOfPoisResultsFragment extends Fragment implements MapFacade.UserLocationModeListener, MapFacade.OnMarkerAndCalloutListener, MapFacade.SingleTapListener, MapFacade.RegionChangeListener, MapFacade.OnZoomChangedListener, MapFacade.OnScaleChangedListener, MapFacade.OnLocationChangedListener {

    /**
     * Log tag used by most log calls here; the layout inflate failure logs under the literal "TAG"
     * instead.
     */
    private static String TAG = "Main";
    MapFragment mapFragment;
    MapFacade map;
    Cursor map_cursor;
    /**
     * Every POI built by the last finished fill task; findSelectedPoi and getVisibleRect read it,
     * and onPostExecute replaces it with the task's result.
     */
    ArrayList<MapPoiRestaurantVO> restaurantsAnnotations = new ArrayList<>();
    boolean showCalloutAtStart = true;
    Context mapContext;
    /**
     * POI whose callout is currently built; getCallout compares a marker's snippet with its title
     * to decide whether to build a new callout view.
     */
    MapPoiRestaurantVO current_annotation;
    ArrayList<Restaurant> mRestaurants;
    FrameLayout copyright;
    MenuItem localize;
    String title;
    LatLng geoPoint;
    MapPoiRestaurantVO mPoi;
    MySQLiteHelper db;
    /**
     * Cursor on the selected POI's row, owned by this fragment: it is closed before a new one is
     * queried and in onDestroy.
     */
    Cursor currentPoiCursor;
    View rootView;
    boolean userLocationClicked;
    fillMapWithRestaurants initMapPois;
    LatLng northEast;
    LatLng southWest;
    boolean InfoVisible = false;
    /**
     * POIs that still have no marker. updateMarkers removes each POI once it is added to the map,
     * so no POI is added twice.
     */
    ArrayList<MapPoiRestaurantVO> visiblesRestaurantsAnnotations;
    /**
     * Markers already on the map, keyed by POI title; openPoiInfosFromList uses it to find the
     * marker whose callout to show.
     */
    HashMap<String, MarkerOptions> visiblesMarkers;
    private final boolean LIMIT_NUMBER_OF_POI = true;
    /**
     * Cap on markers added by updateMarkers: once 500 are in visiblesMarkers, no more are added
     * until a fill task creates a new map.
     */
    private final int NB_MAX_OF_POIS_ON_MAP = 500;
    List<PricesVO> prix;
    MapFacade.OnLocationChangedListener locationChangedListener;
    @BindView(R.id.zoom_in) ImageView zoomIn;
    @BindView(R.id.zoom_out) ImageView zoomOut;
    @BindView(R.id.localize) ImageView user_localisation;

    public MapOfPoisResultsFragment() {
    }

    /**
     * Cursor-backed source; fillRestaurants reads the lat, lon and _id columns of each row.
     */
    public MapOfPoisResultsFragment(Cursor cursor) {
        map_cursor = cursor;
        if(map_cursor==null || map_cursor.isClosed()){
            Log.i(TAG, "map_cursor NULL or closed");
        } else {
            Log.i(TAG, "map_cursor count " + map_cursor.getCount());
        }
    }

    /**
     * The point, when given, centres the map in initMapFragment, keeping the current zoom, if a
     * location string is set in the search options.
     */
    public MapOfPoisResultsFragment(Cursor cursor, LatLng p) {
        map_cursor = cursor;
        geoPoint = p;
    }

    /**
     * List-backed source; fillRestaurants only uses it while map_cursor is null.
     */
    public MapOfPoisResultsFragment(ArrayList<Restaurant> restaurants) {
        mRestaurants = restaurants;
    }

    public MapOfPoisResultsFragment(ArrayList<Restaurant> restaurants, LatLng p) {
        mRestaurants = restaurants;
        geoPoint = p;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        try {
            rootView = inflater.inflate(
                    R.layout.map_fragment, container, false);
        } catch (InflateException e) {
            Log.i("TAG", "InflateException   "+e.toString());
        }

        // Binding needs the inflated root, so it runs before anything touches the zoom and
        // localize views.
        ButterKnife.bind(this, rootView);

        db = MySQLiteHelper.getInstance();
        mapContext = getActivity();
        setHasOptionsMenu(true);
        // Sets up the map before the fill task starts, since the task's result is framed and drawn
        // on that map.
        initMapFragment();

        // With neither a cursor nor a list, no task runs and the progress indicator is never
        // shown.
        if (map_cursor == null && mRestaurants == null) {
            Log.i(TAG, "map_cursor NULL");
        } else {
            //Show progress indicator
            initMapPois = new fillMapWithRestaurants();
            getActivity().setProgressBarIndeterminateVisibility(true);
            initMapPois.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Region changes drive updateMarkers, so the listener is added together with the task
            // that fills the pending list.
            map.addRegionChangeListener(this);

        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adds back the listeners that onPause removed (the map skips those already added).
        map.addRegionChangeListener(this);
        map.addOnCalloutListener(this);
        map.addOnZoomChangedListener(this);
        map.addOnScaleChangeListener(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        // Listeners are removed on pause so map events no longer reach this fragment while it is
        // off screen; onResume adds them back.
        map.unregisterAllListeners(this);
    }

    /**
     * The map lives in a child fragment with id map; if it is missing, map stays null and the map
     * setup below is skipped.
     */
    private void initMapFragment() {
        mapFragment = (MapFragment) getChildFragmentManager().
                findFragmentById(R.id.map);


        if (mapFragment != null) {

            map = mapFragment.getMap();
            locationChangedListener = null;

            map.showUserLocation(false);

            CustomCalloutLayout customCalloutLayout = new CustomCalloutLayout(getActivity()) {


                @Override
                public View getCallout(MarkerOptions markerOptions) {

                    // A callout is built only when no POI is selected or the tapped marker's
                    // snippet differs from the selected POI's title; tapping the same marker again
                    // returns null.
                    if ((current_annotation != null && !markerOptions.getSnippet().equals(current_annotation.getTitle()) ) || current_annotation == null) {

                        current_annotation = findSelectedPoi(markerOptions.getSnippet());

                        if (current_annotation != null) {

                            // The previous POI cursor is closed before being replaced, so only one
                            // per-POI cursor is open at a time.
                            if (currentPoiCursor != null) {
                                currentPoiCursor.close();
                            }
                            //get current Cursor
                            currentPoiCursor = db.getPoiWithId(current_annotation.getTitle(), true);
                            // Positions on the first row so displaysCalloutInfos can read the POI
                            // columns straight away.
                            currentPoiCursor.moveToFirst();

                            return displaysCalloutInfos(null);
                        } else {
                            return null;
                        }

                    } else {
                        return null;
                    }
                }

            };

            map.setCalloutAdapter(customCalloutLayout);

            map.addOnZoomChangedListener(this);
            map.addOnScaleChangeListener(this);

            if (!map.isLocationEnabled()) {
                map.showNoGpsDialogFragment(getActivity());
            }

            // Adds the base map overlay at z-index 0 fed by ProdDataSource.
            final OverlayOptions overlayOptions = OverlayOptions.Builder
                    .create()
                    .setZIndex(0)
                    .setDataSource(new ProdDataSource()).build();
            map.addOverlay(overlayOptions);

            // Centres on the constructor's point only when a search location string exists; the
            // zoom is read from the map so only the centre changes.
            if(geoPoint!=null && MyOptionsRequestManager.getInstance().getLocationString()!=null){
                //get current zoom
                int zoom = map.getZoom();
                MapOptions options = MapOptions.Builder.create().setLatLng(geoPoint).setZoom(zoom).build();
                map.moveTo(options);
            }

            map.addOnCalloutListener(this);
        }

    }

    @Override
    public void onEvent(RegionHasChangedEvent region) {

        if(map!=null){

            // Rebuilds the bounds from the region's north-west and south-east corners: north-east
            // takes the north-west latitude with the south-east longitude. Example: corners (49,
            // 2) and (48, 3) give north-east (49, 3) and south-west (48, 2).
            northEast = new LatLng(region.getGeographicRect().getNorthWest().latitude, region.getGeographicRect().getSouthEast().longitude);
            southWest = new LatLng(region.getGeographicRect().getSouthEast().latitude, region.getGeographicRect().getNorthWest().longitude);
            updateMarkers();
        }

    }

    /**
     * Shuffles the pending POIs so that, when more fit in view than the cap allows, the ones shown
     * are picked at random. The loop runs from the last index down so removing entry i does not
     * shift the entries still to be visited. Example: with 600 pending POIs in view and no markers
     * yet, 500 get markers and leave the list, and the other 100 stay pending, since the cap stays
     * reached.
     */
    public void updateMarkers() {

        if(visiblesRestaurantsAnnotations!=null){

            Collections.shuffle(visiblesRestaurantsAnnotations);
            for (int i = visiblesRestaurantsAnnotations.size() - 1; i >= 0; i--) {

                LatLng point = new LatLng(visiblesRestaurantsAnnotations.get(i).getCoordinates().latitude, visiblesRestaurantsAnnotations.get(i).getCoordinates().longitude);

                // POIs outside the current bounds stay pending and are tried again on the next
                // region change.
                if(zoneContainsPoisiton(northEast, southWest, point)){

                    if(visiblesMarkers.size()<NB_MAX_OF_POIS_ON_MAP){
                        // The snippet holds the POI title as text; getCallout and findSelectedPoi
                        // use it to find the POI again.
                        MarkerOptions markerOptions = map.addMarker(new MarkerOptions(point).setIcon(R.drawable.poi_groupe).setSnippet(""+visiblesRestaurantsAnnotations.get(i).getTitle()));
                        visiblesMarkers.put(visiblesRestaurantsAnnotations.get(i).getTitle(), markerOptions);
                        visiblesRestaurantsAnnotations.remove(i);
                    }
                }
            }

        }

    }

    /**
     * Latitude must lie within the south-west to north-east range, bounds included. If the west
     * edge's longitude is greater than the east edge's, the zone wraps the 180th meridian and a
     * point matches on either side. Example: south-west longitude 170 and north-east longitude
     * -170 match a point at 175 or at -175, but not one at 0.
     */
    public boolean zoneContainsPoisiton(LatLng northEast, LatLng southWest, LatLng myPosition) {
        boolean b = false;

        if (southWest.latitude <= myPosition.latitude && myPosition.latitude <= northEast.latitude) {

            if (southWest.longitude <= northEast.longitude) { // Zone does not cross the 180th meridian
                if (southWest.longitude <= myPosition.longitude && myPosition.longitude <= northEast.longitude) {
                    b = true;
                }
            } else { // Zone crosses the 180th meridian
                if (southWest.longitude <= myPosition.longitude || myPosition.longitude <= northEast.longitude) {
                    b = true;
                }
            }
        }
        return b;
    }

    /**
     * Runs on the AsyncTask worker thread. It reads every cursor row (without a cursor, every
     * restaurant of the online list) into a fresh list, with idx being the 0-based row order. Any exception is only logged, and the rows read so far are
     * returned.
     */
    protected synchronized ArrayList<MapPoiRestaurantVO> fillRestaurants() {
        final ArrayList<MapPoiRestaurantVO> restaurantsAnnotations = new ArrayList<>();
        Log.i(TAG, "fillRestaurants");

        try {

            // The list path is taken only while no cursor is set, so a cursor given through
            // setQueryFinishedLoading takes precedence over the list.
            if (map_cursor == null && mRestaurants != null) {
                int idx = 0;
                for (Restaurant r : mRestaurants) {
                    restaurantsAnnotations.add(new MapPoiRestaurantVO(new LatLng(r.getLatitude(), r.getLongitude()), r, idx++));
                }
            } else if(map_cursor==null || map_cursor.isClosed()){
                Log.i(TAG, "map_cursor is Closed");
            } else if (map_cursor.moveToFirst()) {
                int idx = 0;

                do {
                    // Overwrites the geoPoint field with each row's coordinates; positionCamera
                    // reads that field as one of its bounds.
                    geoPoint = new LatLng(map_cursor.getDouble(map_cursor.getColumnIndex("lat")),
                            map_cursor.getDouble(map_cursor.getColumnIndex("lon")));
                    MapPoiRestaurantVO annot = new MapPoiRestaurantVO(geoPoint, map_cursor.getString(map_cursor.getColumnIndex("_id")), idx);
                    if (restaurantsAnnotations != null) {
                        restaurantsAnnotations.add(annot);
                    }
                    // For the first row only, a camera move to it is posted to the UI thread, so
                    // the map moves before the whole cursor has been read.
                    if (idx == 0) {
                        ((Activity) mapContext).runOnUiThread(new Runnable() {
                            public void run() {
                                if (restaurantsAnnotations != null && restaurantsAnnotations.size() > 0 && restaurantsAnnotations.get(0) != null && MyOptionsRequestManager.getInstance().getLocationString()!=null)
                                    positionCamera(restaurantsAnnotations.get(0).getCoordinates());
                            }
                        });
                    }
                    idx++;
                } while (map_cursor.moveToNext());

            }



        } catch (Exception e) {
            Log.i(TAG, "map_cursor " + e.toString());
        }

        return restaurantsAnnotations;
    }

    /**
     * Returns the extreme coordinates over all loaded POIs. An empty list leaves every bound at 0,
     * giving a rect at 0,0, so it is only used when there is at least one POI.
     */
    public GeographicRect getVisibleRect() {
        double minLatitude = 0, maxLatitude = 0, minLongitude = 0, maxLongitude = 0;

        int i = 0;
        for (MapPoiRestaurantVO poi : restaurantsAnnotations) {

            LatLng latLng = poi.getCoordinates();

            if (i == 0) {
                minLatitude = latLng.latitude;
                maxLatitude = latLng.latitude;
                minLongitude = latLng.longitude;
                maxLongitude = latLng.longitude;
            } else {
                if (latLng.latitude < minLatitude) {
                    minLatitude = latLng.latitude;
                }
                if (latLng.latitude > maxLatitude) {
                    maxLatitude = latLng.latitude;
                }
                if (latLng.longitude < minLongitude) {
                    minLongitude = latLng.longitude;
                }
                if (latLng.longitude > maxLongitude) {
                    maxLongitude = latLng.longitude;
                }
            }
            i++;
        }
        LatLng sw = new LatLng(maxLatitude, minLongitude);
        LatLng ne = new LatLng(minLatitude, maxLongitude);

        return new GeographicRect(sw, ne);
    }

    /**
     * Cancels any running fill and starts a new one on the new list. The immediate updateMarkers
     * call still works on the previous pending list, since the new task finishes later.
     */
    public void updateRestaurants(ArrayList<Restaurant> rests) {

        if (rests != null) {

            if(initMapPois!=null){
                initMapPois.cancel(true);
            }
            mRestaurants = rests;
            map.addRegionChangeListener(this);
            initMapPois =  new fillMapWithRestaurants();
            initMapPois.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            updateMarkers();
        }
    }

    /**
     * Used when a new cursor query is done: existing POIs, pending POIs and every marker are
     * dropped before a new fill task reads the cursor.
     */
    public void setQueryFinishedLoading(Cursor cursor) {

        if (cursor != null) {
            map_cursor = cursor;
            if(initMapPois!=null){
                initMapPois.cancel(true);
            }

            if(restaurantsAnnotations!=null){
                restaurantsAnnotations.clear();
            }

            if(visiblesRestaurantsAnnotations!=null){
                visiblesRestaurantsAnnotations.clear();
            }
            map.removeAllMarkers();
            map.addRegionChangeListener(this);
            initMapPois =  new fillMapWithRestaurants();
            initMapPois.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Reads POIs in doInBackground and publishes them on the UI thread in onPostExecute.
     */
    private class fillMapWithRestaurants extends AsyncTask<Void, Void, ArrayList<MapPoiRestaurantVO>> {

        @Override
        protected ArrayList<MapPoiRestaurantVO> doInBackground(Void... params) {

            return fillRestaurants();

        }

        @Override
        protected void onPostExecute(ArrayList<MapPoiRestaurantVO> restaurantsAnnotations) {

            // fillRestaurants never returns null, so the lists are always replaced. Creating a new
            // marker map resets the marker count for the cap.
            if (restaurantsAnnotations != null) {

                MapOfPoisResultsFragment.this.restaurantsAnnotations = restaurantsAnnotations;
                visiblesRestaurantsAnnotations = new ArrayList<>(restaurantsAnnotations);
                visiblesMarkers = new HashMap<>();
            }

            getActivity().setProgressBarIndeterminateVisibility(false);

            ((Activity) mapContext).runOnUiThread(new Runnable() {
                public void run() {
                    // Converts 100 dp to pixels for each map edge; on a screen with density 2.0
                    // this is 200 px.
                    int padding = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 100,
                            getActivity().getResources().getDisplayMetrics());

                    // An empty result leaves the map where it is, since getVisibleRect would
                    // return a rect at 0,0.
                    if (!restaurantsAnnotations.isEmpty()) {
                        map.setVisibleMapRect(getVisibleRect(), padding, padding, padding, padding);
                    }

                    map.getZoom();

                }
            });

            displayStats(restaurantsAnnotations.size());
        }
    }

    /**
     * Sends a "result.map" stat built from the current search options. The search type is "name"
     * when a restaurant or chef is set, otherwise "address" when an address is set and the search
     * is not around me, otherwise "near" when around me; with none of these the key is left out.
     */
    private void displayStats(int count) {

        HashMap<String, String> dict = new HashMap<String, String>();


        if (MyOptionsRequestManager.getInstance().getRestaurantOrChief() != null) {
            dict.put("search_type", "name");
        } else if (MyOptionsRequestManager.getInstance().getSearchAddress() != null && !MyOptionsRequestManager.getInstance().isAroundMe()) {
            dict.put("search_type", "address");
        } else if (MyOptionsRequestManager.getInstance().isAroundMe()) {
            dict.put("search_type", "near");
        }
        dict.put("nb_result", count + "");

        // A filter is reported only when its query string is longer than one character, and a text
        // filter only when its stats string is too.
        if (MyOptionsRequestManager.getInstance().getDistinctions() != null && MyOptionsRequestManager.getInstance().getDistinctionsQuery(MyOptionsRequestManager.getInstance().getDistinctions()).length() > 1) {
            String builder = MyOptionsRequestManager.getInstance().getDistinctionsInfosForFilterForStats();
            if(builder.length() > 1){
                dict.put("filter_rest_gr", builder);
            }
        }

        if (MyOptionsRequestManager.getInstance().getSpecialites() != null && MyOptionsRequestManager.getInstance().getCookingQuery(MyOptionsRequestManager.getInstance().getSpecialites()).length() > 1) {
            String builder = MyOptionsRequestManager.getInstance().getSpecialitesInfosForFilterForStats();
            if(builder.length()>1){
                dict.put("filter_cooking_type", builder);
            }
        }

        if (MyOptionsRequestManager.getInstance().getPrices() != null && MyOptionsRequestManager.getInstance().getPricesQuery(MyOptionsRequestManager.getInstance().getPrices()).length() > 1) {
            dict.put("filter_minprice", MyOptionsRequestManager.getInstance().getMinPriceSelected(MyOptionsRequestManager.getInstance().getPrices()));
            dict.put("filter_maxprice", MyOptionsRequestManager.getInstance().getMaxPriceSelected(MyOptionsRequestManager.getInstance().getPrices()));
        }

        if (MyOptionsRequestManager.getInstance().getFacilities() != null && MyOptionsRequestManager.getInstance().getFacilitiesQuery(MyOptionsRequestManager.getInstance().getFacilities()).length() > 1) {
            String builder = MyOptionsRequestManager.getInstance().getFacilitiesInfosForFilterForStats();
            if(builder.length()>1){
                dict.put("filter_services", builder);
            }
        }

        dict.put("vm_sort", MRO_Utils.getFormattedSortMethodForStats(MyOptionsRequestManager.getInstance().getOrderMethod()));

        GM21ActionBarActivity.sendStatViewWithParameters("result.map", dict);

    }

    /**
     * Returns early when geoPoint is null. Otherwise the bounds and centre are worked out from
     * geoPoint and p, and the map is moved to p.
     */
    private void positionCamera(LatLng p) {
        if (geoPoint == null) {
            return;
        }
        double lat = geoPoint.latitude;
        double maxlat = geoPoint.latitude;
        double lon = geoPoint.longitude;
        double maxlon = geoPoint.longitude;

        if(p!=null){
            if (p.latitude < lat) lat = p.latitude;
            if (p.latitude > maxlat) maxlat = p.latitude;
            if (p.longitude < lon) lon = p.longitude;
            if (p.longitude > maxlon) maxlon = p.longitude;
        }

        LatLng minBounds = new LatLng(lat, lon);
        LatLng maxBounds = new LatLng(maxlat, maxlon);
        LatLng centerBounds = new LatLng((Math.abs(maxlat - lat) / 2) + lat, (Math.abs(maxlon - lon) / 2) + lon);



        map.moveTo(p);


    }

    @Override
    public void onDestroy() {
        // Closes the per-POI cursor owned by this fragment, then drops references and markers
        // before the map itself is destroyed.
        if(currentPoiCursor!=null){
            currentPoiCursor.close();
        }

        MRO_Application.getInstance().unbindDrawables(rootView);
        mRestaurants = null ;
        localize = null ;
        title = null ;
        geoPoint = null ;
        mPoi = null ;
        db = null ;
        mapContext = null ;
        prix = null ;
        initMapPois = null ;
        if(visiblesRestaurantsAnnotations!=null){
            visiblesRestaurantsAnnotations.clear();
        }
        if(restaurantsAnnotations!=null){
            restaurantsAnnotations.clear();
        }

        restaurantsAnnotations = null ;
        current_annotation = null ;
        if(visiblesMarkers!=null){
            visiblesMarkers.clear();
        }

        visiblesMarkers = null ;
        if(map!=null){
            map.removeAllMarkers();
            // The map is destroyed here before super.onDestroy runs.
            map.onDestroy();

        }


        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts a fill that onStop cancelled before it finished.
        if(initMapPois!=null && initMapPois.isCancelled()){
            initMapPois = new fillMapWithRestaurants();
            initMapPois.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A task still pending or running is cancelled so its result is not published while
        // stopped; onStart starts a new task for any cancelled one.
        if(initMapPois!=null && initMapPois.getStatus()!=AsyncTask.Status.FINISHED){
            initMapPois.cancel(true);
        }
    }

    /**
     * Clearing current_annotation makes getCallout build a fresh view even if this POI was already
     * selected. The map moves to the POI, but a callout is shown only if the POI already has a
     * marker.
     */
    public void openPoiInfosFromList(String title){
        MapPoiRestaurantVO poi = findSelectedPoi(title);
        current_annotation = null;

        if(map!=null && poi!=null){
            map.moveTo(poi.getCoordinates());

            if (visiblesMarkers != null && visiblesMarkers.get(title) != null) {

                map.showCallout(visiblesMarkers.get(title));
            }
        }
    }

    /**
     Convert Cursor information of Restaurant to infowindow
     */
    public View displaysCalloutInfos( final Restaurant rest) {
        try {

            // comscoreStats
            HashMap<String, String> dic = new HashMap<String, String>();
            if (currentPoiCursor != null) {
                ComscoreStatsManager.getInstance();
                dic = ComscoreStatsManager.getDictWithPoiInfosStatsFromCursor(currentPoiCursor.getString(currentPoiCursor.getColumnIndex("_id")), currentPoiCursor);
                GM21ActionBarActivity.sendStatViewWithParameters("result.map.bubble", dic);
            }

        }catch (Exception e){}




        // Inflated without a parent because the map places the returned view itself.
        RelativeLayout view = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.restaurant_callout_offline, null);

        if(currentPoiCursor!=null){
            // Fill the callout with the restaurant's short information
            RestaurantOfflineViewHolder restaurantShortInformationViewHolder = new RestaurantOfflineViewHolder();

            restaurantShortInformationViewHolder.restName = (TextView) view.findViewById(R.id.textViewName);
            restaurantShortInformationViewHolder.distinctions_text = (TextView) view.findViewById(R.id.poi_guide_michelin_label);
            restaurantShortInformationViewHolder.poi_address = (TextView) view.findViewById(R.id.address1);
            restaurantShortInformationViewHolder.poi_data = (TextView) view.findViewById(R.id.poi_type);
            restaurantShortInformationViewHolder.poi_bib_or_stars = (ImageView) view.findViewById(R.id.imageViewMichelinStars);

            RestaurantOfflineComponent.layoutRestaurantHolder(getActivity(), currentPoiCursor, restaurantShortInformationViewHolder);
        }



        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a tablet in landscape the data sheet replaces the map_fragment container
                // inside the results activity, and the activity's flag and menu are updated so it
                // can reflect that the data sheet is shown. Other devices open the data sheet as a
                // separate activity with the POI id.
                if (getActivity().getString(R.string.screen_type).equals("tablet") && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                    FragmentManager manager = ((MRO_ListOfResultsTabletActivity) getActivity()).getSupportFragmentManager();
                    ((MRO_ListOfResultsTabletActivity) getActivity()).datasheetFragmentIsVisible = true;
                    ((MRO_ListOfResultsTabletActivity) getActivity()).invalidateOptionsMenu();


                    PoiDatasheetOfflineBookatableFragment datasheeFragment = PoiDatasheetOfflineBookatableFragment.newInstance(currentPoiCursor.getString(currentPoiCursor.getColumnIndexOrThrow("_id")), true, false);
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.replace(R.id.map_fragment, datasheeFragment, "DATASHEETFRAGMENT");
                    transaction.commit();

                } else if(currentPoiCursor!=null) {
                    Intent intent = new Intent(getActivity(), MRO_PoiDataSheetOfflineActivity.class);
                    intent.putExtra("poi_id", currentPoiCursor.getString(currentPoiCursor.getColumnIndex("_id")));
                    intent.putExtra(MRO_PoiDataSheetOfflineActivity.PARAM_FROM_EXT_LINK, false);
                    getActivity().startActivity(intent);

                }
            }
        });

        return view;

    }

    /**
     * Linear search over all POIs; the first whose title, as text, equals the given title wins,
     * and null is returned when none match. A null POI title becomes "null" through
     * String.valueOf.
     */
    public MapPoiRestaurantVO findSelectedPoi(String title) {

        for (MapPoiRestaurantVO poi : restaurantsAnnotations) {


            if (String.valueOf(poi.getTitle()).equals(title)) {
                return poi;
            }
        }
        return null;
    }

    /**
     * The zoom buttons fetch the map from the map fragment on each click.
     */
    @OnClick(R.id.zoom_in)
    public void zoomInClicked(ImageView i){
        mapFragment.getMap().zoomIn();
    }

    @OnClick(R.id.zoom_out)
    public void zoomOutClicked(ImageView i){
        mapFragment.getMap().zoomOut();
    }

    /**
     * Sets the flag that lets only the next location fix move the camera, then turns on user
     * location display.
     */
    @OnClick(R.id.localize)
    public void localizeClicked(ImageView i){
        initLocationChangedListener();
        userLocationClicked=true;
        map.showUserLocation(true);
    }

    @OnClick(R.id.copyright)
    public void openCopyRight(FrameLayout c){
        GM21ActionBarActivity.sendStatView("app.credits");
        Intent intent = new Intent(getActivity(), MRO_CopyrightActivity.class);
        startActivity(intent);

    }

    /**
     * Creates and registers the location listener once; later clicks reuse it, since the field is
     * no longer null.
     */
    private void initLocationChangedListener() {
        if (locationChangedListener == null) {
        locationChangedListener = new MapFacade.OnLocationChangedListener() {
            @Override
            public void onEvent(Location location) {
                // The flag is cleared after one camera move, so later fixes do not pull the map
                // away from where the user scrolled.
                if(userLocationClicked){
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    positionCamera(latLng);
                    userLocationClicked=false;
                }

            }

            @Override
            public void onEvent(LocationNotFoundEvent locationNotFoundEvent) {

            }
        };
        map.addOnLocationChangedListener(locationChangedListener);
        }

    }

    /**
     * Zoom, scale, orientation, tracking, visibility, marker, callout, tap and region-will-change
     * events are received but ignored; markers react only to region-has-changed events.
     */
    @Override
    public void onEvent(ZoomChangedEvent zoomChangedEvent) {

    }

    @Override
    public void onEvent(ScaleChangedEvent scaleChangedEvent) {

    }

    @Override
    public void onEvent(UserOrientationMode userOrientationMode) {

    }

    @Override
    public void onEvent(UserTrackingMode userTrackingMode) {

    }

    /**
     * The fragment's own location handler does nothing; camera moves on a location fix come from
     * the separate listener built in initLocationChangedListener.
     */
    @Override
    public void onEvent(Location location) {

    }

    @Override
    public void onEvent(UserLocationVisibilityEvent userLocationVisibilityEvent) {

    }

    @Override
    public void onEvent(MarkerClickedEvent markerClickedEvent) {

    }

    @Override
    public void onEvent(CalloutShownEvent calloutShownEvent) {

    }

    @Override
    public void onEvent(CalloutHiddenEvent calloutHiddenEvent) {

    }

    @Override
    public void onEvent(SingleTapEvent singleTapEvent) {

    }

    @Override
    public void onEvent(LocationNotFoundEvent locationNotFoundEvent) {

    }

    /**
     * Only the region-has-changed event updates markers; this earlier event arrives before the new
     * bounds are known and is ignored.
     */
    @Override
    public void onEvent(RegionWillChangeEvent regionWillChangeEvent) {

    }
}
