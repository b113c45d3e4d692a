package com.garvetor.android.mapengine.widget;

import android.content.Context;

/**
 * Fling scroller of the map: the platform scroller, working in the pixels of the current zoom
 * level, bounded by the map context's scroll area.
 */
public class Scroller extends android.widget.Scroller {

    public Scroller(Context context) {
        super(context);
    }
}
