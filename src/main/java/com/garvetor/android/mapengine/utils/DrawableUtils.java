/*
 * Reads the intrinsic pixel size of a drawable resource into an engine Point.
 */
package com.garvetor.android.mapengine.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.garvetor.android.mapengine.widget.Point;

public class DrawableUtils {

    /**
     * Intrinsic width and height of a drawable resource, in pixels.
     */
    public static Point getDrawableSize(Context context, int drawableResId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResId);
        // Drawables with no intrinsic size, such as a plain colour, report -1 for both values.
        return new Point(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }
}
