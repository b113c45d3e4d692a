package com.garvetor.android.mapengine.map;

import com.garvetor.android.mapengine.event.MapUiEvent;
import com.garvetor.android.mapengine.tile.TileContextListener;

/**
 * Listener for listening changes on the map
 */
public interface MapListener extends TileContextListener {

    /**
     * Called with each UI change of the map.
     */
    void onMapChanged(MapUiEvent event);
}
