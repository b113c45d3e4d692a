package com.garvetor.android.mapengine.map.model;

import com.garvetor.android.mapengine.tile.TileIndex;

import java.util.ArrayList;

public interface DataSource {
    String getUrl(TileIndex tileIndex);
    boolean addCopyright(String copyright);
    ArrayList<String> getCopyrights();

}
