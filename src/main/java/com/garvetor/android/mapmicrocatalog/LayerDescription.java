/*
 * Pairs a layer id with its labels in several languages. Equality and hash follow both fields, and
 * equals demands the exact same class.
 */
package com.garvetor.android.mapmicrocatalog;

import java.util.ArrayList;

public class LayerDescription {
	String id;
	ArrayList<Label> labels;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		LayerDescription that = (LayerDescription) o;

		if (id != null ? !id.equals(that.id) : that.id != null) return false;
		if (labels != null ? !labels.equals(that.labels) : that.labels != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (labels != null ? labels.hashCode() : 0);
		return result;
	}
}
