/*
 * Groups boxes into one area: a tile is inside if any box contains it. A null or empty box list
 * contains nothing. Equality and hash code follow the box list.
 */
package com.garvetor.android.mapmicrocatalog;

import com.garvetor.android.mapmicrocatalog.model.Tile;

import java.util.ArrayList;

public class Constraint {
	ArrayList<Box> boxes;

	public boolean contains(Tile tile) {
		if (boxes != null) {
			for (Box box : boxes) {
				if (box.contains(tile)) {
					return true;
				}
			}
		}
		return false;
	}
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Constraint)) return false;

		Constraint that = (Constraint) o;

		if (boxes != null ? !boxes.equals(that.boxes) : that.boxes != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return boxes != null ? boxes.hashCode() : 0;
	}
}
