package com.garvetor.android.mapmicrocatalog;

import com.garvetor.android.mapmicrocatalog.model.Tile;

/**
 * Fills one placeholder of a tile URL, when it applies to the tile.
 */
public interface UrlBuilder {
	String getUrlFromPattern(String source, Tile tile);

	boolean isEligible(Tile tile);
}
