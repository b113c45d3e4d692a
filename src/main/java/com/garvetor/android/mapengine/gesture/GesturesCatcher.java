package com.garvetor.android.mapengine.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.garvetor.android.mapengine.utils.PointUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Takes a gesture from the map's children (markers, callouts) once it is a pan or a pinch, and
 * hands the events the children already had to the bus, so the map's detectors see the whole
 * gesture. Taps stay with the children.
 */
public class GesturesCatcher {

    private final EventBus bus;
    private final int touchSlop;
    private final ArrayList<MotionEvent> heldEvents = new ArrayList<MotionEvent>();
    private float downX;
    private float downY;
    private boolean catched;

    public GesturesCatcher(Context context, EventBus bus) {
        this.bus = bus;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Called for each event on its way to the children; true takes the rest of the gesture.
     */
    public boolean isEventCatched(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            clearHeldEvents();
            catched = false;
            downX = event.getX();
            downY = event.getY();
        }
        heldEvents.add(MotionEvent.obtain(event));
        if (action == MotionEvent.ACTION_POINTER_DOWN
                || (action == MotionEvent.ACTION_MOVE
                && PointUtils.getDistanceBetweenPoint(downX, downY, event.getX(), event.getY()) > touchSlop)) {
            catched = true;
        }
        return catched;
    }

    /**
     * Called before the map handles a touch: after a catch, posts the events the children had
     * seen; otherwise the map saw them itself and they are dropped.
     */
    public void dispatchMotionEvents() {
        if (catched) {
            for (MotionEvent event : heldEvents) {
                bus.post(event);
            }
            catched = false;
        }
        clearHeldEvents();
    }

    private void clearHeldEvents() {
        for (MotionEvent event : heldEvents) {
            event.recycle();
        }
        heldEvents.clear();
    }
}
