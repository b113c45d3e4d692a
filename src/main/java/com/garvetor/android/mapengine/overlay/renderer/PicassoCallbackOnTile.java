/*
 * Picasso callback that, once a tile image has loaded, tags the image view as holding current tile
 * content; a failed load leaves the tag unchanged.
 */
package com.garvetor.android.mapengine.overlay.renderer;

import android.widget.ImageView;

import com.garvetor.android.mapengine.R;
import com.garvetor.android.mapengine.cache.TileContentLoadedFrom;
import com.squareup.picasso.Callback;

public class PicassoCallbackOnTile implements Callback {
  ImageView content;

  public PicassoCallbackOnTile(ImageView content) {
    this.content = content;
  }

  @Override
  public void onSuccess() {
    content.setTag(R.id.tileContentLoadedFrom, TileContentLoadedFrom.Current);
  }

  @Override
  public void onError() {
  }
}
