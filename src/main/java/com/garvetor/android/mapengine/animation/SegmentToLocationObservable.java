package com.garvetor.android.mapengine.animation;

import android.location.Location;

import com.garvetor.android.mapengine.utils.geometry.Segment;
import com.garvetor.android.mapengine.widget.PointD;
import com.garvetor.android.utils.MLog;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Convert a segment into obserable of location where each location is a point on the path lat/lng sequence described by the segment
 */
public class SegmentToLocationObservable {

    /**
     * Create an rx observable to convert the line described by a start location and en end location into a lat/lng squeence.
     *
     * @param startLocation initial location in the lat/lng line
     * @param endLocation   close to the intial location in the lat/lng line
     * @param type          modify type of the interpolator
     * @return rx observable which emit sequence of lat/lng
     */
    public static Observable<Location> getLatLngSequenceObservable(Location startLocation, final Location endLocation, final MoveToAnimationType type) {
        final PointD sP = new PointD(startLocation.getLatitude(), startLocation.getLongitude());
        final PointD eP = new PointD(endLocation.getLatitude(), endLocation.getLongitude());
        final Segment segment = new Segment(sP, eP);

        // Thirty points per move; with the 33 ms period below the animation lasts about one
        // second.
        final int N = 30;
        Observable<Location> locationObs = CutSegmentObservable.getCutSegmentObservable(segment, N, type.getTimeInterpolator()).map(new Func1<PointD, Location>() {
            @Override
            public Location call(PointD pointD) {
                MLog.d("animation", " %s convert to %s", pointD.toString(), endLocation.toString());
                // Copies the end location so fields other than latitude and longitude come from
                // the destination.
                Location l = new Location(endLocation);
                l.setLatitude(pointD.x);
                l.setLongitude(pointD.y);
                return l;
            }
        }).subscribeOn(Schedulers.computation());

        final long period = 33;
        // Zipping with the interval paces emissions to one location every 33 ms, and the stream
        // completes once all 30 points are emitted.
        return Observable.interval(period, TimeUnit.MILLISECONDS).zipWith(locationObs, new Func2<Long, Location, Location>() {
            @Override
            public Location call(Long iteration, Location location) {
                return location;
            }
        });
    }
}
