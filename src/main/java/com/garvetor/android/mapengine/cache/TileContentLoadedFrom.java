package com.garvetor.android.mapengine.cache;

/**
 * Records on an ImageView where its current image came from.
 */
public enum TileContentLoadedFrom {
    Parent,
    Current,
    None
}
