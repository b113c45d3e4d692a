/*
 * A version applies to a tile only when its restriction allows it, and a missing restriction lets
 * every tile through. When it applies, the pattern gets its id in place of each {version}
 * placeholder.
 */
package com.garvetor.android.mapmicrocatalog;

import com.garvetor.android.mapmicrocatalog.model.Tile;

/**
 * Fills "{version}" in a tile URL.
 */
public class Version implements UrlBuilder {
	String id;
	Restriction restriction;

	@Override
	public String getUrlFromPattern(String source, Tile tile) {
		// Replaces every occurrence. The id must be set, since String.replace throws
		// NullPointerException on a null replacement.
		return source.replace("{version}", id);
	}

	@Override
	public boolean isEligible(Tile tile) {
		// A null restriction means no limit. Otherwise Restriction.isEligible decides, and it too
		// passes any tile when it has no constraint.
		return restriction == null || restriction.isEligible(tile);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Version)) return false;
		Version version = (Version) o;
		if (id != null ? !id.equals(version.id) : version.id != null) return false;
		return restriction != null ? restriction.equals(version.restriction) : version.restriction == null;
	}

	@Override
	public int hashCode() {
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (restriction != null ? restriction.hashCode() : 0);
		return result;
	}
}
