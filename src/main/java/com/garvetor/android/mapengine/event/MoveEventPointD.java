/*
 * PointD subtype whose class alone marks it as a move payload.
 */
package com.garvetor.android.mapengine.event;

import com.garvetor.android.mapengine.widget.PointD;

public class MoveEventPointD extends PointD {
    public MoveEventPointD(double x, double y) {
        super(x, y);
    }
}
