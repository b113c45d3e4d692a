package com.garvetor.android.mapengine.event;

import com.garvetor.android.mapengine.zoom.Zoom;

/**
 * Though it is a wrapper, there is a reason for this to exists. Like that, we can easily tell
 * in the event that it was generated from the context of changed zoom, rather than when something had zoomed.
 */
public class ZoomChangedEvent extends Zoom {
    /**
     * A separate type keeps subscribers to changed zoom apart from listeners of zoom gestures.
     */
    public ZoomChangedEvent(int level, double scale) {
        super(level, scale);
    }
}
