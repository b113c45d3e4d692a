package com.garvetor.android.mapmicrocatalog;

import com.garvetor.android.mapmicrocatalog.model.Tile;
import com.garvetor.android.mapmicrocatalog.utils.Utils;

import java.util.ArrayList;

/**
 * The tile servers of a config. A tile always goes to the same server of the group, and its
 * placeholders {x} {y} {z} {quadkey} {ZZ} {x.b16} {y.b16} are filled.
 */
public class ServerGroup {
	String id;
	ArrayList<String> urls;

	public String getUrl(Tile tile) {
		String url = urls.get((tile.x + tile.y) % urls.size());
		return url.replace("{x}", String.valueOf(tile.x))
				.replace("{y}", String.valueOf(tile.y))
				.replace("{z}", String.valueOf(tile.z))
				.replace("{quadkey}", Utils.tileXYToQuadKey(tile.x, tile.y, tile.z))
				.replace("{ZZ}", Utils.levelOfDetailToZZ(tile.z))
				.replace("{x.b16}", Utils.tileXYToB16(tile.x))
				.replace("{y.b16}", Utils.tileXYToB16(tile.y));
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ServerGroup)) return false;
		ServerGroup that = (ServerGroup) o;
		if (id != null ? !id.equals(that.id) : that.id != null) return false;
		return urls != null ? urls.equals(that.urls) : that.urls == null;
	}

	@Override
	public int hashCode() {
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (urls != null ? urls.hashCode() : 0);
		return result;
	}
}
