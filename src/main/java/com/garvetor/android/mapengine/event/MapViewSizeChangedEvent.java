/*
 * A distinct Point subtype, so this payload is told apart by type alone.
 */
package com.garvetor.android.mapengine.event;

import com.garvetor.android.mapengine.widget.Point;

public class MapViewSizeChangedEvent extends Point {
    public MapViewSizeChangedEvent(int x, int y) {
        super(x, y);
    }
}
