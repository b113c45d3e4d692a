/*
 * Creates and tracks the overlays stacked on a MapView: raster tile layers, one marker layer, one
 * callout layer, one polyline layer and one user-location layer. The marker, callout and polyline
 * overlays are built lazily on their first add, and each is taken off the map once it holds
 * nothing. The callout overlay is kept until the marker overlay is gone. Raster overlays are built
 * one per options object, and the traffic one is remembered so enableTraffic can add or drop it
 * later. The first controller built in the process sets up a shared tile cache and Picasso
 * instance that later controllers reuse.
 */
package com.garvetor.android.mapengine.overlay;

import android.content.Context;
import android.os.Bundle;

import com.garvetor.android.mapengine.cache.TileCache;
import com.garvetor.android.mapengine.event.UserLocationVisibilityEvent;
import com.garvetor.android.mapengine.layout.MapView;
import com.garvetor.android.mapengine.map.MapFacade;
import com.garvetor.android.mapengine.map.model.DefaultDataSource;
import com.garvetor.android.mapengine.overlay.model.DefaultOverlayOptions;
import com.garvetor.android.mapengine.overlay.model.MarkerOptions;
import com.garvetor.android.mapengine.overlay.model.OverlayOptions;
import com.garvetor.android.mapengine.overlay.model.PolylineOptions;
import com.garvetor.android.mapengine.overlay.view.CalloutAdapter;
import com.garvetor.android.mapengine.overlay.view.DefaultCallout;
import com.garvetor.android.mapengine.utils.BusUtils;
import com.garvetor.android.mapengine.utils.Constraint;
import com.garvetor.android.utils.MLog;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class OverlayController {
    /** Z-index constants of the overlays managed here */
    private static final int MARKER_OVERLAY_Z_INDEX = 100;
    private static final int USER_LOCATION_OVERLAY_Z_INDEX = 101;
    private static final int CALLOUT_OVERLAY_Z_INDEX = 102;
    /**
     * Polylines take the lowest of these values, 99, below markers at 100, the user location at
     * 101 and callouts at 102. The debug overlay uses 110.
     */
    private static final int POLYLINE_OVERLAY_Z_INDEX = 99;

    /**
     * Static, so all controllers in the process share it. It is built once in buildPicasso and
     * handed to every RasterTilesOverlay.
     */
    private static TileCache tileCacheInstance = null;

    Context context;
    MapView mapView;
    EventBus bus;
    UserLocationOverlay userLocationOverlay;
    MarkerOverlay markerOverlay;
    PolylineOverlay polylineOverlay;
    CalloutOverlay calloutOverlay;
    CalloutAdapter calloutAdapter;

    /**
     * trafficOverlay is non-null only while a traffic overlay is on the map. trafficOverlayOptions
     * keeps the last traffic options even when that overlay was not shown, so it can be rebuilt
     * when traffic is turned back on.
     */
    Overlay trafficOverlay;
    OverlayOptions trafficOverlayOptions;

    /**
     * Traffic is on by default, so the first traffic overlay passed to addOverlay is shown.
     */
    boolean enableTraffic = true;

    public OverlayController(Context context, MapView mapView, EventBus bus, Bundle savedInstanceState){
        this.context = context;
        this.mapView = mapView;
        this.bus = bus;
        buildPicasso(context);
    }

    /**
     * Enable or disable traffic based on variable traffic
     * @param traffic enable or disable traffic
     */
    public void  enableTraffic(boolean traffic){
        enableTraffic = traffic;
        // Rebuilds only when traffic options are known and no traffic overlay is showing, so
        // repeated enable calls never stack duplicates. addOverlay also sets trafficOverlay, and
        // this line stores the same object.
        if(enableTraffic && trafficOverlayOptions != null && trafficOverlay == null){
            trafficOverlay = addOverlay(trafficOverlayOptions);

        }else if(!enableTraffic && trafficOverlay != null){
            removeOverlay(trafficOverlay);
            trafficOverlay = null;
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    private void buildPicasso(Context context) {
        // Runs once per process because tileCacheInstance is static. The cache's disk part backs
        // OkHttp, and its memory part backs Picasso.
        if(tileCacheInstance == null){
            tileCacheInstance = new TileCache(context.getApplicationContext());
            OkHttpClient client = new OkHttpClient();
            client.setCache(tileCacheInstance.getDiskCache());
            Picasso picasso = new Picasso.Builder(context.getApplicationContext())
                    .memoryCache(tileCacheInstance.getMemoryCache())
                    .downloader(new OkHttpDownloader(client)).build();
            // Picasso throws IllegalStateException when a singleton already exists. The exception
            // is swallowed, so any earlier instance stays in use.
            try{
                Picasso.setSingletonInstance(picasso);
            } catch(IllegalStateException e){}
        }
    }

    public void addUserLocationOverlay() {
        // Guarded so a second call adds nothing. The visibility event with true is posted only
        // when an overlay is actually added.
        if(!isUserLocationOverlayAdded()){
            userLocationOverlay = new UserLocationOverlay(context,  new DefaultOverlayOptions(USER_LOCATION_OVERLAY_Z_INDEX), bus);
            bus.register(userLocationOverlay);
            mapView.addOverlay(userLocationOverlay);
            bus.post(new UserLocationVisibilityEvent(true));
        }
    }

    public boolean isUserLocationOverlayAdded() {
        return userLocationOverlay != null;
    }

    /**
     * Builds a raster debug layer at z-index 110 over a DefaultDataSource.
     */
    private void addDebugOverlay(Context context, MapView mapView){
        OverlayOptions options = OverlayOptions.Builder.create().setDataSource(new DefaultDataSource()).setZIndex(110).build();
        mapView.addOverlay(new DebugOverlay(context, options));
    }

    /**
     * Every call builds a new RasterTilesOverlay on the shared cache. A traffic overlay built
     * while traffic is off is destroyed at once, and null is returned, so callers must allow for
     * null.
     */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = new RasterTilesOverlay(context, bus, options, tileCacheInstance);
        if(options.isTraffic()){
            trafficOverlayOptions = options;
            if(enableTraffic){
                mapView.addOverlay(overlay);
                trafficOverlay = overlay;
            }else{
                overlay.onDestroy();
                overlay = null;
            }
        }else{
            mapView.addOverlay(overlay);
        }
        return overlay;
    }

    public boolean removeOverlay(Overlay overlay) {
        return mapView.removeOverlay(overlay);
    }

    public boolean removeAllRasterTileOverlays() {
        return mapView.removeAllRasterTileOverlays();
    }

    /**
     * Makes sure the marker and callout overlays both exist before the marker is added. It returns
     * the same options object it was given.
     */
    public MarkerOptions addMarker(MarkerOptions options){
        createAndAddMarkerOverlayIfRequired();
        createAndAddCalloutOverlayIfRequired();
        markerOverlay.addMarker(options);
        return options;
    }

    public List<MarkerOptions> getAllMarkers() {
        if(markerOverlay == null) {
            // With no marker overlay, a new empty list is returned instead of null.
            return new ArrayList<MarkerOptions>();
        } else {
            return markerOverlay.getAllMarkersOptions();
        }
    }

    private void createAndAddMarkerOverlayIfRequired() {
        if(markerOverlay == null){
            OverlayOptions options = new DefaultOverlayOptions(MARKER_OVERLAY_Z_INDEX);
            markerOverlay = new MarkerOverlay(context, bus, options);
            mapView.addOverlay(markerOverlay);
        }
    }

    private void createAndAddCalloutOverlayIfRequired() {
        if(calloutOverlay == null){
            OverlayOptions options = new DefaultOverlayOptions(CALLOUT_OVERLAY_Z_INDEX);
            calloutOverlay = new CalloutOverlay(context, bus, options);
            // Applies an adapter set earlier through setCalloutAdapter. Without one, the callout
            // overlay keeps whatever default it has.
            if(calloutAdapter != null){
                calloutOverlay.setCalloutAdapter(calloutAdapter);
            }
            mapView.addOverlay(calloutOverlay);
            // The callout overlay is registered on the bus only while it is on the map.
            // removeCalloutOverlayIfRequired undoes this.
            bus.register(calloutOverlay);
        }
    }

    public void removeMarker(MarkerOptions markerOptions){
        if(markerOverlay == null) {
            // Nothing to remove when no marker has been added, so the call only logs a warning.
            MLog.w("OverlayController", "Can't remove marker, markerOverlay is null");
            return;
        }
        markerOverlay.removeMarker(markerOptions);
        // The marker check runs first because the callout check depends on it. The callout overlay
        // goes only after markerOverlay has been set to null.
        removeMarkerOverlayIfRequired();
        removeCalloutOverlayIfRequired();
    }

    public void removeAllMarkers() {
        if(markerOverlay == null) return;
        markerOverlay.removeAllMarkers();
        removeMarkerOverlayIfRequired();
        removeCalloutOverlayIfRequired();
    }

    private void removeMarkerOverlayIfRequired() {
        if(markerOverlay != null && markerOverlay.isEmpty()){
            mapView.removeOverlay(markerOverlay);
            markerOverlay = null;
        }
    }

    private void removeCalloutOverlayIfRequired() {
        // A callout overlay outlives its markers only until a marker removal or hideCallout runs
        // this check.
        if(markerOverlay == null && calloutOverlay != null){
            mapView.removeOverlay(calloutOverlay);
            bus.unregister(calloutOverlay);
            calloutOverlay = null;
        }
    }

    public void addPolyline(PolylineOptions polylineOptions) {
        createAndAddPolylineOverlayIfRequired();
        polylineOverlay.addPolyline(polylineOptions);
    }

    private void createAndAddPolylineOverlayIfRequired() {
        if(polylineOverlay == null){
            OverlayOptions options = new DefaultOverlayOptions(POLYLINE_OVERLAY_Z_INDEX);
            polylineOverlay = new PolylineOverlay(context, options);
            mapView.addOverlay(polylineOverlay);
        }
    }

    public void removePolyline(PolylineOptions polylineOptions){
        // Like removeAllPolylines, this does nothing if no polyline has been added.
        if(polylineOverlay == null) return;
        polylineOverlay.removePolyline(polylineOptions);
        removePolylineOverlayIfRequired();
    }

    public void removeAllPolylines() {
        if(polylineOverlay == null) return;
        polylineOverlay.removeAllPolylines();
        removePolylineOverlayIfRequired();
    }

    /**
     * Same rule as for markers: an empty polyline overlay leaves the map and is rebuilt on the
     * next addPolyline.
     */
    private void removePolylineOverlayIfRequired() {
        if(polylineOverlay != null && polylineOverlay.isEmpty()){
            mapView.removeOverlay(polylineOverlay);
            polylineOverlay = null;
        }
    }

    public void addOnCalloutListener(MapFacade.OnMarkerAndCalloutListener listener){
        // The listener is attached through BusUtils to the same bus the overlays use.
        BusUtils.register(bus, listener);
    }

    public void removeOnCalloutListener(MapFacade.OnMarkerAndCalloutListener listener){
        BusUtils.unregister(bus, listener);
    }

    public void showCallout(MarkerOptions markerOptions) {
        // A null argument is rejected before any overlay is created. The callout overlay is then
        // built even if no marker exists.
        Constraint.checkArgumentNotNull(markerOptions, "MarkerOptions");
        createAndAddCalloutOverlayIfRequired();
        calloutOverlay.showCallout(markerOptions);
    }

    public void hideCallout() {
        if(calloutOverlay != null){
            calloutOverlay.hideCallout();
        }
        // If no marker overlay exists, hiding also removes a callout overlay that showCallout
        // created on its own.
        removeCalloutOverlayIfRequired();
    }

    public void setCalloutAdapter(CalloutAdapter adapter){
        // Passing null restores DefaultCallout. The adapter is stored for callout overlays built
        // later and is also pushed to the current one.
        if(adapter == null) {
            this.calloutAdapter = new DefaultCallout(context);
        }else {
            this.calloutAdapter = adapter;
        }

        if(calloutOverlay != null){
            calloutOverlay.setCalloutAdapter(this.calloutAdapter);
        }
    }

    public void removeUserLocationOverlay() {
        // Undoes addUserLocationOverlay, and the visibility event with false is posted only if an
        // overlay was present.
        if(userLocationOverlay != null) {
            bus.unregister(userLocationOverlay);
            mapView.removeOverlay(userLocationOverlay);
            userLocationOverlay = null;
            bus.post(new UserLocationVisibilityEvent(false));
        }
    }

    public ArrayList<String> getCopyrights() {
        // The HashSet merges credits across layers. If two layers both list the same credit, it
        // appears once. Order is not kept.
        HashSet<String> copyrights = new HashSet<String>();
        List<RasterTilesOverlay> rasterTileOverlays = mapView.getRasterTileOverlays();
        for(RasterTilesOverlay rasterTilesOverlay : rasterTileOverlays) {
            ArrayList<String> listCR = rasterTilesOverlay.getOptions().getDataSource().getCopyrights();
            if(listCR != null) {
                copyrights.addAll(listCR);
            }
        }
        return new ArrayList<String>(copyrights);
    }
}
