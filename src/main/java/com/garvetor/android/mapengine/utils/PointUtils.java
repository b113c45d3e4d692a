/*
 * Converts between integer and float points, finds a rect's centre and measures straight-line
 * distance.
 */
package com.garvetor.android.mapengine.utils;

import android.graphics.PointF;
import android.graphics.Rect;

import com.garvetor.android.mapengine.widget.Point;

public class PointUtils {
    public static PointF convertToPointF(Point point) {
        return new PointF(point.x, point.y);
    }

    public static Point convertToPoint(PointF pointf) {
        // Math.round rounds half up, so 2.5 gives 3 and -1.5 gives -1.
        return new Point(Math.round(pointf.x), Math.round(pointf.y));
    }

    public static Point getCenterPointFromArea(Rect rect) {
        // Rect.centerX uses integer halving, so left 0 and right 5 give 2.
        return new Point(rect.centerX(), rect.centerY());
    }

    public static double getDistanceBetweenPoint(PointF point1, PointF point2) {
        return getDistanceBetweenPoint(point1.x, point1.y, point2.x, point2.y);
    }

    public static double getDistanceBetweenPoint(float x1, float y1, float x2, float y2) {
        // Euclidean distance, so (0,0) to (3,4) gives 5.
        double distance = Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
        return distance;
    }

}
