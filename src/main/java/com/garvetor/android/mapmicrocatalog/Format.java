/*
 * One image format choice for a tile URL; when it is eligible for a tile, Config has it write its
 * id into the {format} placeholder.
 */
package com.garvetor.android.mapmicrocatalog;

import com.garvetor.android.mapmicrocatalog.model.Tile;

public class Format implements UrlBuilder {
	String id;
	Restriction restriction;

	@Override
	public String getUrlFromPattern(String source, Tile tile) {
		// Config calls this only after isEligible, which already requires id to be one of the
		// known non-null values.
		return source.replace("{format}", id);
	}

	@Override
	public boolean isEligible(Tile tile) {
		boolean result = false;
		// Only ids png, jpg or jpeg, in any case, can be eligible, so formats with other ids are
		// passed over by Config. A restriction, when present, decides per tile; without one every
		// tile qualifies.
		if ("png".equalsIgnoreCase(id) || "jpg".equalsIgnoreCase(id) || "jpeg".equalsIgnoreCase(id)) {
			if (restriction != null) {
				result = restriction.isEligible(tile);
			} else {
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Format)) return false;

		Format format = (Format) o;

		if (id != null ? !id.equals(format.id) : format.id != null) return false;
		if (restriction != null ? !restriction.equals(format.restriction) : format.restriction != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (restriction != null ? restriction.hashCode() : 0);
		return result;
	}
}
