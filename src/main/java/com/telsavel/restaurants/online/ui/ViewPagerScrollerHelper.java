package com.telsavel.restaurants.online.ui;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Helper class for scrolling ViewPager directly to desired item.
 */
public class ViewPagerScrollerHelper extends Scroller {

	/**
	 * Fixed duration used for every scroll, whatever duration is requested.
	 */
    private int mScrollDuration = 500;

	public ViewPagerScrollerHelper(Context context) {
        super(context);
    }

    public ViewPagerScrollerHelper(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * The requested duration is ignored, so every page change takes the fixed 500 ms.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // The overload without a duration would otherwise use the Scroller default and needs the
        // same fixed 500 ms.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }
}
