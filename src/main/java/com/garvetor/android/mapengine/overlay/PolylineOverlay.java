/*
 * Shows polylines as full-size PolylineView children of a RelativeLayout, one per PolylineOptions,
 * taken from an ordered content pool keyed by those options. The overlay serves as the pool's
 * content creator. After each add, children are restacked by the options' z-index comparator and
 * the last map event is replayed so the new line is drawn at once. Map change events are stored
 * and forwarded to every view, while the tile and lifecycle callbacks do nothing.
 */
package com.garvetor.android.mapengine.overlay;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garvetor.android.mapengine.event.MapUiEvent;
import com.garvetor.android.mapengine.overlay.model.OverlayOptions;
import com.garvetor.android.mapengine.overlay.model.PolylineOptions;
import com.garvetor.android.mapengine.overlay.model.PolylineOptionsZIndexComparator;
import com.garvetor.android.mapengine.overlay.view.PolylineView;
import com.garvetor.android.mapengine.tile.TileIndex;
import com.garvetor.android.mapengine.utils.ContentPool;
import com.garvetor.android.mapengine.utils.OrderedContentPool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class PolylineOverlay extends RelativeLayout implements Overlay, ContentPool.ContentCreator<PolylineOptions, PolylineView>{
    Context context;
    OverlayOptions options;

    ContentPool<PolylineOptions, PolylineView> contentPool;
    MapUiEvent stickyMapUiEvent;

    public PolylineOverlay(Context context, OverlayOptions options) {
        super(context);
        this.context = context;
        this.options = options;
        // The overlay passes itself as the ContentCreator, so the pool builds and fills views
        // through createContent and configureContent.
        this.contentPool = new OrderedContentPool<PolylineOptions, PolylineView>(context, this);
    }

    public void addPolyline(PolylineOptions options){
        PolylineView polylineView = contentPool.get(options);
        addView(polylineView);
        // Restacking runs after addView so the new view also takes its place in the z-order.
        adjustZIndexForPolylineViews();
        // Replays the stored map event so the new line is placed for the current map state without
        // waiting for the next map change.
        reload();
    }

    /**
     * Options are sorted by the comparator and brought to the front in that order. The last one in
     * sorted order ends up frontmost.
     */
    private void adjustZIndexForPolylineViews() {
        ArrayList<PolylineOptions> polylineOptions = contentPool.getKeys();
        Collections.sort(polylineOptions, new PolylineOptionsZIndexComparator());
        for (PolylineOptions polylineOption : polylineOptions) {
            bringChildToFront(contentPool.get(polylineOption));
        }
    }

    @Override
    public PolylineView createContent(Context context) {
        PolylineView polylineView = new PolylineView(context);
        // MATCH_PARENT makes each polyline view cover the whole overlay.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        polylineView.setLayoutParams(layoutParams);
        return polylineView;
    }

    @Override
    public void configureContent(PolylineOptions polylineOptions, PolylineView polylineView) {
        polylineView.setPolylineOptions(polylineOptions);
    }

    @Override
    public void recycleContent(PolylineView polylineView) {

    }

    public void removePolyline(PolylineOptions options){
        PolylineView polylineView = contentPool.remove(options);
        removeView(polylineView);
    }

    public void removeAllPolylines() {
        ArrayList<PolylineOptions> polylineOptionlist = getAllPolylinesOptions();
        if(polylineOptionlist != null) {
            for(PolylineOptions polylineOptions : polylineOptionlist) {
                // Each line goes through removePolyline, so it leaves both the pool and the view
                // hierarchy.
                removePolyline(polylineOptions);
            }
        }
    }

    private ArrayList<PolylineOptions> getAllPolylinesOptions() {
        // A missing pool yields null, which removeAllPolylines checks before looping.
        if(contentPool == null) return null;
        return contentPool.getKeys();
    }

    @Override
    public void onIncomingTiles(ArrayList<TileIndex> tileIndices) {

    }

    @Override
    public void onOutgoingTiles(ArrayList<TileIndex> tileIndices) {
    }

    @Override
    public OverlayOptions getOptions() {
        return options;
    }

    @Override
    public void onMapChanged(MapUiEvent mapUiEvent) {
        // Kept so reload can replay it for views added later.
        this.stickyMapUiEvent = mapUiEvent;
        Collection<PolylineView> contents = contentPool.getContents();
        for (PolylineView content : contents) {
            content.onMapChanged(mapUiEvent);
        }
    }

    @Override
    public void onDestroy() {
        removeAllViews();
        contentPool.onDestroy();
    }

    @Override
    public boolean isEmpty() {
        // OverlayController reads this after removals to decide whether to drop the whole overlay.
        return contentPool.getContents().isEmpty();
    }

    @Override
    public void reload() {
        if(stickyMapUiEvent != null) onMapChanged(stickyMapUiEvent);
        invalidate();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
