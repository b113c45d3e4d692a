/*
 * Picks the text for the {locale} placeholder of a tile URL. The first eligible Locale in list
 * order writes its pattern; otherwise byDefault is written. Config runs this after the format and
 * version steps and before params.
 */
package com.garvetor.android.mapmicrocatalog;

import com.garvetor.android.mapmicrocatalog.model.Tile;

import java.util.ArrayList;

public class LocaleGroup {
	String id;
	String byDefault;
	ArrayList<Locale> locales;

	public String getUrlFromPattern(String source, Tile tile) {
		Locale locale = getEligibleLocale(tile);
		if (locale != null) {
			return locale.getUrlFromPattern(source, tile);
		} else {
			// Also reached when locales is null or empty, so byDefault must then be non-null,
			// since String.replace rejects a null replacement.
			return getUrlPatternForDefault(source);
		}
	}

	private Locale getEligibleLocale(Tile tile) {
		if (locales == null) {
			return null;
		}
		// List order settles overlaps: if several locales accept the tile, the earliest one is
		// used.
		for (Locale locale : locales) {
			if (locale.isEligible(tile)) {
				return locale;
			}
		}
		return null;
	}

	private String getUrlPatternForDefault(String source) {
		return source.replace("{locale}",byDefault);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof LocaleGroup)) return false;

		LocaleGroup that = (LocaleGroup) o;

		if (byDefault != null ? !byDefault.equals(that.byDefault) : that.byDefault != null) return false;
		if (id != null ? !id.equals(that.id) : that.id != null) return false;
		if (locales != null ? !locales.equals(that.locales) : that.locales != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (byDefault != null ? byDefault.hashCode() : 0);
		result = 31 * result + (locales != null ? locales.hashCode() : 0);
		return result;
	}
}
