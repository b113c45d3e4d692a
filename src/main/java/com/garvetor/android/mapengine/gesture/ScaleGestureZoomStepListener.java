/*
 * Adds a snap to a zoom step when a pinch ends. The map's absolute scale is captured at the first
 * onScale of a gesture. onScaleEnd compares it with the final scale to choose
 * StopToStepZoomer.zoomIn or zoomOut, then clears it for the next gesture.
 */
package com.garvetor.android.mapengine.gesture;

import android.view.ScaleGestureDetector;

import com.garvetor.android.mapengine.transform.MapContextTransformer;
import com.garvetor.android.mapengine.zoom.StopToStepZoomer;

import de.greenrobot.event.EventBus;

public class ScaleGestureZoomStepListener extends ScaleGestureListener {

    Double absoluteScaleOrigin;
    private final EventBus bus;

    public ScaleGestureZoomStepListener(MapContextTransformer transformer, EventBus bus) {
        super(transformer);
        this.bus = bus;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Captured only once per gesture, so later onScale calls keep the starting value.
        if (absoluteScaleOrigin == null) {
            absoluteScaleOrigin = transformer.getMapContext().getAbsoluteScale();
        }
        super.onScale(detector);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Returns early for gestures that ended without any onScale call.
        if (absoluteScaleOrigin == null) {
            return;
        }
        StopToStepZoomer zoomer = new StopToStepZoomer(transformer.getMapContext(), bus);
        // An unchanged scale falls through to zoomOut.
        if (transformer.getMapContext().getAbsoluteScale() > absoluteScaleOrigin) {
            zoomer.zoomIn();
        } else {
            zoomer.zoomOut();
        }
        absoluteScaleOrigin = null;
    }
}
