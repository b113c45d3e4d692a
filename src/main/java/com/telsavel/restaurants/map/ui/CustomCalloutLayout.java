/*
 * Supplies the map engine with one callout view, inflated once from a layout and returned
 * unchanged for every marker, whatever its options.
 */
package com.telsavel.restaurants.map.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvetor.android.mapengine.overlay.model.MarkerOptions;
import com.garvetor.android.mapengine.overlay.view.CalloutAdapter;
import com.telsavel.restaurants.R;

/**
 * CustomCalloutLayout Class.
 * Define a custom callout view for map markers.
 */
public class CustomCalloutLayout implements CalloutAdapter {

  // DATA
  View callout;

  // UI
  TextView title;
  TextView snippet;

  // CTOR
  public CustomCalloutLayout(final Context context) {
    final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated without a parent, so the view carries no layout params until getCallout sets them.
    callout = inflater.inflate(R.layout.restaurant_callout, null);
  }

  @Override
  public View getCallout(final MarkerOptions markerOptions) {
    // Reapplied on each call; wrap-content sizing lets the callout fit its layout's content.
    callout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return callout;
  }
}
