/*
 * Shared base for overlay tile renderers: subclasses assign the picasso field and implement
 * drawing and lifecycle hooks, while the helpers here resolve a tile URL from the overlay's data
 * source and apply an optional placeholder to a Picasso request.
 */
package com.garvetor.android.mapengine.overlay.renderer;

import android.widget.ImageView;

import com.garvetor.android.mapengine.event.DataSourceError;
import com.garvetor.android.mapengine.map.model.NullDataSource;
import com.garvetor.android.mapengine.overlay.model.OverlayOptions;
import com.garvetor.android.mapengine.tile.TileIndex;
import com.garvetor.android.utils.MLog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.greenrobot.event.EventBus;

/**
 * Base class for overlay tile renderers: draws tile content into image views
 * and follows the overlay lifecycle.
 */
public abstract class Renderer {
  /**
   * Assigned by subclass constructors; cancelDrawContent uses it directly, so it has to be set
   * before any draw or cancel.
   */
  Picasso picasso;

  public abstract void drawContent(TileIndex tileIndex, ImageView content);

  public void cancelDrawContent(ImageView content) {
    picasso.cancelRequest(content);
  }

  public abstract void onDestroy();

  public abstract void onStart();

  public abstract void onStop();

  void configureBackgroundImagePlaceholder(RequestCreator requestCreator, int placeholderResourceId) {
    // Only a positive resource id counts as a placeholder; zero or negative leaves the request
    // unchanged.
    if (placeholderResourceId > 0) {
      requestCreator.placeholder(placeholderResourceId);
    }
  }

  /**
   * Returns null when building the URL throws a RuntimeException; in that case the overlay's
   * data source is swapped for a NullDataSource and a DataSourceError is posted, so callers treat
   * null as "draw nothing".
   */
  String getUrlOrPostErrorMessage(TileIndex tileIndex, OverlayOptions options, EventBus bus) {
    String url = null;
    try {
      url = options.getDataSource().getUrl(tileIndex);
    } catch (RuntimeException e) {
      MLog.e("dataSourceException", "impossible to create dataSource URL", e);
      options.setDataSource(new NullDataSource());
      bus.post(new DataSourceError());
    }
    return url;
  }
}
