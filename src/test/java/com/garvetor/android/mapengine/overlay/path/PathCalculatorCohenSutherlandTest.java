package com.garvetor.android.mapengine.overlay.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;
import android.graphics.RectF;

import com.garvetor.android.mapengine.event.MapUiEvent;
import com.garvetor.android.mapengine.map.MapContext;
import com.garvetor.android.mapengine.map.MapConvertor;
import com.garvetor.android.mapengine.map.model.LatLng;
import com.garvetor.android.mapengine.overlay.model.PathPoint;
import com.garvetor.android.mapengine.widget.Point;
import com.garvetor.android.mapengine.widget.PointD;
import com.garvetor.android.mapengine.zoom.Zoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Polylines are clipped to the view: segment ends outside are moved onto its border, segments
 * wholly outside are dropped, and each return into the view starts a new path.
 */
@RunWith(RobolectricTestRunner.class)
public class PathCalculatorCohenSutherlandTest {

    final PathCalculatorCohenSutherland calculator = new PathCalculatorCohenSutherland();
    final RectF view = new RectF(0, 0, 100, 100);

    @Test
    public void segmentsAreClippedToTheView() {
        assertSegment(10, 10, 90, 90, calculator.clip(new PointD(10, 10), new PointD(90, 90), view));
        assertSegment(0, 50, 100, 50, calculator.clip(new PointD(-50, 50), new PointD(150, 50), view));
        assertSegment(50, 0, 0, 50, calculator.clip(new PointD(60, -10), new PointD(-10, 60), view));
        assertSegment(50, 50, 100, 75, calculator.clip(new PointD(50, 50), new PointD(150, 100), view));
        // Both ends outside, on the same side or passing by a corner: nothing is drawn.
        assertNull(calculator.clip(new PointD(-10, -10), new PointD(-5, 200), view));
        assertNull(calculator.clip(new PointD(80, -30), new PointD(130, 20), view));
    }

    @Test
    public void aLineLeavingAndComingBackGivesTwoPaths() {
        // One map pixel of the maximum level is one screen pixel; the view's origin is at origin.
        Point origin = new Point(70000000, 45000000);
        MapUiEvent event = new MapUiEvent(origin, new Point(), new Rect(), new Zoom(MapContext.MAX_ZOOM_LEVEL, 1), 1, 1);

        List<PathPoint> points = new ArrayList<>();
        int[][] screen = {{10, 10}, {50, 50}, {200, 50}, {300, 300}, {50, 200}, {50, 60}, {90, 60}};
        for (int[] xy : screen) {
            LatLng latLng = MapConvertor.pixelXYToLatLng(new Point(origin.x + xy[0], origin.y + xy[1]), MapContext.MAX_ZOOM_LEVEL);
            points.add(new PathPoint(latLng.latitude, latLng.longitude));
        }
        assertEquals(2, calculator.generatePathList(points, view, event).size());
        assertEquals(0, calculator.generatePathList(points.subList(2, 4), view, event).size());
        assertEquals(1, calculator.generatePathList(points.subList(4, 7), view, event).size());
    }

    static void assertSegment(double x0, double y0, double x1, double y1, PointD[] segment) {
        assertEquals(x0, segment[0].x, 1e-6);
        assertEquals(y0, segment[0].y, 1e-6);
        assertEquals(x1, segment[1].x, 1e-6);
        assertEquals(y1, segment[1].y, 1e-6);
    }
}
