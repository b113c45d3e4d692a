/*
 * Checks the static conversions of MapConvertor: lat/lng to pixels at a level and back within one
 * pixel, clamping of the poles, metres per pixel, the tiles that cover a pixel rect, and tiles to
 * quadkeys and back, with ParentTileCalculator giving a tile's parent.
 */
package com.garvetor.android.mapengine.map;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import com.garvetor.android.mapengine.map.model.LatLng;
import com.garvetor.android.mapengine.tile.ParentTileCalculator;
import com.garvetor.android.mapengine.tile.TileIndex;
import com.garvetor.android.mapengine.widget.Point;
import com.garvetor.android.mapengine.widget.PointD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The tile system: lat/lng to pixels and back, pixels to tiles, tiles to quadkeys and back.
 */
@RunWith(RobolectricTestRunner.class)
public class MapConvertorTest {

    @Test
    public void latLngPixelRoundTripAndClamping() {
        LatLng milan = new LatLng(45.4642, 9.19);
        for (int level : new int[]{3, 12, MapContext.MAX_ZOOM_LEVEL}) {
            PointD pixel = MapConvertor.latLngToPixelXY(milan, level);
            // pixelXYToLatLng takes an integer point, so the pixel is rounded; one pixel of error
            // is 360 / mapSize degrees.
            LatLng back = MapConvertor.pixelXYToLatLng(new Point((int) Math.round(pixel.x), (int) Math.round(pixel.y)), level);
            double tolerance = 360.0 / MapConvertor.mapSize(level);
            assertEquals(milan.latitude, back.latitude, tolerance);
            assertEquals(milan.longitude, back.longitude, tolerance);
        }
        // The centre of the world is at (0, 0); the poles are clamped onto the map's edges.
        assertEquals(MapConvertor.mapSize(1) / 2.0, MapConvertor.latLngToPixelXY(0, 0, 1).x, 1);
        assertEquals(0, MapConvertor.latLngToPixelXY(90, 0, 4).y, 1);
        // Latitudes at the poles are clamped into the map, so y stays between 0 and mapSize - 1.
        assertEquals(MapConvertor.mapSize(4) - 1, MapConvertor.latLngToPixelXY(-90, 0, 4).y, 1);
        // One pixel of the maximum level at the equator is about 0.3 m.
        assertEquals(2 * Math.PI * 6378137 / MapConvertor.mapSize(MapContext.MAX_ZOOM_LEVEL),
                MapConvertor.getMeterPerPixel(0, 1), 1e-9);
    }

    @Test
    public void tilesOfAnAreaAndQuadKeys() {
        int size = MapConvertor.TILE_SIZE_SCALED;
        // The rect just crosses into a second column and a second row, so four tiles come back,
        // listed row by row.
        ArrayList<TileIndex> tiles = MapConvertor.tilesFromArea(new Rect(size - 1, 0, 2 * size, size + 1), 2);
        assertEquals(Arrays.asList(new TileIndex(0, 0, 2), new TileIndex(1, 0, 2),
                new TileIndex(0, 1, 2), new TileIndex(1, 1, 2)), tiles);
        // Tiles beyond the world are not asked for.
        assertEquals(Arrays.asList(new TileIndex(1, 1, 1)),
                MapConvertor.tilesFromArea(new Rect(2 * size - 10, 2 * size - 10, 3 * size, 3 * size), 1));

        TileIndex tile = new TileIndex(3, 5, 3);
        // Each digit is the x bit plus twice the y bit, from the top bit down: x 3 is 011 and y 5
        // is 101, giving 2, 1, 3.
        assertEquals("213", MapConvertor.tileXYToQuadKey(tile));
        assertEquals(tile, MapConvertor.quadKeyToTileXY("213"));
        // An empty quadkey is the one tile at level 0.
        assertEquals(new TileIndex(0, 0, 0), MapConvertor.quadKeyToTileXY(""));
        ParentTileCalculator parents = new ParentTileCalculator();
        // A parent halves x and y and lowers the level by one: (3, 5, 3) gives (1, 2, 2).
        assertEquals(new TileIndex(1, 2, 2), parents.getParentTileIndex(tile));
        assertEquals(new TileIndex(0, 0, 0), parents.getParentTileIndex(new TileIndex(1, 1, 1)));
    }
}
