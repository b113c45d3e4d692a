/*
 * Runs a real MapController and MapContext over an EventBus and checks the centre, zoom and offset
 * after moves, zoom steps, fitting a rect and synthesised touch gestures. setUp registers the
 * controller and a Recorder on one bus, posts an 800 x 600 view size and moves to MILAN at level
 * 12, so each test starts from that state. The Recorder keeps the MapUiEvents and
 * ZoomChangedEvents the controller posts and counts InvalidateEvents. touch builds MotionEvents
 * with the Robolectric clock moved on and posts them where the controller receives them.
 * assertNear allows two map pixels of error at a given level.
 */
package com.garvetor.android.mapengine.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.garvetor.android.mapengine.event.FlingEvent;
import com.garvetor.android.mapengine.event.InvalidateEvent;
import com.garvetor.android.mapengine.event.MapUiEvent;
import com.garvetor.android.mapengine.event.MapViewSizeChangedEvent;
import com.garvetor.android.mapengine.event.ZoomChangedEvent;
import com.garvetor.android.mapengine.map.model.LatLng;
import com.garvetor.android.mapengine.map.model.MapOptions;
import com.garvetor.android.mapengine.utils.PointUtils;
import com.garvetor.android.mapengine.widget.GeographicRect;
import com.garvetor.android.mapengine.zoom.StopToStepZoomer;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * MapController turns view sizes, zoom commands, moves and touch gestures into map moves, and
 * reports each as a MapUiEvent.
 */
@RunWith(RobolectricTestRunner.class)
public class MapControllerTest {

    /**
     * Starting centre for every test, and the point the zoom checks expect to stay under the
     * view's centre.
     */
    static final LatLng MILAN = new LatLng(45.4642, 9.19);

    /**
     * Subscriber registered on the same bus as the controller; greenrobot EventBus delivers to
     * each public onEvent method whose parameter type matches the posted event.
     */
    public static class Recorder {
        final List<MapUiEvent> mapUiEvents = new ArrayList<>();
        final List<ZoomChangedEvent> zoomChangedEvents = new ArrayList<>();
        /**
         * Only checked for being above zero, to show that a drag asked for a redraw.
         */
        int invalidates;

        public void onEvent(MapUiEvent event) {
            mapUiEvents.add(event);
        }

        public void onEvent(ZoomChangedEvent event) {
            zoomChangedEvents.add(event);
        }

        public void onEvent(InvalidateEvent event) {
            invalidates++;
        }
    }

    EventBus bus;
    MapContext mapContext;
    MapController controller;
    Recorder recorder;
    /**
     * Uptime of the last ACTION_DOWN, reused as the down time of each later event in the same
     * gesture, as MotionEvent expects.
     */
    long downTime;

    @Before
    public void setUp() {
        bus = new EventBus();
        // With this size, absolute scale is exactly 1 at MAX_ZOOM_LEVEL, as the zoom test asserts.
        mapContext = new MapContext(MapConvertor.mapSize(MapContext.MAX_ZOOM_LEVEL));
        controller = new MapController(RuntimeEnvironment.getApplication(), mapContext, bus);
        recorder = new Recorder();
        bus.register(controller);
        bus.register(recorder);
        // The view size is posted before moveTo, so MILAN is centred in an 800 x 600 view.
        bus.post(new MapViewSizeChangedEvent(800, 600));
        controller.moveTo(MapOptions.Builder.create().setLatLng(MILAN).setZoom(12).build());
    }

    @Test
    public void moveToAndZoomSteps() {
        assertEquals(12, mapContext.getZoom().getLevel());
        assertEquals(mapContext.getScaleFromZoomLevel(12), mapContext.getAbsoluteScale(), 1e-12);
        assertNear(MILAN, controller.getCenterCoordinates(), 12);
        MapUiEvent last = recorder.mapUiEvents.get(recorder.mapUiEvents.size() - 1);
        // The last MapUiEvent must carry the same centre point that the context now holds.
        assertEquals(mapContext.getCenterPoint(), last.getCenterPoint());

        // The zoomer shares the test's context and bus, so each step reaches the controller and
        // the Recorder; the checks below require MILAN to stay centred at each level.
        StopToStepZoomer zoomer = new StopToStepZoomer(mapContext, bus);
        zoomer.zoomIn();
        assertEquals(13, zoomer.getZoom());
        assertEquals(13, recorder.zoomChangedEvents.get(recorder.zoomChangedEvents.size() - 1).getLevel());
        assertNear(MILAN, controller.getCenterCoordinates(), 13);
        // Two steps out from 13 give 11.
        zoomer.zoomOut();
        zoomer.zoomOut();
        assertEquals(11, zoomer.getZoom());
        assertNear(MILAN, controller.getCenterCoordinates(), 11);

        // Zooming in stops at the maximum level, zooming out where the world fills the view.
        for (int i = 0; i < 25; i++) {
            zoomer.zoomIn();
        }
        assertEquals(MapContext.MAX_ZOOM_LEVEL, zoomer.getZoom());
        // At the maximum level one map pixel is one screen pixel, so the scale is exactly 1 with
        // no tolerance.
        assertEquals(1, mapContext.getAbsoluteScale(), 0);
        for (int i = 0; i < 25; i++) {
            zoomer.zoomOut();
        }
        assertEquals(mapContext.getMinScale(), mapContext.getAbsoluteScale(), 1e-12);
        // At the minimum scale the scaled world is exactly as wide as the map at the level the
        // zoomer reports.
        assertEquals(MapConvertor.mapSize(zoomer.getZoom()), mapContext.getScaledWorldArea().width());
    }

    @Test
    public void visibleRectFitsTheRectInsideThePadding() {
        LatLng northWest = new LatLng(45.60, 9.00);
        LatLng southEast = new LatLng(45.40, 9.40);
        // With 50 px of padding on each side, the rect has 700 x 500 px of the 800 x 600 view to
        // fit into.
        controller.setVisibleMapRect(new GeographicRect(northWest, southEast), 50, 50, 50, 50);

        GeographicRect visible = controller.getVisibleMapRect();
        // The view is larger than the padded area, so the visible rect must reach beyond the
        // requested one on all four sides.
        assertTrue(visible.getNorthWest().latitude > northWest.latitude);
        assertTrue(visible.getNorthWest().longitude < northWest.longitude);
        assertTrue(visible.getSouthEast().latitude < southEast.latitude);
        assertTrue(visible.getSouthEast().longitude > southEast.longitude);
        // The rect's width fills the 700 px between the paddings, centred in the view.
        double width19 = MapConvertor.latLngToPixelXY(southEast, MapContext.MAX_ZOOM_LEVEL).x
                - MapConvertor.latLngToPixelXY(northWest, MapContext.MAX_ZOOM_LEVEL).x;
        assertEquals(700, width19 * mapContext.getAbsoluteScale(), 1);
        // The tolerance is two pixels of level 9, not of the current zoom, so the centre is only
        // checked roughly against the mean of the corners.
        assertNear(new LatLng(45.50, 9.20), controller.getCenterCoordinates(), 9);

        // A single point is shown at the maximum zoom, centred.
        controller.setVisibleMapRect(new GeographicRect(MILAN, MILAN), 0, 0, 0, 0);
        // A rect with no extent cannot set a scale, so the zoom goes to its upper bound.
        assertEquals(MapContext.MAX_ZOOM_LEVEL, mapContext.getZoom().getLevel());
        assertNear(MILAN, controller.getCenterCoordinates(), MapContext.MAX_ZOOM_LEVEL);
    }

    @Test
    public void dragThenFlingMovesTheMapOn() {
        LatLng before = controller.getCenterCoordinates();
        // A drag of 300 px to the left: down at x 600, five 60 px steps 10 ms apart, then up at x
        // 300.
        touch(MotionEvent.ACTION_DOWN, 0, new PointF(600, 300));
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, 10, new PointF(600 - 60 * i, 300));
        }
        touch(MotionEvent.ACTION_UP, 10, new PointF(300, 300));
        // Kept so the fling below can be compared with where the drag left the map.
        int offsetAfterDrag = mapContext.getOffset().x;
        // The content followed the finger to the left: the map shows what lay to the east.
        assertTrue(controller.getCenterCoordinates().longitude > before.longitude);
        assertTrue(recorder.invalidates > 0);

        // The clock moves on 300 ms before the FlingEvent; the fling must then move offset x past
        // its post-drag value.
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        bus.post(new FlingEvent());
        assertTrue(mapContext.getOffset().x > offsetAfterDrag);
        // The controller reports the new offset in its last MapUiEvent.
        assertEquals(mapContext.getOffset(), recorder.mapUiEvents.get(recorder.mapUiEvents.size() - 1).getOffset());
    }

    @Test
    public void pinchZoomsAroundTheFingers() {
        // Midpoint of the two fingers; they spread symmetrically, so it stays the midpoint
        // throughout the pinch.
        PointF focus = new PointF(400, 300);
        LatLng underFocus = latLngAt(focus);
        touch(MotionEvent.ACTION_DOWN, 0, new PointF(300, 300));
        // The pointer index, 1, is shifted into the action, so this reports the second finger
        // going down.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10,
                new PointF(300, 300), new PointF(500, 300));
        for (int i = 1; i <= 10; i++) {
            // Each step moves each finger 25 px outward; after ten steps the fingers are at 50 and
            // 750, 700 px apart instead of 200.
            touch(MotionEvent.ACTION_MOVE, 10, new PointF(300 - 25 * i, 300), new PointF(500 + 25 * i, 300));
        }
        // Index 1 lifts first, then ACTION_UP carries only the remaining pointer.
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10,
                new PointF(50, 300), new PointF(750, 300));
        touch(MotionEvent.ACTION_UP, 10, new PointF(50, 300));

        assertTrue(mapContext.getZoom().getLevel() > 12);
        assertFalse(recorder.zoomChangedEvents.isEmpty());
        // The place under the fingers' midpoint must not move, within two pixels at the new level.
        assertNear(underFocus, latLngAt(focus), mapContext.getZoom().getLevel());
    }

    /**
     * Converts a screen point to absolute coordinates through the context, rounds to an integer
     * point and reads the lat/lng at the current level.
     */
    LatLng latLngAt(PointF screen) {
        return MapConvertor.pixelXYToLatLng(PointUtils.convertToPoint(mapContext.getScreenCoordinatesAsAbsoluteCoordinates(screen)),
                mapContext.getZoom().getLevel());
    }

    /**
     * Posts a touch as MapView does, the clock moved on by the given milliseconds.
     */
    void touch(int action, long afterMillis, PointF... pointers) {
        // The clock is moved on before reading uptime, so each event is timed afterMillis after
        // the previous one.
        ShadowSystemClock.advanceBy(Duration.ofMillis(afterMillis));
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers.length];
        for (int i = 0; i < pointers.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids follow the array order, so the pointer index placed in the action matches the
            // pointer id.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = pointers[i].x;
            coords[i].y = pointers[i].y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Meta state, buttons, device, edge flags, source and flags are zero; the x and y
        // precision are 1.
        MotionEvent event = MotionEvent.obtain(downTime, now, action, pointers.length, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
        bus.post(event);
        // EventBus by default delivers on the posting thread before post returns, so the event can
        // be recycled right away.
        event.recycle();
    }

    /**
     * Within two pixels of the level.
     */
    static void assertNear(LatLng expected, LatLng actual, int level) {
        // A map mapSize(level) pixels wide spans 360 degrees of longitude, so two pixels are 2 *
        // 360 / mapSize degrees; the same angle is used for latitude.
        double tolerance = 2 * 360.0 / MapConvertor.mapSize(level);
        assertEquals(expected.latitude, actual.latitude, tolerance);
        assertEquals(expected.longitude, actual.longitude, tolerance);
    }
}
