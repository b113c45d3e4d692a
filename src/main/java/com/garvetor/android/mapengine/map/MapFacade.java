/*
 * Builds and wires the map components behind MapFragment: one EventBus shared by the view, map,
 * zoom, location, region and scale components, a shared MapContext, and an OverlayInitializer only
 * when an auth key is given. The constructor creates them in dependency order, registers the core
 * components on the bus and, on a fresh start only, posts a default view size and moves to the
 * configured position. Most public methods forward to a single controller, and listener methods
 * either register the listener on the bus or hand it to the controller that owns it. State
 * survives recreation through onSaveInstanceState, which writes the auth key, MapContext and
 * overlay state that the constructor reads back.
 */
package com.garvetor.android.mapengine.map;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.garvetor.android.mapengine.animation.MoveToAnimationType;
import com.garvetor.android.mapengine.catalog.MapErrorListener;
import com.garvetor.android.mapengine.catalog.OverlayInitializer;
import com.garvetor.android.mapengine.event.CalloutHiddenEvent;
import com.garvetor.android.mapengine.event.CalloutShownEvent;
import com.garvetor.android.mapengine.event.DataSourceError;
import com.garvetor.android.mapengine.event.DestroyEvent;
import com.garvetor.android.mapengine.event.LocationNotFoundEvent;
import com.garvetor.android.mapengine.event.LongTapEvent;
import com.garvetor.android.mapengine.event.MapViewSizeChangedEvent;
import com.garvetor.android.mapengine.event.MarkerClickedEvent;
import com.garvetor.android.mapengine.event.RegionHasChangedEvent;
import com.garvetor.android.mapengine.event.RegionWillChangeEvent;
import com.garvetor.android.mapengine.event.ScaleChangedEvent;
import com.garvetor.android.mapengine.event.SingleTapEvent;
import com.garvetor.android.mapengine.event.UserLocationVisibilityEvent;
import com.garvetor.android.mapengine.event.ZoomChangedEvent;
import com.garvetor.android.mapengine.gesture.RegionChangeDetector;
import com.garvetor.android.mapengine.layout.MapView;
import com.garvetor.android.mapengine.location.LocationController;
import com.garvetor.android.mapengine.location.UserOrientationMode;
import com.garvetor.android.mapengine.location.UserTrackingMode;
import com.garvetor.android.mapengine.map.model.LatLng;
import com.garvetor.android.mapengine.map.model.MapOptions;
import com.garvetor.android.mapengine.overlay.Overlay;
import com.garvetor.android.mapengine.overlay.OverlayController;
import com.garvetor.android.mapengine.overlay.model.MarkerOptions;
import com.garvetor.android.mapengine.overlay.model.OverlayOptions;
import com.garvetor.android.mapengine.overlay.model.PolylineOptions;
import com.garvetor.android.mapengine.overlay.view.CalloutAdapter;
import com.garvetor.android.mapengine.scale.ScaleController;
import com.garvetor.android.mapengine.snapshot.SnapshotController;
import com.garvetor.android.mapengine.snapshot.SnapshotReadyListener;
import com.garvetor.android.mapengine.utils.BusUtils;
import com.garvetor.android.mapengine.utils.Constraint;
import com.garvetor.android.mapengine.widget.GeographicRect;
import com.garvetor.android.mapengine.zoom.StopToStepZoomer;
import com.garvetor.android.mapengine.zoom.Zoomer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that helps MapFragment do its job.
 * <p/>
 * Take care of initialization and delegates its job to proper classes.
 * <p/>
 */
public class MapFacade {
    Context context;
    /**
     * A private bus per facade rather than a shared default instance; it is used by all components
     * and by listeners added through the add listener methods that register on it.
     */
    EventBus bus;
    OverlayInitializer overlayInitializer;
    //Attributes coming from either MapOptions or bundle
    String authKey;
    /**
     * Given to the zoomer and map controller, and written to and read from the bundle under
     * "mapContext".
     */
    MapContext mapContext;
    //Other classes
    MapView mapView;
    Zoomer zoomer;
    MapController mapController;
    LocationController locationController;
    OverlayController overlayController;
    SnapshotController snapshotController;
    RegionChangeDetector regionChangeDetector;
    ScaleController scaleController;

    /**
     * Context and options must be non-null, as checked by Builder; a null savedInstanceState means
     * a fresh start.
     */
    MapFacade(Context context, Bundle savedInstanceState, MapOptions mapOptions) {
        this.context = context;
        bus = new EventBus();
        // A restored state whose options have no key (null or empty) takes the key saved under
        // "authkey" and rebuilds the options around it, copying lat/lng, location timeout and
        // zoom.
        if (savedInstanceState != null && TextUtils.isEmpty(mapOptions.getAuthKey())) {
            authKey = savedInstanceState.getString("authkey");
            mapOptions = MapOptions.Builder.create()
                    .setAuthKey(authKey)
                    .setLatLng(mapOptions.getLatLng())
                    .setLocationTimeOutMs(mapOptions.getLocationTimeOutMs())
                    .setZoom(mapOptions.getZoom())
                    .build();
        } else {
            authKey = mapOptions.getAuthKey();
        }
        // Order matters: MapContext before the zoomer and map controller that take it, MapView
        // before the overlay controller, overlay controller before the overlay initializer that
        // receives it, and bus registration only after every core component exists.
        initMapContext(savedInstanceState);
        initMapViewAndSnapshotController(context);
        initZoomerAndMapController(context);
        initOverlayController(savedInstanceState);
        initLocationController(mapOptions);
        initOverlayInitializer(mapOptions);
        initRegionChangeDetector(bus);
        initScaleController(bus);
        registerToBus();
        // A restored start skips this and keeps the MapContext read from the bundle.
        if (savedInstanceState == null) {
            configureMapViewInitialState(mapOptions);
        }
    }

    private void initScaleController(EventBus bus) {
        scaleController = new ScaleController(bus);
    }

    private void initRegionChangeDetector(EventBus bus) {
        regionChangeDetector = new RegionChangeDetector(bus);
    }

    private void initOverlayInitializer(MapOptions mapOptions) {
        // A null key skips the initializer entirely, while an empty string still creates one.
        if (mapOptions.getAuthKey() != null) {
            overlayInitializer = new OverlayInitializer(context, mapOptions.getAuthKey(), bus, overlayController);
            overlayInitializer.init();
        }
    }

    void initMapContext(Bundle savedInstanceState) {
        // Pairs with onSaveInstanceState, which stores the context under the same key.
        if (savedInstanceState != null) {
            mapContext = savedInstanceState.getParcelable("mapContext");
        } else {
            int initialMapSize = MapConvertor.mapSize(MapContext.MAX_ZOOM_LEVEL);
            mapContext = new MapContext(initialMapSize);
        }
    }

    private void initMapViewAndSnapshotController(Context context) {
        mapView = new MapView(context, bus);
        snapshotController = new SnapshotController();
    }

    private void initZoomerAndMapController(Context context) {
        zoomer = new StopToStepZoomer(mapContext, bus);
        mapController = new MapController(context, mapContext, bus);
    }

    private void initOverlayController(Bundle savedInstanceState) {
        overlayController = new OverlayController(context, mapView, bus, savedInstanceState);
    }

    private void initLocationController(MapOptions mapOptions) {
        locationController = new LocationController(context, bus, mapOptions.getLocationTimeOutMs());
    }

    /**
     * Only these five core components are registered here; callers' listeners arrive through the
     * add listener methods.
     */
    void registerToBus() {
        BusUtils.register(bus, mapView);
        BusUtils.register(bus, mapController);
        BusUtils.register(bus, locationController);
        BusUtils.register(bus, regionChangeDetector);
        BusUtils.register(bus, scaleController);
    }

    /**
     * Mirrors registerToBus; listeners added by callers stay registered unless passed to
     * unregisterAllListeners.
     */
    void unregisterFromBus() {
        BusUtils.unregister(bus, locationController);
        BusUtils.unregister(bus, mapController);
        BusUtils.unregister(bus, mapView);
        BusUtils.unregister(bus, regionChangeDetector);
        BusUtils.unregister(bus, scaleController);
    }

    /**
     * Runs after registerToBus, so the posted size event has subscribers to reach; the size is
     * only posted while the viewport is still empty.
     */
    void configureMapViewInitialState(MapOptions mapOptions) {
        if (mapContext.getViewport().isEmpty()) {
            //Gives the map a default size until the MapView reports its real one
            bus.post(new MapViewSizeChangedEvent(2000, 2000));
        }
        moveTo(mapOptions);
    }

    /**
     * Moves to location and zoom specified in MapOptions object.
     *
     * @param mapOptions
     */
    public void moveTo(MapOptions mapOptions) {
        mapController.moveTo(mapOptions);
    }

    /**
     * Moves to a specified location.
     *
     * @param latLng
     */
    public void moveTo(LatLng latLng) {
        mapController.moveTo(latLng);
    }

    /**
     * Writes the keys read back on recreation: "authkey" by the constructor, "mapContext" by
     * initMapContext, plus whatever the overlay controller stores.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("authkey", authKey);
        outState.putParcelable("mapContext", mapContext);
        overlayController.onSaveInstanceState(outState);
    }

    public void onDestroy() {
        // DestroyEvent is posted while the core components are still registered, so they receive
        // it; unregistering first would drop it.
        bus.post(new DestroyEvent());
        unregisterFromBus();
    }

    /**
     * Registers the listener directly on the shared bus, where its onEvent(ZoomChangedEvent) is
     * the subscriber method greenrobot EventBus finds by name.
     */
    public final void addOnZoomChangedListener(OnZoomChangedListener listener) {
        BusUtils.register(bus, listener);
    }

    /**
     * Increases the zoom level.
     */
    public final void zoomIn() {
        zoomer.zoomIn();
    }

    /**
     * Decreases the zoom level.
     */
    public final void zoomOut() {
        zoomer.zoomOut();
    }

    /**
     * @return zoom level of the map
     */
    public final int getZoom() {
        return zoomer.getZoom();
    }

    final MapContext getMapContext() {
        return mapContext;
    }

    public final MapView getMapView() {
        return mapView;
    }

    /**
     * Returns null when no location controller exists.
     */
    public final Location getLastKnownLocation() {
        return locationController != null ? locationController.getLastKnownLocation() : null;
    }

    public final Overlay addOverlay(OverlayOptions options) {
        return overlayController.addOverlay(options);
    }

    public final boolean removeOverlay(Overlay overlay) {
        return overlayController.removeOverlay(overlay);
    }

    public final MarkerOptions addMarker(MarkerOptions options) {
        return overlayController.addMarker(options);
    }

    public final List<MarkerOptions> getAllMarkers() {
        // Without an overlay controller, returns a new empty list rather than null.
        return overlayController == null ? new ArrayList<MarkerOptions>() : overlayController.getAllMarkers();
    }

    public final void removeMarker(MarkerOptions options) {
        overlayController.removeMarker(options);
    }

    public final void removeAllMarkers() {
        if (overlayController != null) {
            overlayController.removeAllMarkers();
        }
    }

    public final void addPolyline(PolylineOptions polylineOptions) {
        overlayController.addPolyline(polylineOptions);
    }

    public final void removePolyline(PolylineOptions polylineOptions) {
        overlayController.removePolyline(polylineOptions);
    }

    public final void removeAllPolylines() {
        if (overlayController != null) {
            overlayController.removeAllPolylines();
        }
    }

    /**
     * Each half checks for the overlay controller on its own.
     */
    public final void removeAllMarkersAndAllPolylines() {
        removeAllMarkers();
        removeAllPolylines();
    }

    public final void addOnCalloutListener(OnMarkerAndCalloutListener listener) {
        overlayController.addOnCalloutListener(listener);
    }

    public final boolean isGpsEnabled() {
        return locationController.isGpsEnabled();
    }

    public final boolean isLocationEnabled() {
        return locationController.isLocationEnabled();
    }

    public final void showNoGpsDialogFragment(FragmentActivity activity) {
        locationController.showNoGpsDialogFragment(activity);
    }

    public final void addOnLocationChangedListener(OnLocationChangedListener listener) {
        locationController.addOnLocationChangedListener(listener);
    }

    /**
     * Called from MapFragment.onStart; location starts before the view.
     */
    public void onStart() {
        locationController.onStart();
        mapView.onStart();
    }

    public void onStop() {
        locationController.onStop();
        // The region change detector is stopped here but has no matching start in onStart.
        regionChangeDetector.onStop();
        mapView.onStop();
    }

    public final void showCallout(MarkerOptions marker) {
        overlayController.showCallout(marker);
    }

    public final void hideCallout() {
        overlayController.hideCallout();
    }

    public final void setCalloutAdapter(CalloutAdapter adapter) {
        overlayController.setCalloutAdapter(adapter);
    }

    /**
     * Shows or hides the user location overlay on the map.
     */
    public void showUserLocation(boolean visible) {
        // Example: showUserLocation(true) with no overlay adds it and dispatches the current
        // orientation mode; a second true call does nothing; showUserLocation(false) first sets
        // tracking to None, which does not call back into this method because None skips
        // showUserLocation(true), then removes the overlay.
        if (visible && !overlayController.isUserLocationOverlayAdded()) {
            overlayController.addUserLocationOverlay();
            locationController.dispatchUserOrientationMode();
        } else if (!visible) {
            setUserTrackingMode(UserTrackingMode.None);
            overlayController.removeUserLocationOverlay();
        }
    }

    public void setUserTrackingMode(UserTrackingMode mode) {
        // Any mode other than None first makes sure the user location overlay is present, so
        // tracking starts with something to move.
        if (mode != UserTrackingMode.None) {
            showUserLocation(true);
        }
        locationController.setUserTrackingMode(mode);
    }

    public void setUserOrientationMode(UserOrientationMode mode) {
        // Same rule as tracking: a non-None orientation mode shows the user location overlay
        // first.
        if (mode != UserOrientationMode.None) {
            showUserLocation(true);
        }
        locationController.setUserOrientationMode(mode);
    }

    public void setTrackingAnimationType(MoveToAnimationType moveToAnimationType) {
        if (locationController != null) {
            locationController.setAnimationType(moveToAnimationType);
        }
    }

    public void stopAnimation() {
        if (locationController != null) {
            locationController.stopAnimation();
        }
    }

    /**
     * Registered on the bus, so it receives tracking mode, orientation mode and visibility events
     * as they are posted.
     */
    public void addUserLocationModeListener(UserLocationModeListener listener) {
        BusUtils.register(bus, listener);
    }

    public void addDataSourceErrorListener(DataSourceErrorListener listener) {
        BusUtils.register(bus, listener);
    }

    /**
     * Relies on overlayInitializer, which exists only when the options carried a non-null auth
     * key.
     */
    public void addMapErrorListener(MapErrorListener listener) {
        overlayInitializer.addMapErrorListener(listener);
    }

    /**
     * MapTypeException is unchecked; the throws clause documents it for callers.
     */
    public void setMapType(String mapTypeId) throws MapTypeException {
        overlayInitializer.setMapType(mapTypeId);
    }

    public void getMapTypes(MapTypeListener listener) {
        overlayInitializer.getMapTypes(listener);
    }

    public void enableTraffic(boolean value) {
        overlayController.enableTraffic(value);
    }


    /**
     * Reverses the bus registration done by the add listener methods that register on the bus.
     */
    public void unregisterAllListeners(Object listener) {
        BusUtils.unregister(bus, listener);
    }

    public void getSnapshot(SnapshotReadyListener listener) {
        // The snapshot is taken from the facade's MapView.
        snapshotController.getSnapshot(mapView, listener);
    }

    public LatLng getCenterCoordinates() {
        return mapController.getCenterCoordinates();
    }

    /**
     * @return map's area visible by user
     */
    public GeographicRect getVisibleMapRect() {
        return mapController.getVisibleMapRect();
    }

    /**
     * Focus map on specific area. Bias can be specified to set different padding.
     *
     * @param rect
     * @param left   left Map bias
     * @param top    top Map bias
     * @param right  right Map bias
     * @param bottom bottom Map bias
     */
    public void setVisibleMapRect(GeographicRect rect, int left, int top, int right, int bottom) {
        mapController.setVisibleMapRect(rect, left, top, right, bottom);
    }

    /**
     * Focus map on specific area.
     */
    public void setVisibleMapRect(GeographicRect rect) {
        // Zero bias on every side.
        setVisibleMapRect(rect, 0, 0, 0, 0);
    }


    public void addRegionChangeListener(RegionChangeListener listener) {
        BusUtils.register(bus, listener);
    }

    public void addSingleTapListener(SingleTapListener listener) {
        BusUtils.register(bus, listener);
    }

    public void addLongTapListener(LongTapListener listener) {
        BusUtils.register(bus, listener);
    }

    /**
     * Focus to specific polyline. Bias can be specified to set different padding.
     */
    public void setVisibleMapRectOnPolyline(PolylineOptions polylineOptions, int left, int top, int right, int bottom) {
        mapController.setVisibleMapRectOnPolyline(polylineOptions, left, top, right, bottom);
    }

    /**
     * Focus to specific polyline.
     */
    public void setVisibleMapRectOnPolyline(PolylineOptions polylineOptions) {
        // Zero bias on every side.
        setVisibleMapRectOnPolyline(polylineOptions, 0, 0, 0, 0);
    }

    public void addOnScaleChangeListener(OnScaleChangedListener listener) {
        scaleController.addOnScaleChangeListener(listener);
    }

    public ArrayList<String> getCopyrights() {
        return overlayController.getCopyrights();
    }

    public ArrayList<String> getCopyrights(String mapType) throws MapTypeException {
        return overlayInitializer.getCopyrights(mapType);
    }

    public void setScaleGestureType(Context context, MapController.ScaleGestureType type) {
        if (mapController != null) {
            mapController.setScaleGestureType(context, type);
        }
    }

    /**
     * Each listener interface declares one onEvent overload per event type it receives.
     */
    public interface OnZoomChangedListener {
        void onEvent(ZoomChangedEvent event);
    }

    //@formatter:off
    public interface OnLocationChangedListener {
        /**
         * Handed to LocationController by addOnLocationChangedListener rather than registered on
         * the bus here.
         */
        void onEvent(Location location);
        void onEvent(LocationNotFoundEvent event);
    }
    //@formatter:on

    public interface UserLocationModeListener {
        /**
         * Registered on the bus by addUserLocationModeListener.
         */
        void onEvent(UserTrackingMode mode);

        void onEvent(UserOrientationMode mode);

        void onEvent(UserLocationVisibilityEvent event);
    }

    public interface OnMarkerAndCalloutListener {
        /**
         * Handed to the overlay controller by addOnCalloutListener rather than registered on the
         * bus here.
         */
        void onEvent(MarkerClickedEvent event);

        void onEvent(CalloutShownEvent event);

        void onEvent(CalloutHiddenEvent event);
    }

    public interface DataSourceErrorListener {
        /**
         * Registered on the bus by addDataSourceErrorListener.
         */
        void onEvent(DataSourceError event);
    }

    public interface RegionChangeListener {
        /**
         * Registered on the bus by addRegionChangeListener.
         */
        void onEvent(RegionWillChangeEvent event);

        void onEvent(RegionHasChangedEvent event);
    }

    public interface SingleTapListener {
        void onEvent(SingleTapEvent event);
    }

    public interface LongTapListener {
        void onEvent(LongTapEvent event);
    }

    public interface OnScaleChangedListener {
        /**
         * Handed to ScaleController by addOnScaleChangeListener rather than registered on the bus
         * here.
         */
        void onEvent(ScaleChangedEvent event);
    }

    /**
     * Collects constructor arguments; savedInstanceState may stay null for a fresh start, while
     * context and options are checked by checkBuilder before the facade is built.
     */
    static class Builder {
        Context context;
        MapOptions mapOptions;
        Bundle savedInstanceState;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSavedInstanceState(Bundle savedInstanceState) {
            this.savedInstanceState = savedInstanceState;
            return this;
        }

        public Builder setMapOptions(MapOptions mapOptions) {
            this.mapOptions = mapOptions;
            return this;
        }

        public MapFacade build() {
            checkBuilder();
            return new MapFacade(context, savedInstanceState, mapOptions);
        }

        private void checkBuilder() {
            Constraint.checkArgumentNotNull(context, "Context");
            Constraint.checkArgumentNotNull(mapOptions, "MapOptions");
        }
    }
}
