/*
 * Hosts the map's overlays in a full-size layout and connects them to the event bus. Touches are
 * first offered to the GesturesCatcher for interception, then posted raw on the bus; size changes
 * and scroll computation are posted as well. When a MapUiEvent arrives, it works out the visible
 * tiles, updates TileContext with them, and forwards the map state and the incoming and outgoing
 * tiles to every overlay. Overlays are kept sorted by z-index, with view overlays stacked to
 * match, and follow the host's start, stop and destroy calls.
 */
package com.garvetor.android.mapengine.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvetor.android.mapengine.event.DestroyEvent;
import com.garvetor.android.mapengine.event.FlingEvent;
import com.garvetor.android.mapengine.event.InvalidateEvent;
import com.garvetor.android.mapengine.event.MapUiEvent;
import com.garvetor.android.mapengine.event.MapViewSizeChangedEvent;
import com.garvetor.android.mapengine.gesture.GesturesCatcher;
import com.garvetor.android.mapengine.map.MapConvertor;
import com.garvetor.android.mapengine.overlay.Overlay;
import com.garvetor.android.mapengine.overlay.RasterTilesOverlay;
import com.garvetor.android.mapengine.overlay.model.OverlayZIndexComparator;
import com.garvetor.android.mapengine.tile.TileContext;
import com.garvetor.android.mapengine.tile.TileIndex;
import com.garvetor.android.mapengine.utils.Constraint;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class MapView extends RelativeLayout{
	
	EventBus bus;
	
	ArrayList<Overlay> overlays = new ArrayList<Overlay>();
	TileContext tileContext;
	FlingEvent flingEvent;
	GesturesCatcher gesturesCatcher;
	
	/**
	 * Last map state received, replayed to overlays added later so they start in step with the
	 * map.
	 */
	MapUiEvent latestMapUiEvent;
	
	public MapView(Context context, EventBus bus){
		super(context);
		this.bus = bus;
		
		tileContext = new TileContext();
		flingEvent = new FlingEvent();
		gesturesCatcher = new GesturesCatcher(context, bus); 
		
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.WHITE);
		requestLayout();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {        
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(
		                MeasureSpec.getSize(widthMeasureSpec),
		                MeasureSpec.getSize(heightMeasureSpec));
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child is placed at the top-left at its measured size; overlays added through
            // addOverlay get this view's MATCH_PARENT params.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Sizes with a zero width or height are not posted.
		if (w != 0 && h != 0) {
			bus.post(new MapViewSizeChangedEvent(w, h));
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes the gesture, so its later events keep arriving here.
		gesturesCatcher.dispatchMotionEvents();
		bus.post(event);
		return true;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		// Returning true takes the touch stream away from the child views and routes it to
		// onTouchEvent.
		return this.gesturesCatcher.isEventCatched(ev);
	}
	
	@Override
	public void computeScroll() {
		// The same FlingEvent instance is posted on every scroll computation.
		bus.post(flingEvent);
	}
	
	/**
	 * Overlays will be ranked by z-index value. This method will automatically adjust overlays' position in this list
	 * and the Views.
	 */
	public void addOverlay(Overlay overlay){
		Constraint.checkArgumentNotNull(overlay, "Overlay");
		if (overlay instanceof View) {
			addView((View)overlay, getLayoutParams());
		}
		overlays.add(overlay);
		// Sorting after the add puts the new overlay in its z-index place before it is brought up
		// to date with the current tiles.
		adjustZIndexForOverlays();
		notifyOverlayWithAllAvailableTiles(overlay);
		
	}
	
	/**
	 * Sorts with OverlayZIndexComparator, then calls bringChildToFront on each view overlay in
	 * list order, so the last one in the sorted list ends up drawn on top.
	 */
	private void adjustZIndexForOverlays() {
		Collections.sort(overlays, new OverlayZIndexComparator());
		// adjust View's Z index
		for (Overlay overlay : overlays) {
			if (overlay instanceof View) {
				bringChildToFront((View)overlay);
			}
		}
	}
	
	private void notifyOverlayWithAllAvailableTiles(Overlay overlay){
		// Nothing is replayed until tiles are known; the stored map event is sent only together
		// with them, after the tiles.
		if (!tileContext.getCurrentTiles().isEmpty()) {
			overlay.onIncomingTiles(tileContext.getCurrentTiles());
			if (latestMapUiEvent != null) {
				overlay.onMapChanged(latestMapUiEvent);
			}
		}
	}
	
	public boolean removeOverlay(Overlay overlay){
		Constraint.checkArgumentNotNull(overlay, "Overlay");
		if (overlay instanceof View) {
			removeView((View)overlay);
		}
		// The overlay is told its tiles are outgoing before onDestroy; the result reports whether
		// it was in the list.
		notifyOverlayToRemoveAllAvailableTiles(overlay);
		overlay.onDestroy();
		return overlays.remove(overlay);
	}
	
	public boolean removeAllRasterTileOverlays(){
		boolean success = true;
		// Matching overlays are gathered first because removeOverlay changes the overlays list,
		// which must not change while it is iterated.
		ArrayList<Overlay> removalList = new ArrayList<Overlay>();
		for (Overlay overlay : overlays){
			if (overlay instanceof RasterTilesOverlay){
				removalList.add(overlay);
			}
		}
		Iterator<Overlay> removalIterator = removalList.iterator();
		// Stops at the first overlay that was not in the list, and then returns false.
		while (removalIterator.hasNext() && success) {
			Overlay overlay = (Overlay) removalIterator.next();
			if (success) {
				success = removeOverlay(overlay);
			}
		}
		removalList.clear();
		return success;
	}
	
	public ArrayList<RasterTilesOverlay> getRasterTileOverlays(){
		ArrayList<RasterTilesOverlay> rtOverlays = new ArrayList<RasterTilesOverlay>();
		for (Overlay overlay : overlays){
			if (overlay instanceof RasterTilesOverlay){
				rtOverlays.add((RasterTilesOverlay)overlay);
			}
		}
		return rtOverlays;
	}
	
	public boolean isOverlayAdded(Overlay overlay){
		return overlays.contains(overlay);
	}
	
	private void notifyOverlayToRemoveAllAvailableTiles(Overlay overlay){
		if (!tileContext.getCurrentTiles().isEmpty()) {
			overlay.onOutgoingTiles(tileContext.getCurrentTiles());
		}
	}
	
	public void onEvent(InvalidateEvent invalidateEvent){
		postInvalidate();
	}
	
	public void onEvent(MapUiEvent mapUiEvent){
		latestMapUiEvent = mapUiEvent;
		notifyOverlays(mapUiEvent);
	}
	
	private void notifyOverlays(MapUiEvent mapUiEvent){
		// Visible tiles come from the event's visible area at its zoom level; TileContext is
		// updated with them and then asked for the incoming and outgoing tiles.
		ArrayList<TileIndex> tiles = MapConvertor.tilesFromArea(mapUiEvent.getVisibleMapArea(), mapUiEvent.getZoom().getLevel()); 
		tileContext.update(tiles);
		ArrayList<TileIndex> in = tileContext.getInTiles();
		ArrayList<TileIndex> out = tileContext.getOutTiles();
		
		for (Overlay overlay : overlays){
			// Each overlay gets the map state first, then any incoming tiles, then any outgoing
			// ones; empty lists are not sent.
			overlay.onMapChanged(mapUiEvent);
			if (!in.isEmpty()) {
				overlay.onIncomingTiles(in);
			}
			if (!out.isEmpty()) {
				overlay.onOutgoingTiles(out);
			}
		}
	}
	
	public void onEvent(DestroyEvent destroyEvent){
		// Overlays are destroyed before their views are removed; the overlays list itself is kept.
		destroyOverlays();
		removeAllViews();
	}
	
	private void destroyOverlays(){
		for (Overlay overlay : overlays){
			overlay.onDestroy();
		}
	}
	
	public void onStart(){
		for (Overlay overlay : overlays){
			overlay.onStart();
		}
	}
	
	public void onStop(){
		for (Overlay overlay : overlays){
			overlay.onStop();
		}
	}

}
