/*
 * Map tile source built on a fixed URL template with {zoom}, {column} and {row} placeholders,
 * passed to the parent through a private constructor.
 */
package com.telsavel.restaurants.map.datasource;

import com.garvetor.android.mapengine.map.model.DefaultDataSource;

/**
 * GoogleMapsDataSource class
 * Define google maps source.
 */
public class GoogleMapsDataSource extends DefaultDataSource {

  public GoogleMapsDataSource() {
    this("https://mts1.google.com/vt/z={zoom}&x={column}&y={row}");
  }

  private GoogleMapsDataSource(final String url) {
    super(url);
  }
}
