/*
 * One locale choice inside a LocaleGroup. It is eligible when the default Java locale string
 * equals pattern, ignoring case, and its restriction, if any, accepts the tile. LocaleGroup then
 * has it write pattern into the {locale} placeholder.
 */
package com.garvetor.android.mapmicrocatalog;

import com.garvetor.android.mapmicrocatalog.model.Tile;

/**
 * Shares its simple name with java.util.Locale, so that class is written fully qualified in this
 * file.
 */
public class Locale implements UrlBuilder {
	String pattern;
	Restriction restriction;

	@Override
	public String getUrlFromPattern(String source, Tile tile) {
		return source.replace("{locale}",pattern);
	}

	@Override
	public boolean isEligible(Tile tile) {
		boolean result = false;
		// E.g. a default locale en_US matches pattern "EN_US" but not "en"; a null pattern never
		// matches.
		if (java.util.Locale.getDefault().toString().equalsIgnoreCase(pattern)) {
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
		if (!(o instanceof Locale)) return false;

		Locale locale = (Locale) o;

		if (pattern != null ? !pattern.equals(locale.pattern) : locale.pattern != null) return false;
		if (restriction != null ? !restriction.equals(locale.restriction) : locale.restriction != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = pattern != null ? pattern.hashCode() : 0;
		result = 31 * result + (restriction != null ? restriction.hashCode() : 0);
		return result;
	}
}
