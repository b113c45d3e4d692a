package com.garvetor.android.mapengine.map.model;

import com.garvetor.android.mapengine.tile.TileIndex;

import java.util.ArrayList;

public class NullDataSource implements DataSource {

    @Override
    public String getUrl(TileIndex tileIndex) {
        return null;
    }

    @Override
    public boolean addCopyright(String copyright) {
        return false;
    }

    @Override
    public ArrayList<String> getCopyrights() {
        return new ArrayList<>();
    }
}
