package com.garvetor.android.mapmicrocatalog;

import com.garvetor.android.mapmicrocatalog.model.Tile;

/**
 * Limits a format, version or locale to the tiles of its constraint; without a constraint every
 * tile is eligible.
 */
public class Restriction {
	Constraint constraint;

	public boolean isEligible(Tile tile) {
		return constraint == null || constraint.contains(tile);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Restriction)) return false;
		Restriction that = (Restriction) o;
		return constraint != null ? constraint.equals(that.constraint) : that.constraint == null;
	}

	@Override
	public int hashCode() {
		return constraint != null ? constraint.hashCode() : 0;
	}
}
