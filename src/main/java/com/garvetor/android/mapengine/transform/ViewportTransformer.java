/*
 * Resizes the viewport to the transform's point, read as width and height. It then recomputes the
 * scroll area, minimum scale and visible area around the existing center, and clamps the offset.
 */
package com.garvetor.android.mapengine.transform;

import android.graphics.Rect;

import com.garvetor.android.mapengine.map.MapContext;
import com.garvetor.android.mapengine.utils.PointUtils;
import com.garvetor.android.mapengine.widget.Point;

import de.greenrobot.event.EventBus;

public class ViewportTransformer extends MapContextTransformer {

    public ViewportTransformer(MapContext mapContext, EventBus bus) {
        super(mapContext, bus);
    }

    @Override
    public MapContext apply(Transform transform) {
        Point viewportPoint = PointUtils.convertToPoint(transform.getPoint());
        updateViewport(viewportPoint);
        // Only the viewport is new here; the relative scale and scaled world area are the ones the
        // context already holds.
        Point scaledViewPortForTransform = getScaledViewPortSize();
        updateScrollArea(mapContext.getScaledWorldArea(), scaledViewPortForTransform);
        // The minimum scale is the larger of the viewport-to-world ratios on the two axes, so at
        // that scale the world covers the whole viewport. Example: a 1080x1920 viewport over a
        // 4096x4096 world gives 1920/4096, about 0.469.
        computeMinScaleToFitViewPort(viewportPoint, mapContext.getWorldArea());
        updateVisibleMapAreaFromCenterPoint();
        updateOffsetFromVisibleMapArea();
        consolidateMapContextOffsetAndCenterPointAgainstScrollArea();
        mapContext.setChanged(true);
        return mapContext;
    }

    private void updateViewport(Point viewportPoint) {
        mapContext.getViewport().set(0, 0, viewportPoint.x, viewportPoint.y);
    }

    private void computeMinScaleToFitViewPort(Point viewportPoint, Rect worldArea) {
        final double widthScale = viewportPoint.x / (double) worldArea.width();
        final double heightScale = viewportPoint.y / (double) worldArea.height();
        mapContext.setMinScale(Math.max(widthScale, heightScale));
    }

}
