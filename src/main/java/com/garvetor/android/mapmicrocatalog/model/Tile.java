/*
 * A mutable column, row and zoom triple, compared and hashed on all three values so it can key
 * hash maps and sets.
 */
package com.garvetor.android.mapmicrocatalog.model;

/**
 * A tile of the pyramid: column x, row y at zoom z.
 */
public class Tile {
	public int x;
	public int y;
	public int z;

	public Tile() {
	}

	public Tile(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Tile)) return false;
		Tile tile = (Tile) o;
		return x == tile.x && y == tile.y && z == tile.z;
	}

	@Override
	public int hashCode() {
		// Example: tile (1, 2, 3) hashes to (31 * 1 + 2) * 31 + 3 = 1026. Changing a field of a
		// tile already stored in a hash set makes it unfindable.
		int result = x;
		result = 31 * result + y;
		result = 31 * result + z;
		return result;
	}

	@Override
	public String toString() {
		return "Tile{x=" + x + ", y=" + y + ", z=" + z + '}';
	}
}
