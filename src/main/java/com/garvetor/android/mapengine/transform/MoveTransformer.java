/*
 * Moves the map so that the transform's point becomes the new center; the transform's scale is
 * ignored.
 */
package com.garvetor.android.mapengine.transform;

import com.garvetor.android.mapengine.map.MapContext;
import com.garvetor.android.mapengine.utils.PointUtils;
import com.garvetor.android.mapengine.widget.Point;

import de.greenrobot.event.EventBus;

public class MoveTransformer extends MapContextTransformer{

    public MoveTransformer (MapContext mapContext, EventBus bus){
        super(mapContext, bus);
    }


    @Override
    public MapContext apply(Transform transform) {
        // The center is set first, then the visible area and offset are derived from it, and then
        // the offset is clamped. If clamping moves the offset, the final center differs from the
        // requested one.
        Point centerPoint = PointUtils.convertToPoint(transform.getPoint());
        mapContext.getCenterPoint().set(centerPoint.x, centerPoint.y);
        updateVisibleMapAreaFromCenterPoint();
        updateOffsetFromVisibleMapArea();
        consolidateMapContextOffsetAndCenterPointAgainstScrollArea();
        mapContext.setChanged(true);
        return mapContext;
    }


}
