/*
 * Turns touch gestures into map movement. A long press is converted from screen coordinates to a
 * LatLng and posted as a LongTapEvent. Down, scroll and fling drive a shared MapContextTransformer
 * through one reused Transform. A down event stops any running fling on the Scroller before the
 * new gesture moves the map. Scrolls are applied directly as distances, while a fling hands the
 * current map offset and the MapContext scroll area to the Scroller. Down and fling both post the
 * same InvalidateEvent instance on the bus so listeners redraw.
 */
package com.garvetor.android.mapengine.gesture;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.garvetor.android.mapengine.event.InvalidateEvent;
import com.garvetor.android.mapengine.event.LongTapEvent;
import com.garvetor.android.mapengine.event.ScrollEvent;
import com.garvetor.android.mapengine.map.MapContext;
import com.garvetor.android.mapengine.map.MapConvertor;
import com.garvetor.android.mapengine.map.model.LatLng;
import com.garvetor.android.mapengine.transform.MapContextTransformer;
import com.garvetor.android.mapengine.transform.Transform;
import com.garvetor.android.mapengine.utils.PointUtils;
import com.garvetor.android.mapengine.widget.Point;
import com.garvetor.android.mapengine.widget.Scroller;

import de.greenrobot.event.EventBus;

public class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Multiplier for the detector's velocity in pixels per second; the float is cast to int before
     * multiplying, so 1234.7 becomes 1234 and then 2468.
     */
    public static final int VELOCITY_FACTOR = 2;

    MapContextTransformer transformer;
    private Scroller scroller;
    EventBus bus;
    MapContext mapContext;
    Transform transform;

    /**
     * Created once and posted on every invalidate, so subscribers receive the same object each
     * time.
     */
    InvalidateEvent invalidateEvent;

    public FlingGestureListener(MapContextTransformer transformer, Scroller scroller, EventBus bus) {
        this.transformer = transformer;
        this.scroller = scroller;
        this.bus = bus;
        this.mapContext = transformer.getMapContext();
        this.invalidateEvent = new InvalidateEvent();
        this.transform = new Transform();
    }

    @Override
    public void onLongPress(MotionEvent event) {
        super.onLongPress(event);
        PointF screenCoordinates = new PointF(event.getX(), event.getY());
        // The screen position is shifted into absolute map pixels before conversion, because
        // pixelXYToLatLng takes a pixel position together with the current zoom level.
        Point pixelXY = PointUtils.convertToPoint(mapContext.getScreenCoordinatesAsAbsoluteCoordinates(screenCoordinates));
        LatLng latLng = MapConvertor.pixelXYToLatLng(pixelXY, mapContext.getZoom().getLevel());
        bus.post(new LongTapEvent(screenCoordinates, latLng));
    }


    public boolean onDown(MotionEvent motionEvent) {
        if (!scroller.isFinished()) {
            // User was flinging, we stop here
            scroller.forceFinished(true);
        }
        // Applies the shared Transform with a zero point before asking for a redraw; returning
        // true reports the down event as consumed.
        transform.setPoint(0, 0);
        transformer.apply(transform);
        publishInvalidateEvent();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        // ScrollEvent is posted only for one-finger drags; multi-finger moves still pan the map
        // below but post nothing.
        if (isScrollingWithSingleFinger(motionEvent2)) {
            bus.post(new ScrollEvent());
        }
        // GestureDetector gives these distances as the previous position minus the current one, so
        // each call applies only the delta since the last callback.
        transform.setPoint(distanceX, distanceY);
        transformer.apply(transform);
        return true;
    }

    private boolean isScrollingWithSingleFinger(MotionEvent motionEvent2) {
        return motionEvent2.getPointerCount() == 1;
    }

    @Override
    public boolean onFling(MotionEvent previousMotionEvent, MotionEvent currentMotionEvent, float velocityX,
                           float velocityY) {

        performFling((int) velocityX * VELOCITY_FACTOR, (int) velocityY * VELOCITY_FACTOR);
        return true;
    }

    private void performFling(int velocityX, int velocityY) {
        Rect scrollableArea = mapContext.getScrollArea();
        int minX = scrollableArea.left;
        int minY = scrollableArea.top;
        int maxX = scrollableArea.right;
        int maxY = scrollableArea.bottom;
        // The fling starts from the current map offset and is bounded by the scroll area's left,
        // right, top and bottom edges.
        int startX = mapContext.getOffset().x;
        int startY = mapContext.getOffset().y;
        // NB : Velocity is reverted (start with negative as if it was a distance)
        scroller.fling(startX, startY, -velocityX, -velocityY, minX, maxX, minY, maxY);
        publishInvalidateEvent();
    }

    void publishInvalidateEvent() {
        bus.post(invalidateEvent);
    }

}
