/*
 * Says whether a bar's ticks and label sit above or below its line.
 */
package com.garvetor.android.mapengine.scale;

public enum ScalePosition {
        ABOVE,
        BELOW
}
