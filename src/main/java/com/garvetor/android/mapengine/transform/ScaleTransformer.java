/*
 * Zooms the map around the transform's point. apply clamps the scale factor so the absolute scale
 * stays between the context's minimum and 1. It switches the discrete zoom level when the absolute
 * scale crosses into another power-of-two band, and rebuilds the scaled world and scroll areas. It
 * then moves the offset by how far the point shifts under the factor. A ZoomChangedEvent is posted
 * only when the level changed.
 */
package com.garvetor.android.mapengine.transform;

import com.garvetor.android.mapengine.event.ZoomChangedEvent;
import com.garvetor.android.mapengine.map.MapContext;
import com.garvetor.android.mapengine.utils.Constraint;
import com.garvetor.android.mapengine.widget.Point;
import com.garvetor.android.mapengine.zoom.Zoom;

import de.greenrobot.event.EventBus;

public class ScaleTransformer extends MapContextTransformer {


    public ScaleTransformer(MapContext mapContext, EventBus bus) {
        super(mapContext, bus);
    }

    @Override
    public MapContext apply(Transform transform) {
        //update map context absolute scale and transform scale
        Transform sanitizedTransform = updateMapContextAbsoluteScaleAndSanitizeTransformScale(transform);
        //update zoom if there is a cross in the log line
        final boolean zoomChanged = updateMapContextZoom();
        if (zoomChanged) {
            updateScaledWorldArea(mapContext.getZoom().getScale());
        }
        // The scroll area depends on the scaled viewport, so it is rebuilt on every scale change,
        // before the offset is moved and clamped against it.
        Point scaledViewportForTransform = getScaledViewPortSize(mapContext.getViewport(), mapContext.getRelativeScale());
        updateScrollArea(mapContext.getScaledWorldArea(), scaledViewportForTransform);

        //now we have an absolute scale
        //we must now calculate a new offset
        //by applying the delta of the new offset
        Point offsetDifference = getOffsetForTransform(sanitizedTransform);
        applyInversedScaleToPoint(offsetDifference, mapContext.getRelativeScale());
        offsetPoint(mapContext.getOffset(), offsetDifference);
        consolidateMapContextOffsetAndCenterPointAgainstScrollArea();
        mapContext.setChanged(true);
        if (zoomChanged) {
            bus.post(new ZoomChangedEvent(mapContext.getZoom().getLevel(), mapContext.getZoom().getScale()));
        }
        return mapContext;
    }

    Transform updateMapContextAbsoluteScaleAndSanitizeTransformScale(Transform transform) {
        // Works on a copy, so the caller's transform keeps its original scale.
        Transform sanitizedTransform = new Transform(transform.getScale(), transform.getPoint().x, transform.getPoint().y);
        final double currentAbsoluteScale = mapContext.getAbsoluteScale();
        final double desiredScale = currentAbsoluteScale * sanitizedTransform.getScale();
        final double currentMinScale = mapContext.getMinScale();
        final double maxScale = 1;
        // Example: absolute scale 0.5 with factor 4 and minimum 0.1 asks for 2.0. That is clamped
        // to 1, so the factor becomes 2 and the new absolute scale is 1.
        double desiredScaleContrained = Constraint.constraintNumberToRange(desiredScale, currentMinScale, maxScale);
        double scaleFactor = desiredScaleContrained / currentAbsoluteScale;
        sanitizedTransform.setScale(scaleFactor);
        mapContext.setAbsoluteScale(currentAbsoluteScale * scaleFactor);
        return sanitizedTransform;
    }


    /**
     * Returns true only when the zoom derived from the absolute scale differs from the current
     * one. In that case the context's zoom object is updated in place and the offset is rescaled
     * to the new level.
     */
    boolean updateMapContextZoom() {
        final Zoom currentZoom = mapContext.getZoom();
        final Zoom absoluteScaledZoom = getZoomFromAbsoluteScale(mapContext.getAbsoluteScale());
        if (!currentZoom.equals(absoluteScaledZoom)) {
            double translationFactor = getTranslationFactor(currentZoom, absoluteScaledZoom);
            mapContext.getZoom().setLevel(absoluteScaledZoom.getLevel());
            mapContext.getZoom().setScale(absoluteScaledZoom.getScale());
            // Example: going from level L to L+1 gives a factor of 2, so the offset doubles to
            // match the doubled zoom scale.
            offsetPoint(mapContext.getOffset(), translationFactor);
            return true;
        }
        return false;
    }

    Point getOffsetForTransform(Transform transform) {
        int scaledOffsetInPixelX = (int) Math.round((transform.getPoint().x * transform.getScale()) - transform.getPoint().x);
        int scaledOffsetInPixelY = (int) Math.round((transform.getPoint().y * transform.getScale()) - transform.getPoint().y);
        return new Point(scaledOffsetInPixelX, scaledOffsetInPixelY);
    }

    void applyInversedScaleToPoint(Point point, double scale) {
        point.set((int) Math.round(point.x / scale), (int) Math.round(point.y / scale));
    }

    /**
     * Calculates the new zoom level and zoom scale from an absolute value between 0 to 1
     *
     * @param absoluteScale
     */
    Zoom getZoomFromAbsoluteScale(double absoluteScale) {
        // A scale above 1 is treated as 1.
        if (absoluteScale <= 0) throw new RuntimeException("Scale could not be negative or 0");
        if (absoluteScale>1) absoluteScale = 1;
        double div = 1;
        // Each level covers a band half as wide as the one above it: MAX_ZOOM_LEVEL covers (0.5,
        // 1], the next level (0.25, 0.5], and so on. Each zoom carries its band's upper bound as
        // its scale. Example: 0.3 falls in (0.25, 0.5], giving level MAX_ZOOM_LEVEL - 1 with scale
        // 0.5.
        for (int zoomLevel = MapContext.MAX_ZOOM_LEVEL; zoomLevel > 0; --zoomLevel, div *= 2) {
            final double areaWidth = 1.0d / div;
            final double smallerArea = 1.0d / (div * 2);
            if (absoluteScale <= areaWidth && absoluteScale > smallerArea) {
                return new Zoom(zoomLevel, areaWidth);
            }
        }
        // A scale at or below 1/2^MAX_ZOOM_LEVEL fits no band and leaves the current zoom
        // unchanged.
        return mapContext.getZoom();
    }


    /**
     * The factor is a power of two of the level difference: two levels down gives 0.25, one level
     * up gives 2, and the same level gives 1.
     */
    double getTranslationFactor(Zoom oldZoom, Zoom newZoom) {
        final int deltaLevel = oldZoom.getLevel() - newZoom.getLevel();
        double translationFactor = 1;
        if (deltaLevel > 0) {
            translationFactor = 1 / Math.pow(2, deltaLevel);
        } else if (deltaLevel < 0) {
            translationFactor = Math.pow(2, -deltaLevel);
        }
        return translationFactor;
    }
}
