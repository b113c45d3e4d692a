/*
 * Turns zoom-in and zoom-out requests into ZoomCommand events posted on the event bus, with a
 * fixed factor of 2 for in and 0.5 for out. It reads the current integer zoom level back from the
 * map context.
 */
package com.garvetor.android.mapengine.zoom;

import com.garvetor.android.mapengine.event.ZoomCommand;
import com.garvetor.android.mapengine.map.MapContext;

import de.greenrobot.event.EventBus;

public class DefaultZoomer implements Zoomer {

    MapContext mapContext;
    EventBus bus;

    public DefaultZoomer(MapContext mapContext, EventBus bus) {
        this.mapContext = mapContext;
        this.bus = bus;
    }

    @Override
    public void zoomIn() {
        applyZoom(2);
    }

    /**
     * Only posts the command; whatever subscribes to ZoomCommand on the bus applies the factor to
     * the map.
     */
    private void applyZoom(double zoomFactor) {
        bus.post(new ZoomCommand(zoomFactor));
    }

    @Override
    public void zoomOut() {
        applyZoom(0.5);
    }

    @Override
    public int getZoom() {
        return mapContext.getZoom().getLevel();
    }

}
