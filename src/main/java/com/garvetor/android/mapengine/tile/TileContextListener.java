/*
 * Receives the tiles that entered and the tiles that left the visible set, as lists of tile
 * indices.
 */
package com.garvetor.android.mapengine.tile;

import java.util.ArrayList;

public interface TileContextListener {

    public void onIncomingTiles(ArrayList<TileIndex> tiles);

    public void onOutgoingTiles(ArrayList<TileIndex> tiles);

}
