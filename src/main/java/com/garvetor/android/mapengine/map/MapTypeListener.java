/*
 * Callback that receives the list of map types requested through MapFacade.getMapTypes.
 */
package com.garvetor.android.mapengine.map;

import com.garvetor.android.mapengine.event.MapTypeList;

public interface MapTypeListener {
    void onEvent(MapTypeList mapTypeList);
}
