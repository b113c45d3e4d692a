/*
 * Takes a bitmap snapshot of a view off the main thread and gives the result to a listener on the
 * main thread. getSnapshot builds the capture observable on the computation scheduler and wraps
 * the listener in an observer. It then subscribes with delivery on the Android main thread, so
 * listener callbacks may touch the UI.
 */
package com.garvetor.android.mapengine.snapshot;

import android.graphics.Bitmap;
import android.view.View;

import com.garvetor.android.mapengine.utils.Constraint;
import com.garvetor.android.utils.MLog;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SnapshotController {
    private Observer<Bitmap> observer;

    public void getSnapshot(View view,final SnapshotReadyListener snapshotReadyListener) {
        // Only the listener is checked here; the view goes to SnapshotObservable unchecked.
        Constraint.checkArgumentNotNull(snapshotReadyListener,"SnapshotReadyListener");

        Observable<Bitmap> snapshotObservable = SnapshotObservable.create(view)
                                                                  .subscribeOn(Schedulers.computation());

        // The observer is stored in a field that each call overwrites. Errors are logged before
        // they are forwarded, and completion needs no action because the bitmap already arrived in
        // onNext.
        observer = new Observer<Bitmap>() {
            @Override
            public void onCompleted() {
                // nothing to do here
            }

            @Override
            public void onError(Throwable e) {
                MLog.e(getClass().getCanonicalName(),"failed to take snapshot",e);
                snapshotReadyListener.onSnapshotError(e);
            }

            @Override
            public void onNext(Bitmap bitmap) {
                snapshotReadyListener.onSnapshotReady(bitmap);
            }
        };
        snapshotObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
