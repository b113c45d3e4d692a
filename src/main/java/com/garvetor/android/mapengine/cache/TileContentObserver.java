package com.garvetor.android.mapengine.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.garvetor.android.mapengine.R;
import com.garvetor.android.mapengine.overlay.model.OverlayOptions;

import rx.Observer;
import rx.Subscription;

public class TileContentObserver implements Observer<Bitmap> {

    OverlayOptions options;

    ImageView content;
    Drawable placeholder;

    public TileContentObserver(ImageView content, Drawable placeholder) {
        this.content = content;
        this.placeholder = placeholder;
    }

    @Override
    public void onCompleted() {
        // The subscription is read from the view tag, so completion releases whatever subscription
        // was last stored there.
        Subscription subscription = (Subscription) content.getTag(R.id.tileContentSubscription);
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        content.setTag(R.id.tileContentSubscription, null);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof NoParentBitmapFoundException && placeholder != null) {
            // Tags compare by identity, which works because enum constants are singletons; null or
            // Parent both allow the placeholder.
            if (content.getTag(R.id.tileContentLoadedFrom) != TileContentLoadedFrom.Current) {
                content.setImageDrawable(placeholder);
            }
        }
    }

    @Override
    public void onNext(Bitmap bitmap) {
        if (content.getTag(R.id.tileContentLoadedFrom) != TileContentLoadedFrom.Current) {
            content.setTag(R.id.tileContentLoadedFrom, TileContentLoadedFrom.Parent);
            content.setImageBitmap(bitmap);
        }
    }
}
