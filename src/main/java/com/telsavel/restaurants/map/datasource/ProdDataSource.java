/*
 * Production map tile source whose URL joins a host, a tile path template with {zoom}, {column}
 * and {row} placeholders, and a version query value.
 */
package com.telsavel.restaurants.map.datasource;

import com.garvetor.android.mapengine.map.model.DefaultDataSource;

/**
 * ProdDataSource class
 * Define the production map tile source.
 */
public class ProdDataSource extends DefaultDataSource {
  private static final String HOST = "http://map1.tiles.example";
  private static final String URL_CONFIG = "/map/mapdirect?map=viamichelin&z={zoom}&x={column}&y={row}&format=png&layer=background";
  private static final String VERSION = "201408281500";

  public ProdDataSource() {
    this(HOST + URL_CONFIG + "&version=" + VERSION);
  }

  /**
   * Accepts any full URL template; the no-argument constructor supplies the production one.
   */
  public ProdDataSource(final String url) {
    super(url);

  }

}
