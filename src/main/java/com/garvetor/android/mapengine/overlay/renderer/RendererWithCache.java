/*
 * Draws a tile by loading its URL through Picasso into the image view and, when the tile cache
 * does not hold that tile yet, also producing a bitmap from the tile content producer on a
 * background thread and handing it to the view on the main thread. The Rx subscription for that
 * work is stored as a tag on the view, so cancelDrawContent can stop both the Picasso request and
 * the background work for the same view. The lifecycle hooks do nothing for this renderer.
 */
package com.garvetor.android.mapengine.overlay.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.garvetor.android.mapengine.R;
import com.garvetor.android.mapengine.cache.TileCache;
import com.garvetor.android.mapengine.cache.TileContentObserver;
import com.garvetor.android.mapengine.cache.TileContentProducer;
import com.garvetor.android.mapengine.overlay.Overlay;
import com.garvetor.android.mapengine.overlay.model.OverlayOptions;
import com.garvetor.android.mapengine.tile.TileIndex;
import com.garvetor.android.utils.MLog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RendererWithCache extends Renderer {
  private static final String CURRENT_CONTENT_LOADED = "currentContentLoaded";

  OverlayOptions options;
  EventBus bus;
  TileCache tileCache;
  TileContentProducer tileContentProducer;
  /**
   * Drawable from the overlay's default background resource, or null when it cannot be loaded;
   * passed to every TileContentObserver.
   */
  Drawable placeholder;

  public RendererWithCache(Context context, Overlay overlay, EventBus bus, TileCache tileCache) {
    super();
    this.options = overlay.getOptions();
    this.bus = bus;
    this.tileCache = tileCache;
    picasso = Picasso.with(context);
    tileContentProducer = new TileContentProducer(this.tileCache);
    // Any failure to resolve the resource, such as an invalid id, leaves the placeholder null
    // instead of failing construction.
    try {
      placeholder = context.getResources().getDrawable(options.getDefaultBackgroundResource());
    } catch (Exception e) {
      placeholder = null;
    }
    MLog.e("TAG", "RendererWithCache");
  }

  @Override
  public void onStart() { // nothing to do here
  }

  @Override
  public void onStop() { // nothing to do here
  }

  @Override
  public void drawContent(TileIndex tileIndex, final ImageView content) {
    String url = getUrlOrPostErrorMessage(tileIndex, options, bus);
    if (url == null) { // no url to load
      return;
    }
    // The cache state is read before the current-tile load starts, so the choice below depends on
    // the cache as it was at call time.
    boolean tileInCache = tileCache.isTileInCache(tileIndex, options.getDataSource());
    loadCurrentTile(url, content);
    // Only a cache miss starts the parent-tile work; on a hit the Picasso load alone fills the
    // view.
    if (!tileInCache) {
      loadParentTile(tileIndex, content);
    }
  }

  @Override
  public void cancelDrawContent(ImageView content) {
    super.cancelDrawContent(content);

    // Holds the subscription stored by loadParentTile, or null when no parent work was started for
    // this view or it was already cancelled.
    Subscription tileContentSubscription = (Subscription) content.getTag(R.id.tileContentSubscription);
    if (tileContentSubscription != null && !tileContentSubscription.isUnsubscribed()) {
      tileContentSubscription.unsubscribe();
    }
    // Clearing the tag means a later cancel on the same view finds no subscription to unsubscribe.
    content.setTag(R.id.tileContentSubscription, null);
  }

  private void loadCurrentTile(String url, ImageView content) {
    RequestCreator requestCreator = picasso.load(url);
    // On success the callback tags the view as holding current content.
    requestCreator.into(content, new PicassoCallbackOnTile(content));
  }

  void loadParentTile(TileIndex tileIndex, ImageView content) {
    Observable<Bitmap> observableContent = tileContentProducer.create(tileIndex, options.getDataSource());
    TileContentObserver tileContentObserver = new TileContentObserver(content, placeholder);

    // Production runs on a new thread for each tile, and results are observed on the main thread,
    // where the image view may be changed.
    Subscription subscription = observableContent
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(tileContentObserver);

    // Kept on the view so cancelDrawContent can unsubscribe it when the view is reused or the draw
    // is cancelled.
    content.setTag(R.id.tileContentSubscription, subscription);
  }

  @Override
  public void onDestroy() { // nothing to do here
  }
}
