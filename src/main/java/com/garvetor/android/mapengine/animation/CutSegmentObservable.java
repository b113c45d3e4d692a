/*
 * Emits points along a segment as a lazy RxJava stream. The fractions k/n for k = 1..n are
 * reshaped by a TimeInterpolator and then mapped to points, so the raw fraction is never 0. With a
 * linear interpolator, the last point is the end point. The slope and intercept are computed once,
 * up front. Non-vertical segments step x and derive y from y = ax + b; vertical segments step y
 * directly.
 */
package com.garvetor.android.mapengine.animation;

import android.animation.TimeInterpolator;
import android.os.Build;
import android.view.animation.LinearInterpolator;

import com.garvetor.android.mapengine.utils.Constraint;
import com.garvetor.android.mapengine.utils.geometry.Segment;
import com.garvetor.android.mapengine.widget.PointD;

import rx.Observable;
import rx.functions.Func1;

/**
 * Cut a segment in many parts and emit each cut point to observer.
 */
public class CutSegmentObservable {

    public static Observable<PointD> getCutSegmentObservable(final Segment segment, final int nbSegment) {
        // Linear interpolation leaves each fraction unchanged, so the points are evenly spaced.
        return getCutSegmentObservable(segment, nbSegment, new LinearInterpolator(null, null));
    }

    public static Observable<PointD> getCutSegmentObservable(final Segment segment, final int nbSegment, final TimeInterpolator interpolator) {
        Constraint.constraintNumberToRange(nbSegment, 1, Integer.MAX_VALUE);

        double _deltaY = segment.getEndPoint().y - segment.getStartPoint().y;
        double _deltaX = segment.getEndPoint().x - segment.getStartPoint().x;
        // The slope stays 0 for a vertical segment. The intercept then equals the start y and is
        // not used, because that case takes the vertical branch.
        double _a = 0;
        if (_deltaX != 0) {
            _a = _deltaY / _deltaX;
        }
        final double coefDir = _a;
        final double ordonnate = segment.getStartPoint().y - coefDir * segment.getStartPoint().x;
        final double deltaY = _deltaY;
        final double deltaX = _deltaX;


        // With nbSegment 4 this emits 0.25, 0.5, 0.75 and 1.0 before interpolation. With nbSegment
        // 0 the range is empty and nothing is emitted.
        Observable<Float> obsStep = Observable
                .range(1, nbSegment)
                .map(new Func1<Integer, Float>() {
                    @Override
                    public Float call(Integer integer) {
                        return ((float) integer / (float) nbSegment);
                    }
                })
                .map(new Func1<Float, Float>() {
                    @Override
                    public Float call(Float step) {
                        // Only the raw fraction is checked here; the interpolator's output is not
                        // range-checked.
                        if (!Constraint.isInRange(step, 0, 1)) {
                            throw new IllegalArgumentException("step must be between 0 and 1");
                        }
                        // Below Honeycomb the interpolator is ignored and the raw fraction is used
                        // as is.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            return doTransform(step);
                        }
                        return step;
                    }

                    private float doTransform(Float step) {
                        return interpolator.getInterpolation(step);
                    }
                });

        // on a vrai delta_x de delta_y donc courbe 2 dimenssion et on utilise y=ax+b
        if (deltaX != 0) {
            return getPointObservableWithXIncrement(segment, deltaX, coefDir, ordonnate, obsStep);
            // on a delta x = 0, il s'agit d'une ligne verticale donc x a valeur constante et y varie
            // et à la même abscisse
        } else {
            // Vertical segment: x stays at the start x and y moves by deltaY times the fraction.
            // For example, (2,0) to (2,6) in 3 steps gives y = 2, 4, 6.
            return obsStep
                    .map(new Func1<Float, Double>() {
                        @Override
                        public Double call(Float step) {
                            return segment.getStartPoint().y + deltaY * step;
                        }
                    })
                    .map(new Func1<Double, PointD>() {
                        @Override
                        public PointD call(final Double y) {
                            return new PointD(segment.getStartPoint().x, y);
                        }
                    });
        }
    }


    /**
     * Example: the segment (0,0) to (4,2) in 4 linear steps has slope 0.5 and intercept 0, so x =
     * 1, 2, 3, 4 and y = 0.5, 1, 1.5, 2.
     */
    private static Observable<PointD> getPointObservableWithXIncrement(final Segment segment, final double deltaX, final double coefDir, final double ordonnate, Observable<Float> obsStep) {
        return obsStep
                .map(new Func1<Float, Double>() {
                    @Override
                    public Double call(Float step) {
                        return segment.getStartPoint().x + deltaX * step;
                    }
                })
                .map(new Func1<Double, PointD>() {
                    @Override
                    public PointD call(final Double x) {
                        // y comes from the line equation rather than a second interpolation, so
                        // every emitted point lies on the line through both ends.
                        Double y = coefDir * x + ordonnate;
                        return new PointD(x, y);
                    }
                });
    }

}
