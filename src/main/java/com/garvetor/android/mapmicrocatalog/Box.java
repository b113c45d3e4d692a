/*
 * Describes a latitude/longitude rectangle with a zoom range and tests whether a tile lies inside
 * it. contains checks the zoom first. It then converts the corner at latMax/longMin and the corner
 * at latMin/longMax into tile indexes at that zoom through Utils.latLngToTileXY, and compares the
 * tile's x and y against both. The corner tiles are computed lazily and cached per zoom in two
 * maps, so changing the bound fields after a lookup leaves old corners in the cache. The defaults
 * cover the whole globe and zooms 0 up to Integer.MAX_VALUE.
 */
package com.garvetor.android.mapmicrocatalog;

import com.garvetor.android.mapmicrocatalog.model.Tile;
import com.garvetor.android.mapmicrocatalog.utils.Utils;

import java.util.HashMap;

public class Box {

	double latMax = 90;
	double latMin = -90;
	double longMax = 180;
	double longMin = -180;
	int zoomMin = 0;
	int zoomMax = Integer.MAX_VALUE;
	/**
	 * Per-zoom cache of corner tiles, keyed by z and filled on first use by the two lookup methods
	 * below.
	 */
	HashMap<Integer, Tile> minTileIndexes = new HashMap<>();
	HashMap<Integer, Tile> maxTileIndexes = new HashMap<>();

	/**
	 * Both bounds are inclusive; a null tile or a null corner tile makes the answer false.
	 */
	public boolean contains(Tile tile) {
		if (!isZoomValid(tile.z)) {
			return false;
		}
		Tile minTileIndex = getMinTileIndex(tile.z);
		if (!isMinTileValid(tile, minTileIndex)) {
			return false;
		}
		Tile maxTileIndex = getMaxTileIndex(tile.z);
		if (!isMaxTileValid(tile, maxTileIndex)) {
			return false;
		}
		return true;
	}

	private Tile getMinTileIndex(int z) {
		// A null result from Utils is stored but still tests as missing, so it is recomputed on
		// the next call.
		if (minTileIndexes.get(z) == null) {
			Tile tile = Utils.latLngToTileXY(latMax, longMin, z);
			minTileIndexes.put(z, tile);
		}
		return minTileIndexes.get(z);
	}

	private Tile getMaxTileIndex(int z) {
		if (maxTileIndexes.get(z) == null) {
			Tile tile = Utils.latLngToTileXY(latMin, longMax, z);
			maxTileIndexes.put(z, tile);
		}
		return maxTileIndexes.get(z);
	}

	private boolean isZoomValid(int z) {
		return z >= zoomMin && z <= zoomMax;
	}

	private boolean isMinTileValid(Tile tile, Tile box) {
		return tile != null && box != null && tile.x >= box.x && tile.y >= box.y;
	}

	private boolean isMaxTileValid(Tile tile, Tile box) {
		return tile != null && box != null && tile.x <= box.x && tile.y <= box.y;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Box)) return false;

		Box box = (Box) o;

		// The cached corner maps take part in equals and hashCode, so two boxes with the same
		// bounds can compare unequal after looking up different zooms.
		if (Double.compare(box.latMax, latMax) != 0) return false;
		if (Double.compare(box.latMin, latMin) != 0) return false;
		if (Double.compare(box.longMax, longMax) != 0) return false;
		if (Double.compare(box.longMin, longMin) != 0) return false;
		if (zoomMax != box.zoomMax) return false;
		if (zoomMin != box.zoomMin) return false;
		if (maxTileIndexes != null ? !maxTileIndexes.equals(box.maxTileIndexes) : box.maxTileIndexes != null)
			return false;
		if (minTileIndexes != null ? !minTileIndexes.equals(box.minTileIndexes) : box.minTileIndexes != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result;
		long temp;
		// Folds each 64-bit double pattern into 32 bits by xor-ing its high and low halves, then
		// mixes the fields with the factor 31.
		temp = Double.doubleToLongBits(latMax);
		result = (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(latMin);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(longMax);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(longMin);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		result = 31 * result + zoomMin;
		result = 31 * result + zoomMax;
		result = 31 * result + (minTileIndexes != null ? minTileIndexes.hashCode() : 0);
		result = 31 * result + (maxTileIndexes != null ? maxTileIndexes.hashCode() : 0);
		return result;
	}
}
