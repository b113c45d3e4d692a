/*
 * Posts ZoomCommand events whose factor comes from the map context's current zoom scale relative
 * to its absolute scale, rather than a fixed step. It reads the level back from the same context.
 */
package com.garvetor.android.mapengine.zoom;

import com.garvetor.android.mapengine.event.ZoomCommand;
import com.garvetor.android.mapengine.map.MapContext;

import de.greenrobot.event.EventBus;

public class StopToStepZoomer implements Zoomer {

    MapContext mapContext;
    EventBus bus;

    public StopToStepZoomer(MapContext mapContext, EventBus bus) {
        this.mapContext = mapContext;
        this.bus = bus;
    }

    @Override
    public void zoomIn() {
        // When the zoom scale differs from the absolute scale, the factor is their ratio, e.g.
        // scale 4 over absolute 2 gives 2; when the two are equal it falls back to a factor of 2.
        applyZoom(mapContext.getZoom().getScale() != mapContext.getAbsoluteScale() ? (mapContext.getZoom().getScale() / mapContext.getAbsoluteScale()) : 2);
    }

    private void applyZoom(double zoomFactor) {
        bus.post(new ZoomCommand(zoomFactor));
    }

    @Override
    public void zoomOut() {
        // Halves the zoom scale before dividing by the absolute scale, e.g. scale 4 and absolute 2
        // give (4 / 2) / 2 = 1.
        applyZoom((mapContext.getZoom().getScale() / 2) / mapContext.getAbsoluteScale());
    }

    @Override
    public int getZoom() {
        return mapContext.getZoom().getLevel();
    }
}
