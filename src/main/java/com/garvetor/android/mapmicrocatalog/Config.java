package com.garvetor.android.mapmicrocatalog;

import com.garvetor.android.mapmicrocatalog.model.Tile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Config {
	String id;
	String serverGroupId;
	HashMap<String, String> params;
	String localeGroupId;
	String[] copyrightIds;
	ArrayList<Format> formats;
	ArrayList<Version> versions;
	ServerGroup serverGroup;
	ArrayList<Copyright> copyrights;
	LocaleGroup localeGroup;

	public ServerGroup getServerGroup() {
		return serverGroup;
	}

	public void setServerGroup(ServerGroup serverGroup) {
		this.serverGroup = serverGroup;
	}

	public ArrayList<Copyright> getCopyrights() {
		return copyrights;
	}

	public void setCopyrights(ArrayList<Copyright> copyrights) {
		this.copyrights = copyrights;
	}

	public LocaleGroup getLocaleGroup() {
		return localeGroup;
	}

	public void setLocaleGroup(LocaleGroup localeGroup) {
		this.localeGroup = localeGroup;
	}

	/**
	 * serverGroup must be set before this is called, since it is dereferenced first. Params run
	 * last, so any {key} still present after the earlier steps gets replaced too.
	 */
	public String getUrl(Tile tile) {
		String url = serverGroup.getUrl(tile);
		url = replaceFormats(url, tile);
		url = replaceVersion(url, tile);
		url = replaceLocaleGroup(url, tile);
		url = replaceParams(url);
		return url;
	}

	private String replaceFormats(String source, Tile tile) {
		if (formats == null || formats.isEmpty()) {
			return source;
		}
		// Only the first format whose isEligible accepts the tile is applied; if none does, the
		// text passes through unchanged.
		for (Format format : formats) {
			if (format.isEligible(tile)) {
				source = format.getUrlFromPattern(source, tile);
				break;
			}
		}
		return source;
	}

	private String replaceVersion(String source, Tile tile) {
		if (versions == null || versions.isEmpty()) {
			return source;
		}
		// Same rule as for formats: the first eligible version wins, and with none the text is
		// left as it is.
		for (Version version : versions) {
			if (version.isEligible(tile)) {
				source = version.getUrlFromPattern(source, tile);
				break;
			}
		}
		return source;
	}

	private String replaceParams(String source) {
		if (params != null && !params.isEmpty()) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// E.g. params {style=dark} turn ".../?s={style}" into ".../?s=dark"; HashMap order
				// is unspecified, which matters only if one value contains another key's
				// placeholder.
				source = source.replace("{" + entry.getKey() + "}", entry.getValue());
			}
		}
		return source;
	}

	private String replaceLocaleGroup(String source, Tile tile) {
		// Without a locale group the {locale} placeholder is left in the URL.
		if (localeGroup != null) {
			source = localeGroup.getUrlFromPattern(source, tile);
		}
		return source;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Config)) return false;

		Config config = (Config) o;

		if (!Arrays.equals(copyrightIds, config.copyrightIds)) return false;
		if (formats != null ? !formats.equals(config.formats) : config.formats != null) return false;
		if (id != null ? !id.equals(config.id) : config.id != null) return false;
		if (localeGroupId != null ? !localeGroupId.equals(config.localeGroupId) : config.localeGroupId != null)
			return false;
		if (params != null ? !params.equals(config.params) : config.params != null) return false;
		if (serverGroupId != null ? !serverGroupId.equals(config.serverGroupId) : config.serverGroupId != null)
			return false;
		if (versions != null ? !versions.equals(config.versions) : config.versions != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (serverGroupId != null ? serverGroupId.hashCode() : 0);
		result = 31 * result + (params != null ? params.hashCode() : 0);
		result = 31 * result + (localeGroupId != null ? localeGroupId.hashCode() : 0);
		result = 31 * result + (copyrightIds != null ? Arrays.hashCode(copyrightIds) : 0);
		result = 31 * result + (formats != null ? formats.hashCode() : 0);
		result = 31 * result + (versions != null ? versions.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// Prints only the id, so a Layer's toString stays short even though it includes its
		// config.
		return "Config{" +
				"id='" + id + '\'' +
				'}';
	}
}
