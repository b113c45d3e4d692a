/*
 * Builds a lazy observable that, on subscription, finds the nearest cached ancestor of a tile and
 * crops it quarter by quarter down to the area that tile covers. It emits that bitmap once and
 * completes, or fails with NoParentBitmapFoundException. The cache lookup and any disk decoding
 * run on the subscribing thread.
 */
package com.garvetor.android.mapengine.cache;

import android.graphics.Bitmap;

import com.garvetor.android.mapengine.map.model.DataSource;
import com.garvetor.android.mapengine.tile.ParentTileCalculator;
import com.garvetor.android.mapengine.tile.TileIndex;

import rx.Observable;
import rx.Subscriber;

public class TileContentProducer {

    TileCache tileCache;
    ParentTileCalculator parentTileCalculator;

    public TileContentProducer(TileCache tileCache) {
        this.tileCache = tileCache;
        this.parentTileCalculator = new ParentTileCalculator();
    }

    public Observable<Bitmap> create(final TileIndex tileIndex, final DataSource dataSource) {
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                Bitmap bitmap = getParentQuarterBitmapFromCache(tileIndex, dataSource);
                if (bitmap == null) {
                    subscriber.onError(new NoParentBitmapFoundException());
                } else {
                    subscriber.onNext(bitmap);
                    subscriber.onCompleted();
                }
            }
        });
    }

    Bitmap getParentQuarterBitmapFromCache(TileIndex tileIndex, DataSource dataSource) {
        QuarterPosition quarterPosition = parentTileCalculator.getQuarterPositionInParent(tileIndex);
        TileIndex parentIndex = parentTileCalculator.getParentTileIndex(tileIndex);
        Bitmap bitmap = tileCache.getBitmapFromCache(parentIndex, dataSource);
        if (bitmap != null) {
            return cutBitmap(bitmap, quarterPosition);
        } else if (parentIndex.levelOfDetail > 0) {
            Bitmap quarter = getParentQuarterBitmapFromCache(parentIndex, dataSource);
            return cutBitmap(quarter, quarterPosition);
        }
        return null;
    }

    Bitmap cutBitmap(Bitmap bitmap, QuarterPosition quarterPosition) {
        if (bitmap == null) {
            return null;
        }
        int x = 0;
        int y = 0;
        // Example: for a 256-pixel tile, SouthEast crops from offset (128,128) at 128 by 128
        // pixels.
        int width = bitmap.getWidth() / 2;
        int height = bitmap.getWidth() / 2;
        switch (quarterPosition) {
            case NorthEast:
                x = width;
                break;
            case SouthWest:
                y = height;
                break;
            case SouthEast:
                x = width;
                y = height;
                break;
            case NorthWest:
            default:
                // nothing to do
                break;
        }
        // A half size of 0, from a 1-pixel bitmap, is raised to 1 because createBitmap rejects
        // sizes below 1.
        return Bitmap.createBitmap(bitmap, x, y, width == 0 ? 1 : width, height == 0 ? 1 : height);
    }
}
