package com.garvetor.android.mapengine.snapshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Emits one bitmap of the view, drawn at its current size, then completes. A view is drawn on the
 * main thread only, so the drawing is subscribed there whatever scheduler the caller picks.
 */
public class SnapshotObservable {

    public static Observable<Bitmap> create(final View view) {
        return Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                return bitmap;
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }
}
