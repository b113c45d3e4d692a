/*
 * Finds a tile's parent tile and which quarter of that parent it covers. Both methods convert the
 * tile to a quad key through MapConvertor. A tile at level 0 or below has no parent, so both
 * methods return null for it.
 */
package com.garvetor.android.mapengine.tile;

import com.garvetor.android.mapengine.cache.QuarterPosition;
import com.garvetor.android.mapengine.map.MapConvertor;

public class ParentTileCalculator {


    /**
     * Example: a tile with quad key "213" has the parent "21", which is one level coarser.
     */
    public TileIndex getParentTileIndex(TileIndex tileIndex){
            if(tileIndex.levelOfDetail>0) {
                String quadKey = MapConvertor.tileXYToQuadKey(tileIndex);
                // the parent's quad key is the child's without its last digit
                quadKey = quadKey.substring(0, quadKey.length() - 1);
                return MapConvertor.quadKeyToTileXY(quadKey);
            }
        return null;
    }


    public QuarterPosition getQuarterPositionInParent(TileIndex tileIndex){
        if(tileIndex.levelOfDetail>0) {
            String quadKey = MapConvertor.tileXYToQuadKey(tileIndex);
            // The last quad-key digit names the quarter: 0 is north-west, 1 north-east, 2
            // south-west and 3 south-east. Any other character falls through to null.
            final char lastChar = quadKey.charAt(quadKey.length() - 1);
            switch (lastChar) {
                case '0':
                    return QuarterPosition.NorthWest;
                case '1':
                    return QuarterPosition.NorthEast;
                case '2':
                    return QuarterPosition.SouthWest;
                case '3':
                    return QuarterPosition.SouthEast;
            }
        }
        return null;
    }
}
