/*
 * Measures the grid with an effectively unbounded AT_MOST height while the expanded flag is set,
 * so every row is laid out, then fixes its layout height to the result; when not expanded it
 * measures as a normal GridView.
 */
package com.telsavel.restaurants.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, once expanded, takes the height of all its rows, so it can sit inside a
 * ScrollView.
 */
public class ExpandableHeightGridView extends GridView {

    boolean expanded = false;

    public ExpandableHeightGridView(Context context) {
        super(context);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // MEASURED_SIZE_MASK is the largest size a MeasureSpec can carry, so AT_MOST with it
            // sets no practical height limit.
            int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            // Stores the full measured height in the layout params; this needs the view to have
            // layout params, so it must already be in a parent.
            getLayoutParams().height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
