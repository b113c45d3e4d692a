/*
 * Turns map UI events into scale updates. For each MapUiEvent, the centre pixel and zoom level
 * give a latitude, and that latitude with the absolute scale gives metres per pixel. The result is
 * posted as a sticky ScaleChangedEvent, and listeners are attached to the same bus through
 * BusUtils.registerSticky.
 */
package com.garvetor.android.mapengine.scale;

import com.garvetor.android.mapengine.event.MapUiEvent;
import com.garvetor.android.mapengine.event.ScaleChangedEvent;
import com.garvetor.android.mapengine.map.MapConvertor;
import com.garvetor.android.mapengine.map.MapFacade;
import com.garvetor.android.mapengine.utils.BusUtils;
import com.garvetor.android.mapengine.utils.Constraint;

import de.greenrobot.event.EventBus;

public class ScaleController {
    EventBus bus;

    public ScaleController(EventBus bus) {
        Constraint.checkArgumentNotNull(bus, "EventBus");
        this.bus = bus;
    }

    public void onEvent(MapUiEvent uiEvent) {
        double scaleLenthMeter = MapConvertor.getMeterPerPixel(
                MapConvertor.pixelXYToLatLng(uiEvent.getCenterPoint(), uiEvent.getZoom().getLevel()).latitude,
                uiEvent.getAbsoluteScale());

        // Posting it sticky keeps the latest value on the bus, so subscribers that register later
        // can still get it.
        ScaleChangedEvent sticky = new ScaleChangedEvent(scaleLenthMeter);
        bus.postSticky(sticky);
    }

    public void addOnScaleChangeListener(MapFacade.OnScaleChangedListener scaleChangeListener) {
        BusUtils.registerSticky(bus, scaleChangeListener);
    }
}
