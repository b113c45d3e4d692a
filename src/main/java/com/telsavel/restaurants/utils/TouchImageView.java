/*
 * Lets a user pinch-zoom a picture between 1x and 4x and pan it while zoomed. A
 * ScaleGestureDetector and a touch listener share one Matrix, the running scale and the last touch
 * point. Zooming switches the view from FIT_CENTER to MATRIX, seeded with the fitted image matrix,
 * and dragging translates that same matrix. Returning to 1x or setting a new bitmap drops back to
 * FIT_CENTER.
 */
package com.telsavel.restaurants.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView zoomed by a pinch (1x to 4x) and moved by a drag while zoomed.
 */
public class TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    /**
     * Transform shown in MATRIX mode, reseeded from the fitted image matrix each time a pinch
     * starts from FIT_CENTER.
     */
    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    /**
     * Current zoom relative to the fitted picture, kept between MIN_SCALE and MAX_SCALE by
     * onScale.
     */
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void setImageBitmap(android.graphics.Bitmap bm) {
        // A new picture starts unzoomed and fitted, so the next pinch reseeds the matrix from it.
        scale = 1f;
        setScaleType(ScaleType.FIT_CENTER);
        super.setImageBitmap(bm);
    }

    private void init(Context context) {
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getScaleType() != ScaleType.MATRIX) {
                    // Zooms from the fitted picture.
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // Clamps the step so that scale times factor stays within 1 to 4: at scale 3, a
                // detector factor of 1.5 becomes 4/3, landing exactly on 4.
                float factor = Math.max(MIN_SCALE / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                // True when the pinch would reach or pass 1x: at scale 2, a factor of 0.4 clamps
                // to 0.5, which equals MIN_SCALE / scale.
                if (factor == MIN_SCALE / scale) {
                    // Back at the minimum: shows the fitted, centred picture again.
                    scale = MIN_SCALE;
                    setScaleType(ScaleType.FIT_CENTER);
                    return true;
                }
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scaleDetector.onTouchEvent(event);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        last.set(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Panning is skipped during a pinch, so the two gestures do not both move
                        // the matrix.
                        if (scale > MIN_SCALE && !scaleDetector.isInProgress()) {
                            matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                            setImageMatrix(matrix);
                        }
                        // Updated even when not panning, so a drag that follows a pinch starts
                        // from the current finger position.
                        last.set(event.getX(), event.getY());
                        break;
                }
                // Lets the pager take the swipe when the image is not zoomed.
                v.getParent().requestDisallowInterceptTouchEvent(scale > MIN_SCALE);
                // Consuming every event keeps the scale detector receiving the whole gesture.
                return true;
            }
        });
    }
}
