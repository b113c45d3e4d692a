/*
 * Tracks the visible tiles from one update to the next and splits each change into tiles that
 * entered and tiles that left. The three lists are state that update rewrites in place, so a list
 * returned by a getter changes on the next update.
 */
package com.garvetor.android.mapengine.tile;

import java.util.ArrayList;

public class TileContext {

    ArrayList<TileIndex> inTiles = new ArrayList<>();
    ArrayList<TileIndex> outTiles = new ArrayList<>();
    ArrayList<TileIndex> currentTiles = new ArrayList<>();


    /**
     * Order matters: in and out tiles are computed against the previous currentTiles, so
     * currentTiles must be replaced last. Example: current [A, B] and new [B, C] give out [A], in
     * [C] and current [B, C].
     */
    public void update(ArrayList<TileIndex> newTiles) {
        clearInAndOutTiles();
        extractOutTiles(newTiles);
        extractInTiles(newTiles);
        updateCurrentTiles(newTiles);
    }

    private void clearInAndOutTiles() {
        inTiles.clear();
        outTiles.clear();
    }

    /**
     * Membership uses TileIndex.equals, and each contains call is a linear scan, so the cost grows
     * with the product of the two list sizes.
     */
    private void extractOutTiles(ArrayList<TileIndex> newTiles) {
        for (TileIndex tileIndex : currentTiles) {
            if(!newTiles.contains(tileIndex)){
                outTiles.add(tileIndex);
            }
        }
    }

    private void extractInTiles(ArrayList<TileIndex> newTiles) {
        for (TileIndex tileIndex : newTiles) {
            if(!currentTiles.contains(tileIndex)){
                inTiles.add(tileIndex);
            }
        }
    }

    private void updateCurrentTiles(ArrayList<TileIndex> newTiles) {
        currentTiles.clear();
        currentTiles.addAll(newTiles);
    }

    public ArrayList<TileIndex> getInTiles() {
        return inTiles;
    }

    public ArrayList<TileIndex> getOutTiles() {
        return outTiles;
    }

    public ArrayList<TileIndex> getCurrentTiles(){
        return currentTiles;
    }
}
