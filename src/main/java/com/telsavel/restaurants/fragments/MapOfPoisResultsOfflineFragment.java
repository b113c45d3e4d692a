/*
 * Shows the results of an offline restaurant search as markers on a map fragment that the host
 * activity already holds. A background task reads up to 100 rows of the result cursor into
 * annotation objects and then moves the camera to the first one. Annotations wait in a pending
 * list until a region change shows them inside the visible rectangle; each is then added once as a
 * marker. Tapping a marker looks the restaurant up in the database and slides in an info bubble,
 * whose tap opens the restaurant's data sheet. setQueryFinishedLoading swaps in a new cursor and
 * restarts the load, and the lifecycle methods re-register the map listeners and cancel or restart
 * the loading task.
 */
package com.telsavel.restaurants.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.telsavel.restaurants.GM21ActionBarActivity;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.MRO_CopyrightActivity;
import com.telsavel.restaurants.MRO_PoiDataSheetActivity;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.adapter.RestaurantOfflineViewHolder;
import com.telsavel.restaurants.managers.ComscoreStatsManager;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;
import com.telsavel.restaurants.map.datasource.GoogleMapsDataSource;
import com.telsavel.restaurants.online.ui.RestaurantOfflineComponent;
import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.MapPoiRestaurantVO;
import com.telsavel.restaurants.sql.model.PricesVO;
import com.telsavel.restaurants.utils.MRO_Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapOfPoisResultsOfflineFragment extends Fragment implements MapFacade.UserLocationModeListener, MapFacade.OnMarkerAndCalloutListener, MapFacade.SingleTapListener, MapFacade.RegionChangeListener, MapFacade.OnZoomChangedListener, MapFacade.OnScaleChangedListener,
        MapFacade.OnLocationChangedListener {

    /**
     * The running or last loading task; onStop cancels it if unfinished, and onStart starts a new
     * one when it was cancelled.
     */
    fillMapWithRestaurants initMapPois;
    MenuItem localize;

    String title;
    /** Coordinates of the POI */
    LatLng geoPoint;
    /** POI */
    MapPoiRestaurantVO mPoi;

    Context mapContext;

    MapFacade map;
    MySQLiteHelper db;

    MapFragment mapFragment;
    boolean showCalloutAtStart = true;

    /**
     * Result cursor of the search, read by fillRestaurants; the fragment closes it in onDestroy,
     * so a caller must not close it after handing it over.
     */
    Cursor map_cursor;
    /**
     * Cursor of the restaurant whose bubble is shown; it is closed before being replaced on each
     * new marker selection.
     */
    Cursor currentPoiCursor;
    List<PricesVO> prix;

    FrameLayout copyright;
    ImageView zoomIn;
    ImageView zoomOut;
    ImageView user_localisation;
    /**
     * Annotations read from map_cursor, capped at NB_MAX_OF_POIS_ON_MAP; findSelectedPoi searches
     * only this list.
     */
    ArrayList<MapPoiRestaurantVO> restaurantsAnnotations;
    /**
     * Rows beyond this count are still read by fillRestaurants but are not added to
     * restaurantsAnnotations.
     */
    private final int NB_MAX_OF_POIS_ON_MAP = 100;
    /** Point précédemment cliqué */
    MapPoiRestaurantVO current_annotation;
    View rootView;

    /**
     * Annotations that have no marker yet; onEvent(RegionHasChangedEvent) removes each one once it
     * has put its marker on the map.
     */
    ArrayList<MapPoiRestaurantVO> visiblesRestaurantsAnnotations;

    private static String TAG = "Main";
    /**
     * True while the info bubble is shown; showInfosView and hideInfosView keep it in step with
     * the bubble's visibility.
     */
    boolean InfoVisible = false;

    public MapOfPoisResultsOfflineFragment() {
    }

    /**
     * Keeps the cursor so that onCreateView starts loading the markers from it.
     */
    public MapOfPoisResultsOfflineFragment(Cursor map_cursor) {
        this.map_cursor = map_cursor;
    }

    /**
     * Only geoPoint is stored here; map_cursor stays null, so onCreateView starts no loading task
     * and initMapFragment centres the map on geoPoint.
     */
    public MapOfPoisResultsOfflineFragment(Cursor cursor, LatLng geoPoint) {
        this.geoPoint = geoPoint;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.map_fragment, container, false);
        ButterKnife.bind(this, rootView);

        // The database helper is taken from its shared instance, and onEvent(MarkerClickedEvent)
        // queries it for the selected restaurant.
        db = MySQLiteHelper.getInstance();
        mapContext = getActivity();

        // Obligatoire pour afficher le menu d'options
        this.setHasOptionsMenu(true);

        // initMapFragment assigns map, so it must run before initLocationChangedListener and
        // before the region listener is added below.
        initMapFragment();

        initLocationChangedListener();

        // Markers are loaded only when a result cursor was given; the progress indicator is
        // cleared again in onPostExecute.
        if (map_cursor != null) {

            initMapPois = new fillMapWithRestaurants();
            getActivity().setProgressBarIndeterminateVisibility(true);
            initMapPois.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            map.addRegionChangeListener(this);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing every listener tied to this fragment first keeps the adds below from
        // registering the same listener twice when the fragment resumes.
        map.unregisterAllListeners(this);
        map.addUserLocationModeListener(this);
        map.addSingleTapListener(this);
        map.addOnZoomChangedListener(this);
        map.addOnCalloutListener(this);
        // The region listener places the markers, so it is only needed when there are results to
        // show.
        if (map_cursor != null) {
            map.addRegionChangeListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops every listener registered with this fragment, including the region, tap, zoom and
        // callout listeners added in onCreateView; onResume adds them back.
        map.unregisterAllListeners(this);
    }

    /**
     * On each location fix the map is recentred on the user at the current zoom, so the zoom the
     * user chose is kept; a location that is not found is ignored.
     */
    private void initLocationChangedListener() {
        map.addOnLocationChangedListener(new MapFacade.OnLocationChangedListener() {

            @Override
            public void onEvent(LocationNotFoundEvent event) {
            }

            @Override
            public void onEvent(Location location) {
                LatLng localisation = new LatLng(location.getLatitude(), location.getLongitude());

                map.moveTo(MapOptions.Builder.create()
                        .setLatLng(localisation)
                        .setZoom(map.getZoom())
                        .build());

            }

        });

    }

    /**
     * The map fragment must already be attached to the activity under R.id.map, since getMap is
     * called on the result without a null check.
     */
    private void initMapFragment() {

        mapFragment = (MapFragment) getActivity().getSupportFragmentManager().findFragmentById(
                R.id.map);
        map = mapFragment.getMap();

        map.addSingleTapListener(this);

        map.addOnZoomChangedListener(this);

        // Without GPS the map shows its own dialog asking the user to enable it; the setup goes on
        // either way.
        if (!map.isGpsEnabled()) {
            map.showNoGpsDialogFragment(getActivity());
        }

        // A tile overlay at z-index 0 is added so the map has a base layer beneath the markers.
        OverlayOptions overlayOptions = OverlayOptions.Builder.create()
                .setZIndex(0)
                .setDataSource(new GoogleMapsDataSource())
                .build();

        map.addOverlay(overlayOptions);

        // Informations du POI
        if (geoPoint != null) {

            map.moveTo(MapOptions.Builder.create()
                    .setLatLng(geoPoint)
                    .setZoom(map.getZoom())
                    .build());
        }

        map.addOnCalloutListener(this);

        // User location is turned on only for a result list, not when the fragment was built
        // around a single point.
        if (map_cursor != null) {

            map.showUserLocation(true);
        }
    }

    @Override
    public void onEvent(RegionHasChangedEvent event) {

        // Moving the map hides any open bubble, because it may refer to a marker that is no longer
        // in view.
        if (InfoVisible) {
            hideInfosView();
        }

        if (map != null) {

            /*
             * On vérifie que le point est bien visible sur la map
             */
            LatLng northEast = new LatLng(event.getGeographicRect().getNorthWest().latitude,
                    event.getGeographicRect().getSouthEast().longitude);
            LatLng southWest = new LatLng(event.getGeographicRect().getSouthEast().latitude, event
                    .getGeographicRect().getNorthWest().longitude);
            if (visiblesRestaurantsAnnotations != null) {

                // Walking the list backwards lets remove(i) drop an entry without shifting the
                // indices still to be visited; with three entries, removing index 2 leaves indices
                // 1 and 0 unchanged.
                for (int i = visiblesRestaurantsAnnotations.size() - 1; i >= 0; i--) {

                    LatLng point = new LatLng(visiblesRestaurantsAnnotations.get(i).getCoordinates().latitude, visiblesRestaurantsAnnotations.get(i)
                            .getCoordinates().longitude);

                    if (zoneContainsPoisiton(northEast, southWest, point)) {
                        Log.i(TAG, "add marker = " + visiblesRestaurantsAnnotations.get(i).getIdx() + "  title =" + visiblesRestaurantsAnnotations.get(i).getTitle());

                        // The snippet holds the annotation's title, which
                        // onEvent(MarkerClickedEvent) later matches through findSelectedPoi to
                        // find the annotation again.
                        map.addMarker(new MarkerOptions(point)
                                .setIcon(R.drawable.poi_groupe) // GroupIcon
                                .setSnippet("" + visiblesRestaurantsAnnotations.get(i).getTitle()));

                        // Removing the entry means a marker is added once only, however many later
                        // region changes include its point.
                        visiblesRestaurantsAnnotations.remove(i);
                    }

                }

            } else {
                Log.i(TAG, " visiblesRestaurantsAnnotations NULL");
            }
        }

    }

    /**
     * Latitude must lie between the south and north edges; for longitude, when south-west is
     * greater than north-east the box crosses the 180th meridian and either side is accepted. With
     * sw longitude 170 and ne longitude -170, a point at 175 is inside (170 <= 175) and a point at
     * 0 is outside, since both tests fail.
     */
    public boolean zoneContainsPoisiton(LatLng northEast, LatLng southWest, LatLng pos) {
        return (southWest.latitude <= pos.latitude &&
                pos.latitude <= northEast.latitude &&
                (southWest.longitude <= northEast.longitude ?
                        southWest.longitude <= pos.longitude && pos.longitude <= northEast.longitude :
                        southWest.longitude <= pos.longitude || pos.longitude <= northEast.longitude)
        );
    }

    /**
     * Construit la liste des annotations à partir du curseur de resultats de
     * la recherche.
     * 
     */
    protected synchronized ArrayList<MapPoiRestaurantVO> fillRestaurants() {
        // A new list is built on every call, so entries from an earlier cursor never mix with the
        // new ones.
        restaurantsAnnotations = new ArrayList<MapPoiRestaurantVO>();

        try {
            if (map_cursor != null && !map_cursor.isClosed() && map_cursor.moveToFirst()) {
                MapPoiRestaurantVO poi = null;
                int i = 0;
                do {
                    if (map_cursor != null) {

                        // geoPoint is overwritten for each row, so after the loop it holds the
                        // coordinates of the last row read, which positionCamera then uses as one
                        // corner of its box.
                        geoPoint = new LatLng(map_cursor.getDouble(map_cursor
                                .getColumnIndex("lat")), map_cursor
                                .getDouble(map_cursor
                                        .getColumnIndex("lon")));

                        // The annotation's index is the row position i, which counts every row
                        // read, including those past the cap.
                        poi = new MapPoiRestaurantVO(geoPoint, map_cursor.getString(map_cursor
                                .getColumnIndex("_id")), i);

                        if (restaurantsAnnotations != null
                                && restaurantsAnnotations.size() < NB_MAX_OF_POIS_ON_MAP) {
                            restaurantsAnnotations.add(poi);

                        }

                        // For the first row the camera move is posted to the UI thread, because
                        // this method runs in the background task and the map may only be changed
                        // on the UI thread.
                        if (i == 0) {

                            ((Activity) mapContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (restaurantsAnnotations != null
                                            && restaurantsAnnotations.size() > 0
                                            && restaurantsAnnotations.get(0) != null) {
                                        positionCamera(restaurantsAnnotations.get(0)
                                                .getCoordinates());
                                    }

                                }
                            });
                        }
                        i++;
                    } else {

                        break;
                    }
                } while (!Thread.currentThread().isInterrupted() && map_cursor.moveToNext());

            }
        } catch (Exception e) {
            // Any failure while reading the cursor yields null, and onPostExecute then leaves the
            // pending list and the stats untouched.
            Log.e(TAG, "fillRestaurants", e);
            return null;
        }

        return restaurantsAnnotations;
    }

    @Override
    public void onEvent(MarkerClickedEvent event) {
        // Only reacts when the clicked marker differs from the shown selection or nothing is
        // shown; the snippet is compared with current_annotation's title, as in findSelectedPoi.
        if ((current_annotation != null
                && (!InfoVisible || !event.getMarkerOptions().getSnippet().equals(String.valueOf(current_annotation.getTitle())))
                || current_annotation == null)) {

            // If no annotation in the capped list matches the snippet, current_annotation becomes
            // null and the bubble is not changed.
            current_annotation = findSelectedPoi(event.getMarkerOptions().getSnippet());
            if (current_annotation != null) {

                if (currentPoiCursor != null) {
                    currentPoiCursor.close();
                }

                // The annotation's title is used as the restaurant id for the lookup; moveToFirst
                // puts the cursor on that row before displayMainInfos reads its columns.
                currentPoiCursor = db.getPoiWithId(current_annotation.getTitle(), true);
                currentPoiCursor.moveToFirst();

                showInfosView();
            }
        }
    }

    @Override
    public void onEvent(ZoomChangedEvent event) {

        Log.i("TAG", "ZOOM CHANGED TO " + event.getLevel());
    }

    public void setQueryFinishedLoading(Cursor result) {

        if (result != null) {

            this.map_cursor = result;

            // On annule le traitement précédent pour affecter le nouveau
            // curseur et en charger les pois
            if (initMapPois != null) {
                initMapPois.cancel(true);
            }
            // Synchronizing on the fragment waits for a fillRestaurants call already running,
            // which also holds this lock, before the lists are cleared.
            synchronized (this) {
                if (restaurantsAnnotations != null) {
                    restaurantsAnnotations.clear();
                }
                if (visiblesRestaurantsAnnotations != null)
                    visiblesRestaurantsAnnotations.clear();
            }
            // The markers of the previous search go with its annotations.
            map.removeAllMarkers();

            // A new task is needed because an AsyncTask can only be executed once.
            initMapPois = new fillMapWithRestaurants();
            initMapPois.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            map.addRegionChangeListener(this);
        }
    }

    /** Charge les restaurants du curseur en tâche de fond */
    private class fillMapWithRestaurants extends
            AsyncTask<Void, Void, ArrayList<MapPoiRestaurantVO>> {

        @Override
        protected ArrayList<MapPoiRestaurantVO> doInBackground(Void... params) {
            return fillRestaurants();
        }

        @Override
        protected void onPostExecute(final ArrayList<MapPoiRestaurantVO> result) {

            if(result != null){
                // A copy is taken so that markers removed from the pending list do not also leave
                // restaurantsAnnotations, which findSelectedPoi still searches.
                visiblesRestaurantsAnnotations = new ArrayList<MapPoiRestaurantVO>(result);

                if (restaurantsAnnotations != null && restaurantsAnnotations.size() > 0) {
                        positionCamera(restaurantsAnnotations.get(0).getCoordinates());
                }
            }

            getActivity().setProgressBarIndeterminateVisibility(false);

            // Stats are only sent for a complete result; a failed load returns null.
            if (result != null) {
                displayStats(result.size());
            }
        }
    }

    /**
     * Builds the parameters of the "result.map" statistics view from the current search options
     * and sends them.
     */
    private void displayStats(int nbResult) {
        HashMap<String, String> HashStatsFilterUI = new HashMap<String, String>();

        // The search type is chosen in this order: a name search wins, then an address when
        // "around me" is off, then "near" when "around me" is on; with an address and "around me"
        // both set, "near" is sent, and with none of these no search_type is put.
        if (MyOptionsRequestManager.getInstance().getRestaurantOrChief() != null) {
            // if the user searched a name (ie only name)
            HashStatsFilterUI.put("search_type", "name");
        } else {
            if (MyOptionsRequestManager.getInstance().getSearchAddress() != null
                    && !MyOptionsRequestManager.getInstance().isAroundMe()) {
                HashStatsFilterUI.put("search_type", "address");
            } else {
                if (MyOptionsRequestManager.getInstance().isAroundMe()) {
                    HashStatsFilterUI.put("search_type", "near");
                }
            }
        }

        HashStatsFilterUI.put("nb_result", "" + nbResult);

        // Add distinctions
        if (MyOptionsRequestManager.getInstance().getDistinctions() != null
                && MyOptionsRequestManager.getInstance().getDistinctionsQuery(
                        MyOptionsRequestManager.getInstance().getDistinctions()).length() > 1) {
            String diseucussed = MyOptionsRequestManager.getInstance()
                    .getDistinctionsInfosForFilterForStats();
            if (diseucussed.length() > 1) {
                HashStatsFilterUI.put("filter_rest_gr", diseucussed);
            }
        }

        // Add specialities filter by the user
        if (MyOptionsRequestManager.getInstance().getSpecialites() != null
                && MyOptionsRequestManager.getInstance().getCookingQuery(
                        MyOptionsRequestManager.getInstance().getSpecialites()).length() > 1) {
            String mCookingInfos = MyOptionsRequestManager.getInstance()
                    .getSpecialitesInfosForFilterForStats();
            if (mCookingInfos.length() > 1) {
                HashStatsFilterUI.put("filter_cooking_type", mCookingInfos);
            }
        }

        // Add Price filter by the user
        if (MyOptionsRequestManager.getInstance().getPrices() != null
                && MyOptionsRequestManager.getInstance().getPricesQuery(
                        MyOptionsRequestManager.getInstance().getPrices()).length() > 1) {

            HashStatsFilterUI.put("filter_minprice", MyOptionsRequestManager.getInstance()
                    .getMinPriceSelected(
                            MyOptionsRequestManager.getInstance().getPrices()));

            HashStatsFilterUI.put("filter_maxprice", MyOptionsRequestManager.getInstance()
                    .getMaxPriceSelected(
                            MyOptionsRequestManager.getInstance().getPrices()));
        }

        // Add Services & Facilities filter by the user
        if (MyOptionsRequestManager.getInstance().getFacilities() != null
                && MyOptionsRequestManager.getInstance().getFacilitiesQuery(
                        MyOptionsRequestManager.getInstance().getFacilities()).length() > 1) {
            String queryServ = MyOptionsRequestManager.getInstance()
                    .getFacilitiesInfosForFilterForStats();
            if (queryServ.length() > 1) {
                HashStatsFilterUI.put("filter_services", queryServ);
            }
        }

        // The sort method is always sent, formatted by the shared utility.
        HashStatsFilterUI.put("vm_sort", MRO_Utils
                .getFormattedSortMethodForStats(MyOptionsRequestManager.getInstance()
                        .getOrderMethod()));

        GM21ActionBarActivity.sendStatViewWithParameters("result.map", HashStatsFilterUI);
    }

    /**
     * Computes the box containing geoPoint and the given position, then moves
     * the camera to the given position.
     */
    private void positionCamera(LatLng pos) {

        // Nothing moves when geoPoint is null, even if pos is set.
        if (geoPoint != null) {

            double swLatitude = geoPoint.latitude;
            double neLatitude = geoPoint.latitude;
            double neLongitude = geoPoint.longitude;
            double swLongitude = geoPoint.longitude;
            double lonDif = 0;
            double latDif = 0;
            double latCenter;
            double lonCenter;
            final LatLng southwest, northeast, center;

            // Le rectangle doit prendre en compte la position donnée.

            if (pos != null) {
                // The box starts as the single point geoPoint and is grown to take in pos; with
                // geoPoint (48, 2) and pos (45, 5), south-west becomes (45, 2), north-east (48, 5)
                // and the centre (46.5, 3.5).
                if (pos.latitude < swLatitude) {
                    swLatitude = pos.latitude;
                }
                if (pos.latitude > neLatitude) {
                    neLatitude = pos.latitude;
                }

                if (pos.longitude < swLongitude) {
                    swLongitude = pos.longitude;
                }
                if (pos.longitude > neLongitude) {
                    neLongitude = pos.longitude;
                }
            }

            southwest = new LatLng(swLatitude, swLongitude);
            northeast = new LatLng(neLatitude, neLongitude);

            latDif = northeast.latitude - southwest.latitude;
            lonDif = northeast.longitude - southwest.longitude;
            latCenter = latDif / 2;
            lonCenter = lonDif / 2;
            center = new LatLng(swLatitude + latCenter, swLongitude + lonCenter);

            // The camera is moved onto pos itself.
            map.moveTo(pos);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The localize menu entry turns on the user's location on the map; every item is then
            // passed on to the superclass.
            case R.id.localize:
                map.showUserLocation(true);
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The menu is inflated here because onCreateView called setHasOptionsMenu(true).
        inflater.inflate(R.menu.poi_fragment_map, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {

        // Both cursors are closed here, the result cursor being owned by this fragment from the
        // moment it is handed in.
        if (map_cursor != null) {
            map_cursor.close();
        }
        if(currentPoiCursor != null){
            currentPoiCursor.close();
        }

        // The view tree's drawables are unbound before the fields are cleared, while rootView is
        // still set.
        MRO_Application.getInstance().unbindDrawables(rootView);

        localize = null;
        title = null;
        geoPoint = null;
        mPoi = null;
        db = null;
        map_cursor = null;
        mapContext = null;
        prix = null;
        initMapPois = null;
        // The list is emptied before the field is cleared, so any other holder of the same list
        // also sees it empty.
        if (restaurantsAnnotations != null)
            restaurantsAnnotations.clear();
        restaurantsAnnotations = null;
        current_annotation = null;

        Log.d(TAG, "onDestroy");

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts a fill that onStop cancelled before it finished.
        if (initMapPois != null && initMapPois.isCancelled()) {
            initMapPois = new fillMapWithRestaurants();
            initMapPois.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");

        // Only an unfinished task is cancelled; the cancelled state is what onStart checks to
        // start the load again.
        if (initMapPois != null && initMapPois.getStatus() != AsyncTask.Status.FINISHED) {
            initMapPois.cancel(true);
        }
    }

    private void hideInfosView() {

        // The bubble is set to GONE right after its slide-down animation starts.
        LinearLayout bubbleMini = (LinearLayout) rootView.findViewById(R.id.map_mainInfos_layout);

        Animation slide = AnimationUtils.loadAnimation(mapContext, R.anim.bottom_down);
        bubbleMini.startAnimation(slide);

        bubbleMini.setVisibility(View.GONE);

        InfoVisible = false;
    }

    private void showInfosView() {

        // A bubble that is already shown is hidden first, so the new restaurant's bubble slides in
        // again.
        if (InfoVisible) {
            hideInfosView();
        }

        // The bubble is filled before it is shown, so it never appears with the previous
        // restaurant's details.
        if (currentPoiCursor != null) {
            displayMainInfos(currentPoiCursor);
        }

        // Show bubble
        LinearLayout bubbleMini = (LinearLayout) rootView.findViewById(R.id.map_mainInfos_layout);
        Animation slide = AnimationUtils.loadAnimation(mapContext, R.anim.bottom_up);
        bubbleMini.startAnimation(slide);
        bubbleMini.setVisibility(View.VISIBLE);

        InfoVisible = true;
    }

    /*
     * Remplis les informations principales du restaurant dans la mini bulle
     * View.
     */
    private void displayMainInfos(final Cursor cursor) {

        LinearLayout mini_bubble = (LinearLayout) rootView.findViewById(R.id.map_mainInfos_layout);
        // Envoie une stats pour l'affichage de cette bulle
        ComscoreStatsManager.getInstance();
        // A statistics view is sent for each bubble shown, built from the restaurant's id and the
        // cursor row.
        GM21ActionBarActivity.sendStatViewWithParameters("result.map.bubble",
                                                            ComscoreStatsManager.getDictWithPoiInfosStatsFromCursor(
                                                                                                            cursor.getString(cursor.getColumnIndex("_id")), cursor));
        // The holder collects the bubble's text and image views so the shared layout helper can
        // fill them from the cursor.
        RestaurantOfflineViewHolder holder = new RestaurantOfflineViewHolder();

        holder.restName = (TextView) rootView.findViewById(R.id.name);
        holder.distance = (TextView) rootView.findViewById(R.id.distance);
        holder.poi_address = (TextView) rootView.findViewById(R.id.poi_address);
        holder.poi_data = (TextView) rootView.findViewById(R.id.poi_data);
        holder.poi_bib_or_stars = (ImageView) rootView.findViewById(R.id.poi_bib_or_stars);
        try {
            RestaurantOfflineComponent.layoutRestaurantHolderForHeader(getActivity(),
                                                                            cursor, holder);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The id is read now so that the click opens this restaurant even after currentPoiCursor
        // has been replaced.
        final String poiId = cursor.getString(cursor.getColumnIndex("_id"));
        mini_bubble.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ON RESTO CLIC

                Intent intent = new Intent(getActivity(), MRO_PoiDataSheetActivity.class);
                intent.putExtra("POI_ID",
                        poiId);

                getActivity().startActivity(intent);
                // The cursor is closed once the data sheet has been started.
                cursor.close();
            }
        });
    }

    /**
     * Sélectionne le point correspondant à notre snippet
     * 
     * @return le point annotation
     * 
     */
    public MapPoiRestaurantVO findSelectedPoi(String snippet) {
        // Returns the first annotation whose title, turned into a string, equals the snippet, or
        // null when none does; only the capped list of at most 100 annotations is searched.
        for (MapPoiRestaurantVO marker : restaurantsAnnotations) {

            if (String.valueOf(marker.getTitle()).equals(snippet)) {

                return marker;
            }
        }

        return null;
    }

    /**
     * Zoom in the map view
     * 
     * @param zoom_v
     */
    @OnClick(R.id.zoom_in)
    public void zoomInClicked(ImageView zoom_v) {

        // The map is taken again from the fragment for each click.
        mapFragment.getMap().zoomIn();
    }

    /**
     * Zoom out the map view
     * 
     * @param zoom_v
     */
    @OnClick(R.id.zoom_out)
    public void zoomOutClicked(ImageView zoom_v) {
        mapFragment.getMap().zoomOut();
    }

    /**
     * User localisation
     * 
     * @param v
     */
    @OnClick(R.id.user_position)
    public void localizeClicked(ImageView v) {
        // The user position button does the same as the localize menu entry.
        map.showUserLocation(true);

    }

    /**
     * the copyright
     * 
     * @param v
     */
    @OnClick(R.id.copyright)
    public void openCopyRight(FrameLayout v) {

        Intent intent = new Intent(getActivity(), MRO_CopyrightActivity.class);
        startActivity(intent);
    }

    /**
     * These methods are required by the map listener interfaces; this fragment ignores their
     * events.
     */
    @Override
    public void onEvent(ScaleChangedEvent event) {

    }

    @Override
    public void onEvent(RegionWillChangeEvent event) {

    }

    @Override
    public void onEvent(UserLocationVisibilityEvent event) {

    }

    @Override
    public void onEvent(CalloutShownEvent event) {

    }

    @Override
    public void onEvent(CalloutHiddenEvent event) {

    }

    @Override
    public void onEvent(SingleTapEvent event) {
    }

    @Override
    public void onEvent(UserTrackingMode event) {

    }

    @Override
    public void onEvent(UserOrientationMode event) {

    }

    @Override
    public void onEvent(Location location) {

    }

    @Override
    public void onEvent(LocationNotFoundEvent event) {

    }
}
