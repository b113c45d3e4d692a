/*
 * Draws one scale bar anchored at the canvas's left edge: the line, a tick at its origin, a tick
 * at its end and a centred label, with ticks and label above or below the line depending on
 * scalePosition.
 */
package com.garvetor.android.mapengine.scale;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;

public class LeftScaleDrawer extends SubScaleDrawer {
    @Override
    public void draw(Canvas canvas, Paint scalePaint, Paint textPaint, String label, int scaleWidthPix) {
        drawScaleLine(canvas, scalePaint, Gravity.LEFT, scaleWidthPix);
        drawOriginIndicator(canvas, scalePaint,  scalePosition == ScalePosition.ABOVE, Gravity.LEFT);
        drawIndicator(canvas, scalePaint, scaleWidthPix, scalePosition == ScalePosition.ABOVE, Gravity.LEFT);
        drawText(canvas, textPaint, label, scaleWidthPix, scalePosition == ScalePosition.ABOVE, Gravity.LEFT);
    }
}
