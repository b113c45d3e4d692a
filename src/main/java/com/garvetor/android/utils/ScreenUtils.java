/*
 * Converts density-independent pixels to physical pixels for the screen's density.
 */
package com.garvetor.android.utils;

import android.content.Context;

public class ScreenUtils {

    public static int convertDpToPixel(Context context, int dp) {
        // 0.00625 = 1 / 160 (densité de référence)
        float px = dp * (context.getResources().getDisplayMetrics().densityDpi * 0.00625f);
        // The cast truncates: for example, 10 dp at 213 dpi gives 13.3125, which becomes 13.
        return (int) px;
    }
}
