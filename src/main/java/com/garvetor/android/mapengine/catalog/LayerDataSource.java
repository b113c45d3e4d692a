package com.garvetor.android.mapengine.catalog;

import com.garvetor.android.mapengine.map.model.DataSource;
import com.garvetor.android.mapengine.tile.TileIndex;
import com.garvetor.android.mapmicrocatalog.Layer;
import com.garvetor.nf.MTPUrlBuilder;

import java.util.ArrayList;

/**
 * Adapts a catalog layer to the map engine's tile data source; equality and hash follow the
 * wrapped layer only.
 */
public class LayerDataSource implements DataSource{

	private Layer layer;

	public LayerDataSource(Layer layer) {
		this.layer = layer;
	}

	@Override
	public String getUrl(TileIndex tileIndex) {
		// Sent to the server set by the system property server.url, when there is one.
		return MTPUrlBuilder.toServerUrl(layer.getUrl(tileIndex.x, tileIndex.y, tileIndex.levelOfDetail));
	}

	@Override
	public ArrayList<String> getCopyrights() {
		return layer.getCopyrights();
	}

	@Override
	public boolean addCopyright(String message) {
		return false;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof LayerDataSource)) return false;

		LayerDataSource that = (LayerDataSource) o;

		// Two sources with null layers count as equal, matching hashCode returning 0 for a null
		// layer.
		if (layer != null ? !layer.equals(that.layer) : that.layer != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return layer != null ? layer.hashCode() : 0;
	}

    public int getRefreshDelayInSeconds(){
        return layer.getRefreshDelayInSeconds();
    }
}
