/*
 * Names which quarter of its parent tile a child tile covers.
 */
package com.garvetor.android.mapengine.cache;

public enum QuarterPosition {
    NorthEast,
    NorthWest,
    SouthEast,
    SouthWest
}
