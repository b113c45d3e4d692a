/*
 * Base class for the per-unit drawers. It holds the sizes and position set through chainable
 * setters and provides the drawing primitives that subclasses combine. Every primitive uses half
 * the canvas height as the line's y. Gravity RIGHT measures x back from the canvas's right edge,
 * and any other gravity measures from x = 0. abovePosition moves the ticks and label to the line's
 * upper side.
 */
package com.garvetor.android.mapengine.scale;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

/**
 * Contract: Class responsible for Atomic/specific scaleView drawing
 */
public abstract class SubScaleDrawer {
    int scaleIndicatorHeightPx;
    ScalePosition scalePosition;
    int strokeWidthPix;
    int verticalMarginPx;
    /**
     * This is half the stroke width with integer division, for example 5 px gives 2. It insets the
     * end ticks so their strokes stay within the bar's span.
     */
    int widthOffsetIndicator;


    public SubScaleDrawer setScalePosition(ScalePosition scalePosition) {
        this.scalePosition = scalePosition;
        return this;
    }

    public SubScaleDrawer setScaleIndicatorHeightPx(int scaleIndicatorHeightPx) {
        this.scaleIndicatorHeightPx = scaleIndicatorHeightPx;
        return this;
    }

    public SubScaleDrawer setStrokeWidthPix(int strokeWidthPix) {
        this.strokeWidthPix = strokeWidthPix;
        widthOffsetIndicator = (strokeWidthPix / 2);

        return this;
    }

    public SubScaleDrawer setVerticalMarginPx(int verticalMarginPx) {
        this.verticalMarginPx = verticalMarginPx;
        return this;
    }

    public abstract void draw(Canvas canvas, Paint scalePaint, Paint textPaint, String label, int pixelCount);

    /**
     * With right gravity the line runs leftward from the canvas width. For example, a 300 px
     * canvas and an 80 px bar span x from 300 to 220.
     */
    void drawScaleLine(Canvas canvas, Paint scalePaint, int gravity, float widthPx) {
        int y = canvas.getHeight() / 2;

        if (gravity == Gravity.RIGHT) {
            canvas.drawLine(canvas.getWidth(), y, canvas.getWidth() - widthPx, y, scalePaint);
        }
        else {
            canvas.drawLine(0, y, widthPx, y, scalePaint);
        }
    }

    void drawOriginIndicator (Canvas canvas, Paint scalePaint, boolean abovePosition, int gravity) {
        int y = canvas.getHeight() / 2;
        int originIndicatorXOffset = gravity == Gravity.RIGHT ?
                canvas.getWidth() - widthOffsetIndicator : widthOffsetIndicator;
        // Canvas y grows downward, so an above tick subtracts the indicator height and a below
        // tick adds it.
        int indicatorTop = abovePosition ? y - scaleIndicatorHeightPx : y + scaleIndicatorHeightPx;

        canvas.drawLine(originIndicatorXOffset, y,
            originIndicatorXOffset, indicatorTop,
            scalePaint);
    }

    void drawIndicator (Canvas canvas, Paint scalePaint, int widthPx, boolean abovePosition, int gravity) {
        int y = canvas.getHeight() / 2;
        int indicatorXOffset = gravity == Gravity.RIGHT ?
                canvas.getWidth() - widthPx + widthOffsetIndicator : widthPx - widthOffsetIndicator;
        int indicatorTop = abovePosition ? y - scaleIndicatorHeightPx : y + scaleIndicatorHeightPx;

        canvas.drawLine(indicatorXOffset, y,
                indicatorXOffset, indicatorTop,
                scalePaint);
    }

    void drawText (Canvas canvas, Paint textPaint, String label, int widthPx, boolean abovePosition, int gravity) {
        Rect bounds = new Rect();
        // label must be non-null because its length is read. ScaleModel starts with an empty
        // string.
        textPaint.getTextBounds(label, 0, label.length(), bounds);

        int y = canvas.getHeight() / 2;
        // The label is centred on the bar's midpoint using the measured text width. For example,
        // with left gravity, an 80 px bar and 30 px of text give x 25.
        int labelLeft = gravity == Gravity.RIGHT ?
                canvas.getWidth() - (widthPx / 2) - (bounds.width() / 2) :
                (widthPx / 2) - (bounds.width() / 2);

        // drawText positions by baseline. Above the line, the baseline sits the stroke width plus
        // the margin over the line. Below it, the text height is also added so the glyphs start
        // under the line.
        int labelY = abovePosition ? y - strokeWidthPix - verticalMarginPx :
                y + strokeWidthPix + verticalMarginPx + bounds.height();

            canvas.drawText(label, labelLeft, labelY, textPaint);
    }
}
