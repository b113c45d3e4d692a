package com.garvetor.android.mapengine.map;

import android.content.Context;
import android.graphics.Rect;

import com.garvetor.android.mapengine.map.model.LatLng;
import com.garvetor.android.mapengine.tile.TileIndex;
import com.garvetor.android.mapengine.widget.Point;
import com.garvetor.android.mapengine.widget.PointD;
import com.garvetor.android.mapmicrocatalog.utils.Utils;

import java.util.ArrayList;

/**
 * Tile system of the engine: spherical Mercator pixels at a zoom level, tiles and quadkeys. A
 * tile is TILE_SIZE_SCALED pixels wide, the 256 px tile scaled to the screen density, so a map at
 * level L is TILE_SIZE_SCALED << L pixels wide.
 */
public class MapConvertor {

    public static final int TILE_SIZE = 256;
    public static int TILE_SIZE_SCALED = TILE_SIZE;

    static final double MIN_LATITUDE = -85.05112878;
    static final double MAX_LATITUDE = 85.05112878;
    static final double EARTH_RADIUS_METERS = 6378137;

    /**
     * Must run before any map context is built, since the world size depends on it.
     */
    public static void scaleTileBasedOnDensity(Context context) {
        TILE_SIZE_SCALED = Math.round(TILE_SIZE * context.getResources().getDisplayMetrics().density);
    }

    public static int mapSize(int levelOfDetail) {
        return TILE_SIZE_SCALED << levelOfDetail;
    }

    public static PointD latLngToPixelXY(LatLng latLng, int levelOfDetail) {
        return latLngToPixelXY(latLng.latitude, latLng.longitude, levelOfDetail);
    }

    public static PointD latLngToPixelXY(double latitude, double longitude, int levelOfDetail) {
        com.garvetor.android.mapmicrocatalog.model.PointD pixel = Utils.latLngToPixelXYInMap(
                Utils.constraintNumberToRange(latitude, MIN_LATITUDE, MAX_LATITUDE),
                Utils.constraintNumberToRange(longitude, -180d, 180d),
                mapSize(levelOfDetail));
        return new PointD(pixel.x, pixel.y);
    }

    /**
     * Inverse of latLngToPixelXY; pixels outside the map are clamped to its edges.
     */
    public static LatLng pixelXYToLatLng(Point pixel, int levelOfDetail) {
        double mapSize = mapSize(levelOfDetail);
        double x = Utils.constraintNumberToRange(pixel.x, 0, mapSize - 1) / mapSize - 0.5;
        double y = 0.5 - Utils.constraintNumberToRange(pixel.y, 0, mapSize - 1) / mapSize;
        double latitude = 90 - 360 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI;
        double longitude = 360 * x;
        return new LatLng(latitude, longitude);
    }

    /**
     * Top-left pixel of a tile at its own level.
     */
    public static Point tileXYToPixelXY(TileIndex tileIndex) {
        return new Point(tileIndex.x * TILE_SIZE_SCALED, tileIndex.y * TILE_SIZE_SCALED);
    }

    /**
     * Every tile of the level that the area (in pixels of that level) touches, row by row.
     */
    public static ArrayList<TileIndex> tilesFromArea(Rect area, int levelOfDetail) {
        ArrayList<TileIndex> tiles = new ArrayList<TileIndex>();
        if (area.isEmpty()) {
            return tiles;
        }
        int maxTile = (1 << levelOfDetail) - 1;
        int left = Utils.constraintNumberToRange(Math.floorDiv(area.left, TILE_SIZE_SCALED), 0, maxTile);
        int top = Utils.constraintNumberToRange(Math.floorDiv(area.top, TILE_SIZE_SCALED), 0, maxTile);
        int right = Utils.constraintNumberToRange(Math.floorDiv(area.right - 1, TILE_SIZE_SCALED), 0, maxTile);
        int bottom = Utils.constraintNumberToRange(Math.floorDiv(area.bottom - 1, TILE_SIZE_SCALED), 0, maxTile);
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                tiles.add(new TileIndex(x, y, levelOfDetail));
            }
        }
        return tiles;
    }

    public static String tileXYToQuadKey(TileIndex tileIndex) {
        return Utils.tileXYToQuadKey(tileIndex.x, tileIndex.y, tileIndex.levelOfDetail);
    }

    /**
     * Inverse of tileXYToQuadKey: the level is the key's length, so "" gives the tile (0, 0, 0).
     */
    public static TileIndex quadKeyToTileXY(String quadKey) {
        TileIndex tileIndex = new TileIndex(0, 0, quadKey.length());
        for (int i = 0; i < quadKey.length(); i++) {
            int digit = quadKey.charAt(i) - '0';
            if (digit < 0 || digit > 3) {
                throw new IllegalArgumentException("Invalid quadkey digit sequence: " + quadKey);
            }
            tileIndex.x = (tileIndex.x << 1) | (digit & 1);
            tileIndex.y = (tileIndex.y << 1) | (digit >> 1);
        }
        return tileIndex;
    }

    public static String levelOfDetailToZZ(int levelOfDetail) {
        return Utils.levelOfDetailToZZ(levelOfDetail);
    }

    public static String tileXYToB16(int t) {
        return Utils.tileXYToB16(t);
    }

    /**
     * Ground metres covered by one screen pixel at this latitude, for a map drawn at the given
     * absolute scale (screen pixels per pixel of the maximum zoom level).
     */
    public static double getMeterPerPixel(double latitude, double absoluteScale) {
        double latitudeClamped = Utils.constraintNumberToRange(latitude, MIN_LATITUDE, MAX_LATITUDE);
        return Math.cos(latitudeClamped * Math.PI / 180) * 2 * Math.PI * EARTH_RADIUS_METERS
                / (mapSize(MapContext.MAX_ZOOM_LEVEL) * absoluteScale);
    }
}
