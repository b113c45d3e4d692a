/*
 * Text of a notice in one language: lg holds the locale string Layer compares with the default
 * Java locale, "*" marks the fallback, and text is what Layer returns. Unlike most sibling
 * classes, equals demands the exact same class, so a subclass instance never equals a Label.
 */
package com.garvetor.android.mapmicrocatalog;

public class Label {
	String description;
	String lg;
	String text;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Label label = (Label) o;

		if (description != null ? !description.equals(label.description) : label.description != null) return false;
		if (lg != null ? !lg.equals(label.lg) : label.lg != null) return false;
		if (text != null ? !text.equals(label.text) : label.text != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = description != null ? description.hashCode() : 0;
		result = 31 * result + (lg != null ? lg.hashCode() : 0);
		result = 31 * result + (text != null ? text.hashCode() : 0);
		return result;
	}
}
