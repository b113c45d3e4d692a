/*
 * Point subtype whose class alone marks the pair as an offset.
 */
package com.garvetor.android.mapengine.event;

import com.garvetor.android.mapengine.widget.Point;

public class OffsetEvent extends Point {
    public OffsetEvent(int x, int y) {
        super(x, y);
    }
}
