/*
 * Base for operations that update a shared MapContext in response to a Transform: each subclass
 * implements apply, changes the context in place and returns it. The helpers keep the context's
 * derived values consistent. The scaled world area follows from the absolute scale, and the scroll
 * area is the scaled world area minus the viewport. The visible map area, offset (its top-left
 * corner) and center point are each derived from one another. The EventBus is held so subclasses
 * can post events.
 */
package com.garvetor.android.mapengine.transform;

import android.graphics.Rect;

import com.garvetor.android.mapengine.map.MapContext;
import com.garvetor.android.mapengine.utils.Constraint;
import com.garvetor.android.mapengine.widget.Point;

import de.greenrobot.event.EventBus;

public abstract class MapContextTransformer {

    protected MapContext mapContext;
    protected EventBus bus;


    public MapContextTransformer(MapContext mapContext, EventBus bus) {
        Constraint.checkArgumentNotNull(mapContext, "MapContext");
        Constraint.checkArgumentNotNull(bus, "EventBus");
        this.mapContext = mapContext;
        this.bus = bus;
    }

    public MapContext getMapContext() {
        return mapContext;
    }


    public abstract MapContext apply(Transform transform);


    /**
     * Multiplies each edge of the world area by the scale and rounds to the nearest integer.
     * Example: a world right edge of 1000 at scale 0.25 gives 250.
     */
    void updateScaledWorldArea(double absoluteScale) {
        mapContext.getScaledWorldArea().set(
                (int) Math.round(mapContext.getWorldArea().left * absoluteScale),
                (int) Math.round(mapContext.getWorldArea().top * absoluteScale),
                (int) Math.round(mapContext.getWorldArea().right * absoluteScale),
                (int) Math.round(mapContext.getWorldArea().bottom * absoluteScale));
    }


    /**
     * The scroll area holds the range of valid top-left offsets. Its right and bottom edges are
     * pulled in by the viewport size, so the viewport cannot extend past the scaled world.
     * Example: a world 0..1000 wide with a viewport 300 wide allows offsets 0..700.
     */
    void updateScrollArea(Rect scaledWorldArea, Rect viewportForTransform) {
        mapContext.getScrollArea().set(scaledWorldArea.left, scaledWorldArea.top,
                scaledWorldArea.right - viewportForTransform.width(),
                scaledWorldArea.bottom - viewportForTransform.height());
    }

    void updateScrollArea(Rect scaledWorldArea, Point viewportForTransform) {
        mapContext.getScrollArea().set(scaledWorldArea.left, scaledWorldArea.top,
                scaledWorldArea.right - viewportForTransform.x,
                scaledWorldArea.bottom - viewportForTransform.y);
    }

    /**
     * Clamps the given point into the rectangle by changing the point in place.
     */
    public void constraintOffsetPointToScrollArea(Point offset, Rect scrollArea) {
        Constraint.constraintPointToRect(offset, scrollArea);
    }

    /**
     * Divides the viewport size by the relative scale to get how many map units it spans. Example:
     * 400 px at relative scale 2 spans 200 units.
     */
    public void updateVisibleMapAreaFromTopLeftPoint(Point offset, Rect viewport, double relativeScale) {
        double viewportWidth = viewport.width();
        double viewportHeight = viewport.height();
        int scaledWidth = (int) Math.round(viewportWidth / relativeScale);
        int scaledHeight = (int) Math.round(viewportHeight / relativeScale);
        updateVisibleMapAreaFromTopLeftPoint(offset, new Point(scaledWidth, scaledHeight));
    }


    public void updateVisibleMapAreaFromTopLeftPoint(Point offset, Point scaledViewport) {
        int width = scaledViewport.x;
        int height = scaledViewport.y;
        int left = offset.x;
        int top = offset.y;
        int right = offset.x + width;
        int bottom = offset.y + height;
        mapContext.getVisibleMapArea().set(left, top, right, bottom);
    }


    public void updateVisibleMapAreaFromCenterPoint() {
        updateVisibleMapAreaFromCenterPoint(mapContext.getCenterPoint(),
                mapContext.getViewport(),
                mapContext.getRelativeScale());
    }


    /**
     * Half the scaled viewport is placed on each side of the center. Integer halving and
     * truncation can lose a unit: a viewport 401 wide gives half 200, so the area is 400 wide.
     */
    public void updateVisibleMapAreaFromCenterPoint(Point centerPoint, Rect viewport, double relativeScale) {
        int centerViewX = viewport.width() / 2;
        int centerViewY = viewport.height() / 2;
        int left = centerPoint.x - (int) (centerViewX / relativeScale);
        int top = centerPoint.y - (int) (centerViewY / relativeScale);
        int right = centerPoint.x + (int) (centerViewX / relativeScale);
        int bottom = centerPoint.y + (int) (centerViewY / relativeScale);
        mapContext.getVisibleMapArea().set(left, top, right, bottom);
    }


    public void offsetPoint(Point point, Point offset) {
        point.offset(offset.x, offset.y);
    }


    /**
     * Multiplies both coordinates by the scale and rounds each one.
     */
    public void offsetPoint(Point point, double scale) {
        point.set((int) Math.round(point.x * scale), (int) Math.round(point.y * scale));
    }


    public void updateCenterPointFromVisibleMapArea(Rect visibleMapArea) {
        mapContext.getCenterPoint().set(
                visibleMapArea.centerX(),
                visibleMapArea.centerY());
    }


    public void updateOffsetFromVisibleMapArea() {
        updateOffsetFromVisibleMapArea(mapContext.getVisibleMapArea());
    }


    public void updateOffsetFromVisibleMapArea(Rect visibleMapArea) {
        mapContext.getOffset().set(visibleMapArea.left, visibleMapArea.top);
    }


    /**
     * Uses the same rounding as updateVisibleMapAreaFromTopLeftPoint, so both give the same scaled
     * size.
     */
    Point getScaledViewPortSize(Rect viewport, double relativeScale) {
        int scaledWidth = (int) Math.round(viewport.width() / relativeScale);
        int scaledHeight = (int) Math.round(viewport.height() / relativeScale);
        return new Point(scaledWidth, scaledHeight);
    }


    Point getScaledViewPortSize() {
        return getScaledViewPortSize(mapContext.getViewport(), mapContext.getRelativeScale());
    }


    /**
     * Order matters: the offset is clamped first, then the visible area is rebuilt from it, and
     * then the center is recomputed from that area. All three then agree with the scroll area.
     * Calling this before the scroll area is updated would clamp against old bounds.
     */
    void consolidateMapContextOffsetAndCenterPointAgainstScrollArea() {
        constraintOffsetPointToScrollArea(mapContext.getOffset(), mapContext.getScrollArea());
        updateVisibleMapAreaFromTopLeftPoint(mapContext.getOffset(), mapContext.getViewport(), mapContext.getRelativeScale());
        updateCenterPointFromVisibleMapArea(mapContext.getVisibleMapArea());
    }

}
