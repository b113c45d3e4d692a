package com.garvetor.android.mapmicrocatalog;

import java.util.ArrayList;

/**
 * An attribution with labels in several languages, picked by Layer.getCopyrights.
 */
public class Copyright {
	String id;
	ArrayList<Label> labels;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Copyright)) return false;

		Copyright copyright = (Copyright) o;

		if (id != null ? !id.equals(copyright.id) : copyright.id != null) return false;
		if (labels != null ? !labels.equals(copyright.labels) : copyright.labels != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (labels != null ? labels.hashCode() : 0);
		return result;
	}
}
