/*
 * Draws one scale bar anchored at the canvas's right edge: the line, a tick at its origin, a tick
 * at its far end and a centred label, with ticks and label placed above or below according to
 * scalePosition.
 */
package com.garvetor.android.mapengine.scale;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;

public class RightScaleDrawer extends SubScaleDrawer {
    @Override
    public void draw(Canvas canvas, Paint scalePaint, Paint textPaint, String label, int scaleWidthPix) {
        drawScaleLine(canvas, scalePaint, Gravity.RIGHT, scaleWidthPix);
        drawOriginIndicator(canvas, scalePaint,  scalePosition == ScalePosition.ABOVE, Gravity.RIGHT);
        drawIndicator(canvas, scalePaint, scaleWidthPix, scalePosition == ScalePosition.ABOVE, Gravity.RIGHT);
        drawText(canvas, textPaint, label, scaleWidthPix, scalePosition == ScalePosition.ABOVE, Gravity.RIGHT);
    }
}
