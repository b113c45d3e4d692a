/*
 * Each point is projected with the event's scales and offset, and each consecutive pair is clipped
 * to viewRect. The surviving pieces are appended to the open Path while each one starts where the
 * last ended. An empty list or a single point gives no segment and so an empty list.
 */
package com.garvetor.android.mapengine.overlay.path;

import android.graphics.Path;
import android.graphics.RectF;

import com.garvetor.android.mapengine.event.MapUiEvent;
import com.garvetor.android.mapengine.overlay.model.PathPoint;
import com.garvetor.android.mapengine.widget.PointD;

import java.util.ArrayList;
import java.util.List;

/**
 * Projects the points to the screen and clips each segment to the view with the Cohen-Sutherland
 * algorithm. Consecutive visible segments share one Path; a new Path starts each time the line
 * comes back into the view.
 */
public class PathCalculatorCohenSutherland implements PathCalculator {

    /**
     * These are outcode bits, and two can combine: a point above and left of the rect codes
     * LEFT|TOP = 9.
     */
    static final int INSIDE = 0;
    static final int LEFT = 1;
    static final int RIGHT = 2;
    static final int BOTTOM = 4;
    static final int TOP = 8;

    @Override
    public List<Path> generatePathList(List<PathPoint> points, RectF viewRect, MapUiEvent event) {
        List<Path> paths = new ArrayList<>();
        Path currentPath = null;
        PointD currentPathEnd = null;
        PointD previous = null;
        for (PathPoint point : points) {
            PointD screenPoint = toScreen(point.getPixelCoordinates(), event);
            if (previous != null) {
                PointD[] clipped = clip(previous, screenPoint, viewRect);
                if (clipped != null) {
                    // A piece joins the open Path only if its start exactly equals the last end,
                    // which happens when the shared point lay inside and was not moved. If the
                    // line leaves the rect and later re-enters, the entry point lies on the
                    // border, differs from the last end, and a new Path starts.
                    if (currentPath == null || !clipped[0].equals(currentPathEnd)) {
                        currentPath = new Path();
                        currentPath.moveTo((float) clipped[0].x, (float) clipped[0].y);
                        paths.add(currentPath);
                    }
                    currentPath.lineTo((float) clipped[1].x, (float) clipped[1].y);
                    currentPathEnd = clipped[1];
                }
            }
            // The unclipped screen point is kept, so the next segment starts from its true
            // position.
            previous = screenPoint;
        }
        return paths;
    }

    /**
     * Screen position of a point given in pixels of the maximum zoom level.
     */
    PointD toScreen(PointD pixel, MapUiEvent event) {
        // Points are scaled by the absolute scale and the offset by the relative scale. For
        // example, pixel.x 1000, absolute 0.5, offset.x 200 and relative 1.5 give 500 - 300 = 200.
        return new PointD(pixel.x * event.getAbsoluteScale() - event.getOffset().x * event.getRelativeScale(),
                pixel.y * event.getAbsoluteScale() - event.getOffset().y * event.getRelativeScale());
    }

    /**
     * @return the part of the segment inside the rect as {start, end}, or null when none is
     */
    PointD[] clip(PointD start, PointD end, RectF rect) {
        double x0 = start.x, y0 = start.y, x1 = end.x, y1 = end.y;
        int code0 = outCode(x0, y0, rect);
        int code1 = outCode(x1, y1, rect);
        while (true) {
            // Both ends are inside, so the segment is kept as it is.
            if ((code0 | code1) == INSIDE) {
                return new PointD[]{new PointD(x0, y0), new PointD(x1, y1)};
            }
            // Both ends are beyond the same edge, so no part of the segment can be inside.
            if ((code0 & code1) != INSIDE) {
                return null;
            }
            // Each pass moves one outside end onto the line of an edge, and the codes are then
            // recomputed.
            int codeOut = code0 != INSIDE ? code0 : code1;
            double x, y;
            if ((codeOut & TOP) != 0) {
                // The divisor cannot be zero: only one end has TOP, so the other has y at or below
                // rect.top. For example, (50, -20) to (50, 80) with top 0 gives (50, 0).
                x = x0 + (x1 - x0) * (rect.top - y0) / (y1 - y0);
                y = rect.top;
            } else if ((codeOut & BOTTOM) != 0) {
                x = x0 + (x1 - x0) * (rect.bottom - y0) / (y1 - y0);
                y = rect.bottom;
            } else if ((codeOut & RIGHT) != 0) {
                y = y0 + (y1 - y0) * (rect.right - x0) / (x1 - x0);
                x = rect.right;
            } else {
                y = y0 + (y1 - y0) * (rect.left - x0) / (x1 - x0);
                x = rect.left;
            }
            if (codeOut == code0) {
                x0 = x;
                y0 = y;
                code0 = outCode(x0, y0, rect);
            } else {
                x1 = x;
                y1 = y;
                code1 = outCode(x1, y1, rect);
            }
        }
    }

    int outCode(double x, double y, RectF rect) {
        int code = INSIDE;
        // The comparisons are strict, so a point lying on an edge codes as INSIDE, as clipped ends
        // do.
        if (x < rect.left) {
            code |= LEFT;
        } else if (x > rect.right) {
            code |= RIGHT;
        }
        if (y < rect.top) {
            code |= TOP;
        } else if (y > rect.bottom) {
            code |= BOTTOM;
        }
        return code;
    }
}
