/*
 * Handles taps on the map. A confirmed single tap is converted to a LatLng and posted as a
 * SingleTapEvent. A second tap that stays within the touch slop zooms in by two around the tap
 * point. onDoubleTapEvent follows the second tap's down, move and up events in pointDown and
 * hasMove. Calling reset clears the down point, so a later up does nothing until a new down
 * arrives.
 */
package com.garvetor.android.mapengine.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.garvetor.android.mapengine.event.SingleTapEvent;
import com.garvetor.android.mapengine.map.MapContext;
import com.garvetor.android.mapengine.map.MapConvertor;
import com.garvetor.android.mapengine.map.model.LatLng;
import com.garvetor.android.mapengine.transform.MapContextTransformer;
import com.garvetor.android.mapengine.transform.Transform;
import com.garvetor.android.mapengine.utils.PointUtils;
import com.garvetor.android.mapengine.widget.Point;

import de.greenrobot.event.EventBus;

public class TapListener implements GestureDetector.OnDoubleTapListener {

    private final MapContextTransformer transformer;
    private final Transform transform;
    /**
     * Platform touch slop in pixels, scaled for screen density; moves shorter than this still
     * count as a tap.
     */
    private final int touchSlop;
    private EventBus bus;
    private final MapContext mapContext;
    private PointF pointDown;
    private boolean hasMove;

    public TapListener(Context context, MapContextTransformer transformer, EventBus bus, MapContext mapContext) {
        this.transformer = transformer;
        this.transform = new Transform();
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.bus = bus;
        this.mapContext = mapContext;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        PointF screenCoordinates = new PointF(event.getX(), event.getY());
        Point pixelXY = PointUtils.convertToPoint(mapContext.getScreenCoordinatesAsAbsoluteCoordinates(screenCoordinates));
        LatLng latLng = MapConvertor.pixelXYToLatLng(pixelXY, mapContext.getZoom().getLevel());
        bus.post(new SingleTapEvent(screenCoordinates, latLng));
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        //to avoid changing zoom when double tap
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        // Masking strips the pointer index, so secondary-pointer actions reach the default branch.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {

            case MotionEvent.ACTION_DOWN:
                hasMove = false;
                pointDown = new PointF(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_MOVE:
                // pointDown is null when no down was seen or after reset, and moves are ignored
                // then.
                if (pointDown != null) {
                    PointF point = new PointF(event.getX(), event.getY());
                    if (PointUtils.getDistanceBetweenPoint(pointDown, point) >= touchSlop) {
                        hasMove = true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // Example: a down at (100,100) and a move to (104,103) are 5 pixels apart; with a
                // slop of 8 hasMove stays false, so the up zooms in.
                if (!hasMove && pointDown != null) {
                    applyZoomIn(event);
                    reset();
                }
                break;

            default:
                break;
        }
        return true;
    }

    public void reset() {
        pointDown = null;
    }

    private void applyZoomIn(MotionEvent event) {
        transform.setPoint(event.getX(), event.getY());
        // Scale 2 is passed with the tap position as the transform point, the same way pinch
        // passes its focus.
        transform.setScale(2d);
        transformer.apply(transform);
    }
}
