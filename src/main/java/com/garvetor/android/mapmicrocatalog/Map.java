/*
 * Two maps are equal when their ids and their layer lists are equal, with null matching only null.
 * ArrayList.equals compares the layers in order, so the same layers in another order differ.
 */
package com.garvetor.android.mapmicrocatalog;

import java.util.ArrayList;

/**
 * A map type of the catalog (e.g. "hybrid") and its layers.
 */
public class Map {
	public String id;
	public ArrayList<Layer> layers;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Map)) return false;
		Map map = (Map) o;
		if (id != null ? !id.equals(map.id) : map.id != null) return false;
		return layers != null ? layers.equals(map.layers) : map.layers == null;
	}

	@Override
	public int hashCode() {
		// Hashes the same fields as equals, with a null field counting as 0, so equal maps hash
		// alike.
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (layers != null ? layers.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "Map{id='" + id + '\'' + ", layers=" + layers + '}';
	}
}
