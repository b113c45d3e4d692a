/*
 * Ties an OverlayReloader, built from the overlay and its refresh delay in seconds, to the
 * renderer's start, stop and destroy calls, and draws each tile by fetching its URL with Picasso's
 * memory and network caches bypassed. Tiles get the overlay's default background as placeholder
 * while they load.
 */
package com.garvetor.android.mapengine.overlay.renderer;

import android.content.Context;
import android.widget.ImageView;

import com.garvetor.android.mapengine.overlay.Overlay;
import com.garvetor.android.mapengine.overlay.OverlayReloader;
import com.garvetor.android.mapengine.overlay.model.OverlayOptions;
import com.garvetor.android.mapengine.tile.TileIndex;
import com.garvetor.android.utils.MLog;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.greenrobot.event.EventBus;

/**
 * Renderer that reloads the overlay periodically and loads tiles without any cache.
 */
public class RendererWithRefresh extends Renderer {
  OverlayOptions options;
  OverlayReloader overlayReloader;
  EventBus bus;

  public RendererWithRefresh(Context context, Overlay overlay, EventBus bus) {
    super();
    picasso = Picasso.with(context);

    this.options = overlay.getOptions();
    this.bus = bus;
    overlayReloader = new OverlayReloader(overlay, options.getRefreshDelayInSeconds());
    MLog.e("TAG", "RendererWithRefresh");
  }

  @Override
  public void onDestroy() {
    overlayReloader.onStop();
    // After destroy the reloader is null, so onStart and onStop cannot be called on this renderer
    // again.
    overlayReloader = null;
  }

  @Override
  public void onStart() {
    overlayReloader.onStart();
  }

  @Override
  public void onStop() {
    overlayReloader.onStop();
  }

  @Override
  public void drawContent(TileIndex tileIndex, final ImageView content) {
    String url = getUrlOrPostErrorMessage(tileIndex, options, bus);
    if (url == null) { // no url to load
      return;
    }
    RequestCreator requestCreator = picasso.load(url);
    // Placeholder is applied only when the options hold a positive resource id.
    configureBackgroundImagePlaceholder(requestCreator, options.getDefaultBackgroundResource());
    // Neither reading nor writing the memory cache, and neither reading nor storing the network
    // cache, makes every draw fetch fresh content to match the periodic reload.
    requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
    requestCreator.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE);
    requestCreator.into(content);
  }
}
