/*
 * A ScrollView subclass that adds no behaviour: its three constructors only forward to
 * ScrollView's, so it can be created in code or inflated from layout XML.
 */
package com.telsavel.restaurants.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of the offline datasheet.
 */
public class StickyScrollView extends ScrollView {

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
