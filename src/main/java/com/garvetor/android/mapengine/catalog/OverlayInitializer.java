package com.garvetor.android.mapengine.catalog;

import android.content.Context;
import android.text.TextUtils;

import com.garvetor.android.mapengine.R;
import com.garvetor.android.mapengine.bing.BingMetaDataRequest;
import com.garvetor.android.mapengine.event.MapError;
import com.garvetor.android.mapengine.event.MapTypeList;
import com.garvetor.android.mapengine.map.MapTypeException;
import com.garvetor.android.mapengine.map.MapTypeListener;
import com.garvetor.android.mapengine.overlay.OverlayController;
import com.garvetor.android.mapengine.overlay.model.OverlayOptions;
import com.garvetor.android.mapengine.preferences.PreferencesManager;
import com.garvetor.android.mapengine.utils.BusUtils;
import com.garvetor.android.mapengine.utils.Constraint;
import com.garvetor.android.mapmicrocatalog.Layer;
import com.garvetor.android.mapmicrocatalog.Map;
import com.garvetor.android.mapmicrocatalog.MicroCatalog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class OverlayInitializer implements MicroCatalogProviderListener {

    enum Status {
        Pending,
        Success,
        Error
    }

    private String mapType;
    /**
     * Set by getMapTypes before the catalog is ready, and cleared once the list has been posted.
     */
    private boolean dispatchMapTypeList = false;
    public static final String HYBRID_MAP_TYPE = "hybrid";
    public static final String SATELLITE_MAP_TYPE = "satellite";

    /**
     * Starts as Pending; only Success allows overlays to be built or map types to be dispatched
     * immediately.
     */
    Status status = Status.Pending;
    public MicroCatalogProvider microCatalogProvider;
    public OverlayController overlayController;
    EventBus bus;
    private Context context;
    private BingMetaDataRequest bingMetaDataRequest;

    public OverlayInitializer(Context context, String authKey, EventBus bus, OverlayController overlayController) {
        this.overlayController = overlayController;
        this.bus = bus;
        this.context = context;
        this.bingMetaDataRequest = new BingMetaDataRequest(context);
        if(authKey != null) {
            this.microCatalogProvider = new MicroCatalogProvider(context, authKey, this);
            // Registering lets the provider receive DataSourceError events from the bus and reset
            // its cache.
            BusUtils.register(bus, microCatalogProvider);
        }
    }

    @Override
    public void onReceiveCatalog(MicroCatalog microCatalog, CatalogSourceType source) {
        status = Status.Success;
        // A map type chosen earlier is applied now, after any existing raster overlays are
        // removed.
        if(mapType != null){
            clearOverlays();
            buildOverlays(microCatalog, mapType);
        }
        if(dispatchMapTypeList){
            dispatchMapTypeList();
            dispatchMapTypeList = false;
        }
    }

    @Override
    public void onErrorCatalog(Exception e) {
        // Listeners added later still learn of this failure through postLatestState.
        status = Status.Error;
        bus.post(new MapError(MapError.MapErrorType.OverlayInitializingFailed));
    }

    public void init() {
        if(microCatalogProvider != null) {
            // Status returns to Pending on each call, so isReady stays false until the new result
            // arrives.
            status = Status.Pending;
            microCatalogProvider.retrieveCatalog();
        }else{
            // no catalog without an auth key
            status = Status.Success;
        }
    }

    public boolean isReady() {
        return status == Status.Success;
    }

    public boolean isError() {
        return status == Status.Error;
    }

    public boolean isPending() {
        return status == Status.Pending;
    }

    public void addMapErrorListener(MapErrorListener listener) {
        BusUtils.register(bus, listener);
        // Replays a past failure to the new listener, since the original error event was posted
        // before it registered.
        postLatestState();
    }

    private void postLatestState() {
        switch (status) {
        case Error:
            bus.post(new MapError(MapError.MapErrorType.OverlayInitializingFailed));
        default:
            break;
        }
    }

    public void removeListener(MapErrorListener listener) {
        BusUtils.unregister(bus, listener);
    }

    /**
     * Before the catalog is ready, the type is only stored; onReceiveCatalog builds its overlays
     * later.
     */
    public void setMapType(String mapType) throws MapTypeException {
        Constraint.checkArgumentNotNull(mapType,"MapType");
        if(microCatalogProvider == null){
            throw new MapTypeException("invalid API call for this environment");
        }
        this.mapType = mapType;
        if(isReady()){
            clearOverlays();
            buildOverlays(microCatalogProvider.getMicroCatalog(), mapType);
        }
    }

    private void clearOverlays() {
        overlayController.removeAllRasterTileOverlays();
    }

    private void buildOverlays(MicroCatalog catalog, String mapType) {
        sendBingMetaDataIfRequire(mapType);
        Map map = catalog.getMap(mapType);
        // An unknown type falls back to the catalog's first map and still posts InvalidMapType.
        // For example, asking for an unknown type with maps [road, hybrid] builds road's layers
        // and reports the error. With no maps at all, only the error is posted.
        if(map == null){
            if(catalog.maps!=null && catalog.maps.size()>0){
                map = catalog.maps.get(0);
            }
            bus.post(new MapError(MapError.MapErrorType.InvalidMapType));
        }
        if(map!=null){
            for (Layer layer : map.layers) {
            	// Only the layer with id background gets the rose_256 drawable as its default
            	// background; other layers pass -1. The traffic flag is set only for the layer
            	// with id traffic.
            	OverlayOptions overlayOptions = OverlayOptions.Builder.create().setDataSource(new LayerDataSource(layer)).setZIndex(layer.getZOrder()).setTraffic(isTrafficLayer(layer)).setDefaultBackgroundResource(isBackgroundLayer(layer)?R.drawable.rose_256: -1).setRefreshDelayInSeconds(layer.getRefreshDelayInSeconds()).build();
                overlayController.addOverlay(overlayOptions);
            }
        }
    }

    protected void sendBingMetaDataIfRequire(String mapType) {
        // Bing metadata is requested only for hybrid or satellite, and at most once per session;
        // the send time is saved before launching, which starts the next 30-minute window.
        if(!TextUtils.isEmpty(mapType) && (mapType.equals(HYBRID_MAP_TYPE) || mapType.equals(SATELLITE_MAP_TYPE)) && isNewSession()) {
            PreferencesManager.saveSentTime(context, System.currentTimeMillis());
            bingMetaDataRequest.launch();
        }
    }

    protected boolean isNewSession() {
        long lastSentTime = PreferencesManager.getLastSentTime(context);
        long currentTime = System.currentTimeMillis();
        // -1 means no send time has been saved; 1800000 ms is 30 minutes. For example, a send 20
        // minutes ago gives 1200000, which is not greater, so no new request is made.
        return lastSentTime == -1 || (currentTime - lastSentTime) > 1800000L;
    }

    private boolean isBackgroundLayer(Layer layer) {
        return layer.getId().equals("background");
    }

    private boolean isTrafficLayer(Layer layer) {
        return layer.getId().equals("traffic");
    }

    public void getMapTypes(MapTypeListener mapTypeListener) {
        // This check comes before the listener check, so it throws even when the listener is null.
        if(microCatalogProvider == null){
            throw new MapTypeException("invalid API call for this environment");
        }
        Constraint.checkArgumentNotNull(mapTypeListener,"MapTypeListener");
        BusUtils.register(bus, mapTypeListener);
        // When the catalog is not ready yet, onReceiveCatalog posts the list later. Repeated early
        // calls only set the flag again, so one list is posted.
        if(isReady()){
            dispatchMapTypeList();
        }else{
            dispatchMapTypeList = true;
        }
    }

    private void dispatchMapTypeList() {
    	MapTypeList mapTypeList = new MapTypeList();
        // Maps without an id are skipped, so the list may be shorter than the catalog's map count.
        for(Map map:microCatalogProvider.getMicroCatalog().maps){
        	if(map.id!=null){
        		mapTypeList.add(map.id);
        	}
        }
        bus.post(mapTypeList);
    }

    public ArrayList<String> getCopyrights(String mapType) throws MapTypeException {
        Constraint.checkArgumentNotNull(mapType,"MapType");
        Set<String> result = new HashSet<>();
        // Here the null mapType check runs first, unlike in getMapTypes.
        if(microCatalogProvider == null){
            throw new MapTypeException("invalid API call for this environment");
        }
        Map map = microCatalogProvider.getMicroCatalog().getMap(mapType);
        // An unknown map type or a map without layers gives an empty list rather than an error.
        if(map != null && map.layers != null){
            for(Layer layer : map.layers){
                result.addAll(layer.getCopyrights());
            }
        }
        return new ArrayList<>(result);
    }
}
