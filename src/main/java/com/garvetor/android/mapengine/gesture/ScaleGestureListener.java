/*
 * Forwards pinch gestures to the MapContextTransformer, with each onScale applying the detector's
 * focus point and incremental scale factor through one reused Transform.
 */
package com.garvetor.android.mapengine.gesture;

import android.view.ScaleGestureDetector;

import com.garvetor.android.mapengine.transform.MapContextTransformer;
import com.garvetor.android.mapengine.transform.Transform;

public class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    MapContextTransformer transformer;
    Transform transform;

    public ScaleGestureListener(MapContextTransformer transformer) {
        this.transformer = transformer;
        transform = new Transform();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        transform.setPoint(detector.getFocusX(), detector.getFocusY());
        transform.setScale(detector.getScaleFactor());
        transformer.apply(transform);
        // Returning true tells the detector the factor was consumed, so the next factor is
        // measured from this event.
        return true;
    }
}
