/*
 * Pans the map by the transform's point, read as a screen-pixel delta; the transform's scale is
 * ignored.
 */
package com.garvetor.android.mapengine.transform;

import com.garvetor.android.mapengine.map.MapContext;
import com.garvetor.android.mapengine.utils.PointUtils;
import com.garvetor.android.mapengine.widget.Point;

import de.greenrobot.event.EventBus;

public class OffsetTransformer extends MapContextTransformer{

    public OffsetTransformer (MapContext mapContext, EventBus bus){
        super(mapContext, bus);
    }


    @Override
    public MapContext apply(Transform transform) {
        Point offsetDifference = PointUtils.convertToPoint(transform.getPoint());
        //OffsetTransformer translation
        offsetPoint(offsetDifference, 1 / mapContext.getRelativeScale());
        mapContext.getOffset().offset(offsetDifference.x, offsetDifference.y);
        consolidateMapContextOffsetAndCenterPointAgainstScrollArea();
        mapContext.setChanged(true);
        return mapContext;
    }


}
