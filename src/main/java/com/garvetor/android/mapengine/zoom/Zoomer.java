/*
 * Contract shared by the zoomers: step in, step out, and report the current integer zoom level.
 */
package com.garvetor.android.mapengine.zoom;

public interface Zoomer {
    void zoomIn();

    void zoomOut();

    int getZoom();
}
