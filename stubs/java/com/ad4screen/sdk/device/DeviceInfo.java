/* Stand-in for the push SDK's device information (not served here): the screen density bucket. */
package com.ad4screen.sdk.device;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceInfo {

    public enum ScreenDensity {
        ldpi, mdpi, hdpi, xhdpi, xxhdpi, xxxhdpi
    }

    private final Context context;

    private DeviceInfo(Context context) {
        this.context = context;
    }

    public static DeviceInfo get(Context context) {
        return new DeviceInfo(context);
    }

    public ScreenDensity getScreenDensity() {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        if (dpi >= DisplayMetrics.DENSITY_XXXHIGH) return ScreenDensity.xxxhdpi;
        if (dpi >= DisplayMetrics.DENSITY_XXHIGH) return ScreenDensity.xxhdpi;
        if (dpi >= DisplayMetrics.DENSITY_XHIGH) return ScreenDensity.xhdpi;
        if (dpi >= DisplayMetrics.DENSITY_HIGH) return ScreenDensity.hdpi;
        if (dpi >= DisplayMetrics.DENSITY_MEDIUM) return ScreenDensity.mdpi;
        return ScreenDensity.ldpi;
    }
}
