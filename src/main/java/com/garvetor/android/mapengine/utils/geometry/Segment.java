/*
 * Models a line segment between two PointD endpoints and answers geometric questions about other
 * segments and axis-aligned RectF areas. getIntersectionPoint solves the intersection of the two
 * infinite lines with determinants and keeps the result only within this segment's extent.
 * getIntersectionPoints builds the rectangle's four sides as segments, runs that solver against
 * each, and keeps hits inside a one-unit margin around the rectangle. Point containment counts the
 * rectangle's edges as inside.
 */
package com.garvetor.android.mapengine.utils.geometry;

import android.graphics.RectF;

import com.garvetor.android.mapengine.utils.Constraint;
import com.garvetor.android.mapengine.widget.PointD;

import java.util.ArrayList;

public class Segment {

    PointD startPoint;
    PointD endPoint;
    /**
     * Scratch rectangle reused by hasIntersectionWithRect, so each call overwrites it.
     */
    private RectF segmentAsRect;

    public Segment(PointD startPoint, PointD endPoint) {
        setStartPoint(startPoint);
        setEndPoint(endPoint);
        segmentAsRect = new RectF();
    }

    public Segment(double x1, double y1, double x2, double y2) {
        this(new PointD(x1, y1), new PointD(x2, y2));
    }

    public void set(PointD startPoint, PointD endPoint) {
        setStartPoint(startPoint);
        setEndPoint(endPoint);
    }

    public void setStartPoint(PointD startPoint) {
        Constraint.checkArgumentNotNull(startPoint, "Start Point");
        this.startPoint = startPoint;
    }

    public void setEndPoint(PointD endPoint) {
        Constraint.checkArgumentNotNull(endPoint, "End Point");
        this.endPoint = endPoint;
    }

    public PointD getStartPoint() {
        return startPoint;
    }

    public PointD getEndPoint() {
        return endPoint;
    }

    /**
     * Returns null when the lines are parallel or collinear (delta is 0), or when the crossing
     * lies outside this segment's bounding box. Only this segment is bounds-checked, so the hit
     * may lie on the other segment's line beyond its ends. For example, (0,0)-(2,2) against
     * (0,2)-(2,0) gives delta -8, segmentDelta_x 0 and segmentDelta_y -4, hence (8/8, 8/8) =
     * (1,1).
     */
    public PointD getIntersectionPoint(Segment segment) {
        double startSegment_x = startPoint.x;
        double startSegment_y = startPoint.y;
        double endSegment_x = endPoint.x;
        double endSegment_y = endPoint.y;

        double startOtherSegment_x = segment.getStartPoint().x;
        double startOtherSegment_y = segment.getStartPoint().y;
        double endOtherSegment_x = segment.getEndPoint().x;
        double endOtherSegment_y = segment.getEndPoint().y;
        double delta_x = startSegment_x - endSegment_x;
        double delta_deltaX = startOtherSegment_y - endOtherSegment_y;

        double delta_y = startSegment_y - endSegment_y;
        double delta_deltaY = startOtherSegment_x - endOtherSegment_x;

        // The cross-product determinant of the two direction vectors, which is zero exactly when
        // the lines are parallel.
        double delta = delta_x * delta_deltaX - delta_y * delta_deltaY;

        if (delta != 0) {
            double segmentDelta_x = startSegment_x * endSegment_y - startSegment_y * endSegment_x;
            double segmentDelta_y = endOtherSegment_y * startOtherSegment_x - startOtherSegment_y
                    * endOtherSegment_x;

            PointD intersectionPoint = new PointD((delta_deltaY * segmentDelta_x - delta_x
                    * segmentDelta_y)
                    / delta,
                    (delta_deltaX * segmentDelta_x - delta_y * segmentDelta_y)
                            / delta);
            if (isPointOnSegment(intersectionPoint)) {
                return intersectionPoint;
            }
        }
        return null;
    }

    /**
     * The test is inclusive and axis-aligned. A point on the segment's line passes whenever it
     * lies within the box spanned by the endpoints.
     */
    private boolean isPointOnSegment(PointD intersectionPoint) {
        double leftBound = Math.min(getStartPoint().x, getEndPoint().x);
        double topBound = Math.min(getStartPoint().y, getEndPoint().y);
        double rightBound = Math.max(getStartPoint().x, getEndPoint().x);
        double bottomBound = Math.max(getStartPoint().y, getEndPoint().y);

        return intersectionPoint.x >= leftBound && intersectionPoint.x <= rightBound
                && intersectionPoint.y >= topBound && intersectionPoint.y <= bottomBound;
    }

    /**
     * The branch taken depends on where the start point lies relative to the rect, and it fixes
     * the order in which sides are tested and therefore the order of the returned points. A side
     * parallel to the segment contributes nothing. A crossing exactly at a corner can be reported
     * by both adjoining sides.
     */
    public ArrayList<PointD> getIntersectionPoints(RectF rect) {
        // The one-unit margin lets hits survive the float rounding in the containment test, while
        // points on a side's line but beyond the rectangle are discarded.
        RectF expandedRect = new RectF(rect.left - 1, rect.top - 1, rect.right + 1, rect.bottom + 1);
        ArrayList<PointD> intersections = new ArrayList<PointD>();
        PointD topLeft = new PointD(rect.left, rect.top);
        PointD topRight = new PointD(rect.right, rect.top);
        PointD bottomLeft = new PointD(rect.left, rect.bottom);
        PointD bottomRight = new PointD(rect.right, rect.bottom);
        Segment topSide = new Segment(topLeft, topRight);
        Segment leftSide = new Segment(topLeft, bottomLeft);
        Segment rightSide = new Segment(topRight, bottomRight);
        Segment bottomSide = new Segment(bottomLeft, bottomRight);
        if (isPointBelowTopSideOfRect(getStartPoint(), rect)) {
            getAndAddIntersectionToArrayList(intersections, topSide, expandedRect);
            getAndAddIntersectionToArrayList(intersections, leftSide, expandedRect);
            getAndAddIntersectionToArrayList(intersections, rightSide, expandedRect);
            getAndAddIntersectionToArrayList(intersections, bottomSide, expandedRect);
        } else if (isPointAboveRightSideOfRect(getStartPoint(), rect)) {
            getAndAddIntersectionToArrayList(intersections, rightSide, expandedRect);
            getAndAddIntersectionToArrayList(intersections, topSide, expandedRect);
            getAndAddIntersectionToArrayList(intersections, bottomSide, expandedRect);
            getAndAddIntersectionToArrayList(intersections, leftSide, expandedRect);
        } else if (isPointAboveBottomSideOfRect(getStartPoint(), rect)) {
            getAndAddIntersectionToArrayList(intersections, bottomSide, expandedRect);
            getAndAddIntersectionToArrayList(intersections, rightSide, expandedRect);
            getAndAddIntersectionToArrayList(intersections, leftSide, expandedRect);
            getAndAddIntersectionToArrayList(intersections, topSide, expandedRect);
        } else {
            getAndAddIntersectionToArrayList(intersections, leftSide, expandedRect);
            getAndAddIntersectionToArrayList(intersections, topSide, expandedRect);
            getAndAddIntersectionToArrayList(intersections, rightSide, expandedRect);
            getAndAddIntersectionToArrayList(intersections, bottomSide, expandedRect);
        }
        return intersections;
    }

    /**
     * These predicates compare raw coordinates with strict inequalities, so a start point lying
     * exactly on the compared edge falls through to the next branch.
     */
    private boolean isPointBelowTopSideOfRect(PointD point, RectF rect) {
        return point.x > rect.left && point.y < rect.top;
    }

    private boolean isPointAboveRightSideOfRect(PointD point, RectF rect) {
        return point.x > rect.right && point.y < rect.bottom;
    }

    private boolean isPointAboveBottomSideOfRect(PointD point, RectF rect) {
        return point.x < rect.right && point.y > rect.bottom;
    }

    /**
     * Uses the segment's bounding box, not the segment itself. The result is true when that box
     * overlaps the rect (RectF.intersects requires positive overlap) without lying wholly inside
     * it. A diagonal segment can therefore report true even though only its box reaches the rect.
     */
    public boolean hasIntersectionWithRect(RectF rect) {
        setOrderedRect(segmentAsRect, getStartPoint(), getEndPoint());
        return !contains(rect, segmentAsRect) && RectF.intersects(rect, segmentAsRect);
    }

    private void setOrderedRect(RectF rect, PointD point1, PointD point2) {
        rect.set((float) Math.min(point1.x, point2.x),
                (float) Math.min(point1.y, point2.y),
                (float) Math.max(point1.x, point2.x),
                (float) Math.max(point1.y, point2.y));
    }

    /**
     * Non-strict comparisons, so a box touching the rect's edges from inside still counts as
     * contained.
     */
    private boolean contains(RectF rect, RectF containedRect) {
        return rect.left <= containedRect.left
                && rect.top <= containedRect.top
                && rect.right >= containedRect.right
                && rect.bottom >= containedRect.bottom;
    }

    public boolean isInsideRect(RectF rect) {
        return contains(rect, getStartPoint().x, getStartPoint().y)
                && contains(rect, getEndPoint().x, getEndPoint().y);
    }

    private boolean contains(RectF rect, double x, double y) {
        return x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom;
    }

    /**
     * True when exactly one endpoint is inside (edges inclusive). Both endpoints inside, or both
     * outside, gives false.
     */
    public boolean isPartiallyInsideRect(RectF rect) {
        return isExclusivelyStartPointInsideRect(rect)
                || isExclusivelyEndPointInsideRect(rect);
    }

    private boolean isExclusivelyStartPointInsideRect(RectF rect) {
        return isStartPointInsideRect(rect) && !isEndPointInsideRect(rect);
    }

    private boolean isExclusivelyEndPointInsideRect(RectF rect) {
        return isEndPointInsideRect(rect) && !isStartPointInsideRect(rect);
    }

    public boolean isStartPointInsideRect(RectF rect) {
        return contains(rect, getStartPoint().x, getStartPoint().y);
    }

    public boolean isEndPointInsideRect(RectF rect) {
        return contains(rect, getEndPoint().x, getEndPoint().y);
    }

    /**
     * This segment is the receiver, so the hit is bounded by this segment's extent and then
     * filtered by the expanded rect.
     */
    private void getAndAddIntersectionToArrayList(ArrayList<PointD> intersections,
            Segment borderSegment, RectF rect) {
        PointD intersectionPoint = getIntersectionPoint(borderSegment);
        if (intersectionPoint != null) {
            if (rect.contains((float) intersectionPoint.x,
                    (float) intersectionPoint.y)) {
                intersections.add(intersectionPoint);
            }
        }
    }
}
