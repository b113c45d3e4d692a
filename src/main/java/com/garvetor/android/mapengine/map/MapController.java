/*
 * Moves the map by turning view resizes, touches, fling steps, zoom commands and move requests
 * into calls on four transformers. All four transformers share one MapContext, so any change they
 * make is seen by dispatchMapUiEventIfChanged, which runs after each entry point and posts a
 * MapUiEvent when the context is marked changed. Touches go to three detectors whose listeners
 * hold the offset and scale transformers and the scroller, and a fling they start is then advanced
 * one step per FlingEvent. Moves made from code stop the scroller first, so no later FlingEvent
 * can shift the result.
 */
package com.garvetor.android.mapengine.map;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.garvetor.android.mapengine.event.DestroyEvent;
import com.garvetor.android.mapengine.event.FlingEvent;
import com.garvetor.android.mapengine.event.InvalidateEvent;
import com.garvetor.android.mapengine.event.MapUiEvent;
import com.garvetor.android.mapengine.event.MapViewSizeChangedEvent;
import com.garvetor.android.mapengine.event.MoveEvent;
import com.garvetor.android.mapengine.event.ZoomCommand;
import com.garvetor.android.mapengine.gesture.FlingGestureListener;
import com.garvetor.android.mapengine.gesture.ScaleGestureListener;
import com.garvetor.android.mapengine.gesture.ScaleGestureZoomStepListener;
import com.garvetor.android.mapengine.gesture.TapListener;
import com.garvetor.android.mapengine.gesture.multitouch.TwoFingerTapGestureDetector;
import com.garvetor.android.mapengine.gesture.multitouch.ZoomOnTwoFingerListener;
import com.garvetor.android.mapengine.map.model.LatLng;
import com.garvetor.android.mapengine.map.model.MapOptions;
import com.garvetor.android.mapengine.overlay.model.PathPoint;
import com.garvetor.android.mapengine.overlay.model.PolylineOptions;
import com.garvetor.android.mapengine.transform.MapContextTransformer;
import com.garvetor.android.mapengine.transform.MoveTransformer;
import com.garvetor.android.mapengine.transform.OffsetTransformer;
import com.garvetor.android.mapengine.transform.ScaleTransformer;
import com.garvetor.android.mapengine.transform.Transform;
import com.garvetor.android.mapengine.transform.ViewportTransformer;
import com.garvetor.android.mapengine.widget.GeographicRect;
import com.garvetor.android.mapengine.widget.Point;
import com.garvetor.android.mapengine.widget.PointD;
import com.garvetor.android.mapengine.widget.Scroller;

import de.greenrobot.event.EventBus;

/**
 * Moves the map: turns view size changes, touches, fling steps, zoom commands and move requests
 * into transformations of the MapContext, and after each one that changed it, posts the new state
 * as a MapUiEvent, the only source of that event.
 */
public class MapController {

    /**
     * Free follows the pinch continuously; ZoomStep snaps to the next zoom level when it ends.
     */
    public enum ScaleGestureType {
        Free,
        ZoomStep
    }

    /**
     * Shared state: every transformer was built on this same instance, so it is the one place
     * scale, offset and viewport live.
     */
    MapContext mapContext;
    EventBus bus;
    /**
     * The fling listener drives this scroller and onEvent(FlingEvent) reads it. forceFinished
     * stops it, after which later FlingEvents apply nothing.
     */
    Scroller scroller;

    /**
     * Each transformer applies a Transform(scale, x, y) to the context, and x, y mean something
     * different for each: view width and height, an offset delta, a scale focus, or a centre in
     * pixels of the current level.
     */
    MapContextTransformer viewportTransformer;
    MapContextTransformer offsetTransformer;
    MapContextTransformer scaleTransformer;
    MapContextTransformer moveTransformer;

    GestureDetector gestureDetector;
    ScaleGestureDetector scaleGestureDetector;
    TwoFingerTapGestureDetector twoFingerTapGestureDetector;

    public MapController(Context context, MapContext mapContext, EventBus bus) {
        this.mapContext = mapContext;
        this.bus = bus;
        scroller = new Scroller(context);
        viewportTransformer = new ViewportTransformer(mapContext, bus);
        offsetTransformer = new OffsetTransformer(mapContext, bus);
        scaleTransformer = new ScaleTransformer(mapContext, bus);
        moveTransformer = new MoveTransformer(mapContext, bus);

        // The detector listeners take the transformers and the scroller, so those must exist
        // before these lines run.
        gestureDetector = new GestureDetector(context, new FlingGestureListener(offsetTransformer, scroller, bus));
        gestureDetector.setOnDoubleTapListener(new TapListener(context, scaleTransformer, bus, mapContext));
        twoFingerTapGestureDetector = new TwoFingerTapGestureDetector(context, new ZoomOnTwoFingerListener(bus));
        setScaleGestureType(context, ScaleGestureType.Free);
    }

    /**
     * A new detector starts with no state, so a pinch already under way is not continued by it.
     * Only the ZoomStep listener gets the bus.
     */
    public void setScaleGestureType(Context context, ScaleGestureType type) {
        ScaleGestureListener listener = type == ScaleGestureType.ZoomStep
                ? new ScaleGestureZoomStepListener(scaleTransformer, bus)
                : new ScaleGestureListener(scaleTransformer);
        scaleGestureDetector = new ScaleGestureDetector(context, listener);
    }

    public void onEvent(MapViewSizeChangedEvent event) {
        // A scale of 1 with the new width and height updates only the viewport.
        viewportTransformer.apply(new Transform(1, event.x, event.y));
        dispatchMapUiEventIfChanged();
    }

    /**
     * MotionEvents that GesturesCatcher posts to the bus arrive here as well. Every event reaches
     * all three detectors, and one MapUiEvent then covers whatever any of their listeners changed.
     */
    public void onEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        twoFingerTapGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        dispatchMapUiEventIfChanged();
    }

    /**
     * One step of a running fling: the offset follows the scroller, in pixels of the current
     * level, and a redraw is asked for so the next step comes.
     */
    public void onEvent(FlingEvent event) {
        // Once the scroller has finished or been forced to finish, this applies nothing and asks
        // for no redraw.
        if (scroller.computeScrollOffset()) {
            Point offset = mapContext.getOffset();
            double relativeScale = mapContext.getRelativeScale();
            // The difference is turned into a delta for the offset transformer. For example, currX
            // 1200, offset.x 1000 and relativeScale 1.5 give 300.
            offsetTransformer.apply(new Transform(1, (float) ((scroller.getCurrX() - offset.x) * relativeScale),
                    (float) ((scroller.getCurrY() - offset.y) * relativeScale)));
            dispatchMapUiEventIfChanged();
            bus.post(new InvalidateEvent());
        }
    }

    /**
     * Scales around the centre of the view.
     */
    public void onEvent(ZoomCommand command) {
        // Stops any fling, so later FlingEvents do not shift the map after the zoom.
        scroller.forceFinished(true);
        Rect viewport = mapContext.getViewport();
        // A factor of 2 doubles the scale, and the point at the view's centre stays put.
        scaleTransformer.apply(new Transform(command.getScalingFactor(), viewport.centerX(), viewport.centerY()));
        dispatchMapUiEventIfChanged();
    }

    public void onEvent(MoveEvent event) {
        // The call goes to whichever moveTo overload the type of MoveEvent fits.
        moveTo(event);
    }

    public void onEvent(DestroyEvent event) {
        scroller.forceFinished(true);
    }

    public void moveTo(MapOptions mapOptions) {
        scroller.forceFinished(true);
        // The factor is relative to the current scale. For example, a current scale of 0.25 and a
        // target of 0.5 give a factor of 2. The focus is irrelevant because moveTo recentres
        // afterwards.
        double targetScale = mapContext.getScaleFromZoomLevel(mapOptions.getZoom());
        scaleTransformer.apply(new Transform(targetScale / mapContext.getAbsoluteScale(), 0, 0));
        // This must come after the scale step, since moveTo(LatLng) converts at the context's zoom
        // level, which must already be the new one. Its dispatch also covers the scale change,
        // because this method dispatches nothing itself.
        moveTo(mapOptions.getLatLng());
    }

    public void moveTo(LatLng latLng) {
        PointD center = MapConvertor.latLngToPixelXY(latLng, mapContext.getZoom().getLevel());
        moveTransformer.apply(new Transform(1, (float) center.x, (float) center.y));
        dispatchMapUiEventIfChanged();
    }

    public LatLng getCenterCoordinates() {
        return MapConvertor.pixelXYToLatLng(mapContext.getCenterPoint(), mapContext.getZoom().getLevel());
    }

    public GeographicRect getVisibleMapRect() {
        // The visible area is in pixels of the current level. Its top-left and bottom-right
        // corners become the north-west and south-east corners, and points off the map are clamped
        // by pixelXYToLatLng.
        Rect area = mapContext.getVisibleMapArea();
        int level = mapContext.getZoom().getLevel();
        return new GeographicRect(MapConvertor.pixelXYToLatLng(new Point(area.left, area.top), level),
                MapConvertor.pixelXYToLatLng(new Point(area.right, area.bottom), level));
    }

    /**
     * Shows the whole rect in the view less the padding, at the largest scale that fits (at most
     * the maximum zoom, so a single point is shown there), centred in the padded area.
     */
    public void setVisibleMapRect(GeographicRect rect, int left, int top, int right, int bottom) {
        scroller.forceFinished(true);
        // Both corners are taken in pixels of the maximum level, the unit that the absolute scale
        // maps to screen pixels.
        PointD northWest = MapConvertor.latLngToPixelXY(rect.getNorthWest(), MapContext.MAX_ZOOM_LEVEL);
        PointD southEast = MapConvertor.latLngToPixelXY(rect.getSouthEast(), MapContext.MAX_ZOOM_LEVEL);
        Rect viewport = mapContext.getViewport();
        // The floor of 1 keeps the space positive when the padding exceeds the view.
        double availableWidth = Math.max(1, viewport.width() - left - right);
        double availableHeight = Math.max(1, viewport.height() - top - bottom);
        // Takes the smaller of the two fits. For example, 1000 by 800 px available and a rect
        // spanning 4000 by 1000 give min(0.25, 0.8) = 0.25. A side with zero extent divides by
        // zero and gives infinity, which the cap of 1 turns into the maximum zoom.
        double targetScale = Math.min(availableWidth / Math.abs(southEast.x - northWest.x),
                availableHeight / Math.abs(southEast.y - northWest.y));
        scaleTransformer.apply(new Transform(Math.min(targetScale, 1) / mapContext.getAbsoluteScale(), 0, 0));

        // Read back after applying, so the centring uses the scale the context actually holds.
        double absoluteScale = mapContext.getAbsoluteScale();
        double zoomScale = mapContext.getZoom().getScale();
        // Shifts the centre by half the padding difference, converted to maximum-level pixels. For
        // example, left 100, right 0 and scale 0.25 give -200, so the map centre moves west and
        // the rect sits to the right.
        double centerX = (northWest.x + southEast.x) / 2 + (right - left) / (2 * absoluteScale);
        double centerY = (northWest.y + southEast.y) / 2 + (bottom - top) / (2 * absoluteScale);
        // Multiplying by the zoom's scale puts the centre in the same current-level pixels that
        // moveTo(LatLng) passes to the move transformer.
        moveTransformer.apply(new Transform(1, (float) (centerX * zoomScale), (float) (centerY * zoomScale)));
        dispatchMapUiEventIfChanged();
    }

    public void setVisibleMapRectOnPolyline(PolylineOptions polylineOptions, int left, int top, int right, int bottom) {
        // An empty line returns before the scroller is touched, so a running fling goes on.
        if (polylineOptions.getPoints().isEmpty()) {
            return;
        }
        // Each seed is the opposite extreme, so the first point sets all four bounds. A single
        // point gives a zero-size rect and so the maximum zoom.
        double north = -90, south = 90, west = 180, east = -180;
        for (PathPoint point : polylineOptions.getPoints()) {
            north = Math.max(north, point.latitude);
            south = Math.min(south, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
        }
        setVisibleMapRect(new GeographicRect(new LatLng(north, west), new LatLng(south, east)), left, top, right, bottom);
    }

    void dispatchMapUiEventIfChanged() {
        if (mapContext.hasChanged()) {
            // The flag is cleared before posting, so a change made while subscribers handle this
            // event marks the context again instead of being lost.
            mapContext.setChanged(false);
            Point centerPoint = mapContext.getCenterPoint();
            // The event gets its own copy of the centre point, separate from the one the context
            // returned.
            bus.post(new MapUiEvent(mapContext.getOffset(), new Point(centerPoint.x, centerPoint.y),
                    mapContext.getVisibleMapArea(), mapContext.getZoom(), mapContext.getAbsoluteScale(),
                    mapContext.getRelativeScale()));
        }
    }
}
