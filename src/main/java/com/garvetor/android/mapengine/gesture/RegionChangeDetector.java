/*
 * Debounces map UI events into region notifications. Each MapUiEvent cancels the pending handler
 * message and schedules a new one 500 ms later. A RegionHasChangedEvent is therefore posted only
 * after events stop arriving for that long, and only when the final event differs from the last
 * one reported. After such a report, the next differing event posts a single
 * RegionWillChangeEvent. The Handler uses the Looper of the thread that creates this detector, and
 * onStop drops any pending message.
 */
package com.garvetor.android.mapengine.gesture;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.garvetor.android.mapengine.event.MapUiEvent;
import com.garvetor.android.mapengine.event.RegionHasChangedEvent;
import com.garvetor.android.mapengine.event.RegionWillChangeEvent;
import com.garvetor.android.mapengine.map.MapConvertor;
import com.garvetor.android.mapengine.map.model.LatLng;
import com.garvetor.android.mapengine.widget.GeographicRect;
import com.garvetor.android.mapengine.widget.Point;

import de.greenrobot.event.EventBus;

public class RegionChangeDetector implements Handler.Callback {

    private static final int MESSAGE_DELAY_MILLIS = 500;
    /**
     * Message code shared by the send, remove and handle steps, so removeMessages cancels only
     * these delayed region messages.
     */
    static final int REGION_HAS_CHANGE = 1496897;
    EventBus bus;
    MapUiEvent lastMapUiEventSended;
    /**
     * True between a posted region change and the next differing event, which limits
     * RegionWillChangeEvent to once per settled region.
     */
    private boolean isInitialMapUiEvent = false;
    Handler handler = new Handler(this);

    public RegionChangeDetector(EventBus bus) {
        this.bus = bus;
    }

    public void onStop() {
        removePendingMessage();
    }

    public void onEvent(MapUiEvent mapUiEvent) {
        // Example: events at 0, 200 and 400 ms leave one message, which fires at 900 ms carrying
        // the 400 ms event.
        removePendingMessage();
        sendDelayedMessage(mapUiEvent);
        // The flag becomes true only after handleMessage has stored lastMapUiEventSended, so the
        // equality check never sees null here.
        if (isInitialMapUiEvent && regionHasChanged(mapUiEvent)) {
            isInitialMapUiEvent = false;
            bus.post(new RegionWillChangeEvent());
        }
    }

    private boolean regionHasChanged(MapUiEvent event) {
        return !lastMapUiEventSended.equals(event);
    }

    private void sendDelayedMessage(MapUiEvent mapUiEvent) {
        Message message = Message.obtain();
        message.what = REGION_HAS_CHANGE;
        message.obj = mapUiEvent;
        handler.sendMessageDelayed(message, MESSAGE_DELAY_MILLIS);
    }

    private void removePendingMessage() {
        handler.removeMessages(REGION_HAS_CHANGE);
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == REGION_HAS_CHANGE) {
            if (lastMapUiEventSended == null || regionHasChanged((MapUiEvent) message.obj)) {
                lastMapUiEventSended = (MapUiEvent) message.obj;
                RegionHasChangedEvent event = new RegionHasChangedEvent();
                event.setGeographicRect(getGeographicRect(lastMapUiEventSended));
                event.setZoomLevel(lastMapUiEventSended.getZoom().getLevel());
                event.setCenter(getCenter(lastMapUiEventSended));
                bus.post(event);
                isInitialMapUiEvent = true;
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    private LatLng getCenter(MapUiEvent event) {
        Rect area = event.getVisibleMapArea();
        return MapConvertor.pixelXYToLatLng(new Point(area.centerX(), area.centerY()), lastMapUiEventSended.getZoom().getLevel());
    }

    private GeographicRect getGeographicRect(MapUiEvent event) {
        Rect area = event.getVisibleMapArea();
        // The corners of the visible pixel area are converted at the event's zoom level to give
        // the geographic bounds.
        LatLng topLeft = MapConvertor.pixelXYToLatLng(
                new Point(area.left, area.top), event.getZoom().getLevel());
        LatLng bottomRight = MapConvertor.pixelXYToLatLng(
                new Point(area.right, area.bottom), event.getZoom().getLevel());
        return new GeographicRect(topLeft, bottomRight);
    }
}
