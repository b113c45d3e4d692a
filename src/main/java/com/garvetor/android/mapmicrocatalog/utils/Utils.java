package com.garvetor.android.mapmicrocatalog.utils;

import com.garvetor.android.mapmicrocatalog.model.PointD;
import com.garvetor.android.mapmicrocatalog.model.Tile;

import java.util.Collection;
import java.util.Iterator;

/**
 * Map tile helpers: lat/lng to pixel, pixel to tile, and tile to quadkey or hex names, with tile
 * size fixed by TILE_SIZE.
 */
public class Utils {

	public static interface Filter<T> {
		boolean isValid(T item);
	}

	/**
	 * Returns the first item, in iteration order, that the filter accepts, or null when none does
	 * or the collection is empty.
	 */
	public static <T> T findFirst(Collection<T> collection, Filter<T> filter) {
		Iterator<T> iterator = collection.iterator();
		while (iterator.hasNext()) {
			T item = iterator.next();
			if (filter.isValid(item)) {
				return item;
			}
		}
		return null;
	}

	public static String tileXYToB16(int t) {
		// Negative values print as their two's-complement bits, e.g. -1 gives "ffffffff".
		return String.format("%08X", t).toLowerCase(); // eight digit hex
	}

	public static String levelOfDetailToZZ(int levelOfDetail) {
		return String.format("%02d", levelOfDetail); // two digit levelOfDetail
	}

	public static String tileXYToQuadKey(int tileX, int tileY, int levelOfDetail) {
		StringBuilder quadKey = new StringBuilder();
		// One digit per level, most significant bit first; x adds 1 and y adds 2, so tile (3,5) at
		// level 3 gives "213".
		for (int i = levelOfDetail; i > 0; i--) {
			char digit = '0';
			int mask = 1 << (i - 1);
			if ((tileX & mask) != 0) {
				digit++;
			}
			if ((tileY & mask) != 0) {
				digit++;
				digit++;
			}
			quadKey.append(digit);
		}
		return quadKey.toString();
	}
	
	public static PointD latLngToPixelXY(final double latitude, final double longitude, int levelOfDetail) {
		return latLngToPixelXYInMap(latitude, longitude, mapSize(levelOfDetail));
	}

	/**
	 * Same as latLngToPixelXY, for a map of the given side in pixels (the map engine's tiles
	 * are scaled to the screen density).
	 */
	public static PointD latLngToPixelXYInMap(final double latitude, final double longitude, int mapSize) {
		double sinLatitude = Math.sin(latitude * Math.PI / 180);
		double x = (longitude + 180) / 360;
		// At ±90 degrees the log argument is infinite or zero; the clamp below keeps the result on
		// the map.
		double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);
		// Clamped to mapSize - 1 so the far edge still lands inside the last tile.
		double pixelX = constraintNumberToRange(x * mapSize + 0.5, 0, mapSize - 1);
		double pixelY = constraintNumberToRange(y * mapSize + 0.5, 0, mapSize - 1);
		return new PointD(pixelX, pixelY);
	}

	public static int TILE_SIZE = 256;

	/**
	 * Determines the map width and height (in pixels) at a specified level of
	 * detail.
	 * 
	 * @param levelOfDetail
	 *            Level of detail.
	 * @return The map width and height in pixels.
	 */
	public static int mapSize(int levelOfDetail) {
		// Level 0 is 256 pixels and each level doubles it; level 23 and above overflow int.
		return TILE_SIZE << levelOfDetail;
	}

	public static double constraintNumberToRange(double n, double min, double max) {
		return Math.min(Math.max(n, min), max);
	}

	public static int constraintNumberToRange(int n, int min, int max) {
		return Math.min(Math.max(n, min), max);
	}

	public static Tile latLngToTileXY(final double latitude, final double longitude, int levelOfDetail) {
		Tile tile = new Tile();
		tile.z = levelOfDetail;
		pixelXYToTileXY(latLngToPixelXY(latitude, longitude, levelOfDetail), tile);
		return tile;
	}

	public static void pixelXYToTileXY(PointD point, Tile tile) {
		// The cast binds before the division, so the fraction is dropped first; pixel 511.7
		// becomes tile 1.
		tile.x = (int) point.x / TILE_SIZE;
		tile.y = (int) point.y / TILE_SIZE;
	}

}
