/*
 * Draws nothing; ScaleView uses it for any unit that has no configured position.
 */
package com.garvetor.android.mapengine.scale;

import android.graphics.Canvas;
import android.graphics.Paint;

public class NullScaleDrawer extends SubScaleDrawer {

    @Override
    public void draw(Canvas canvas, Paint scalePaint, Paint textPaint, String label, int scaleWidthPix) {
        // DO NOTHING
    }
}
