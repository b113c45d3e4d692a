/*
 * Converts fixed dp sizes for the scale bar into whole pixels once, using the context's density,
 * and exposes them as public fields that ScaleView reads for its paints, drawers and measurement.
 */
package com.garvetor.android.mapengine.scale;

import android.content.Context;

import com.garvetor.android.utils.ScreenUtils;

public class ScaleDimension {
    static final int SCALE_INDICATOR_HEIGHT_DP = 4;
    static final int STROKE_WIDTH_DP = 2;
    static final int VERTICAL_MARGIN_DP = 2;
    static final int TEXT_SIZE_DP = 10;
    static final int DEFAULT_WIDTH_DP = 150;
    static final int DEFAULT_HEIGHT_DP = 25;

    /**
     * Every field is set only here, so the values reflect the density of the context passed at
     * construction.
     */
    public ScaleDimension(Context context) {
        scaleIndicatorHeightPx = ScreenUtils.convertDpToPixel(context, SCALE_INDICATOR_HEIGHT_DP);
        strokeWidthPx = ScreenUtils.convertDpToPixel(context, STROKE_WIDTH_DP);
        verticalMarginPx = ScreenUtils.convertDpToPixel(context, VERTICAL_MARGIN_DP);
        defaultWidthPx = ScreenUtils.convertDpToPixel(context, DEFAULT_WIDTH_DP);
        defaultHeightPx = ScreenUtils.convertDpToPixel(context, DEFAULT_HEIGHT_DP);
        textSizePx = ScreenUtils.convertDpToPixel(context, TEXT_SIZE_DP);
    }

    /**
     * All fields are integer pixel values as returned by ScreenUtils.convertDpToPixel.
     */
    public int scaleIndicatorHeightPx;
    public int strokeWidthPx;
    public int verticalMarginPx;
    public int defaultWidthPx;
    public int defaultHeightPx;
    public int textSizePx;
}
