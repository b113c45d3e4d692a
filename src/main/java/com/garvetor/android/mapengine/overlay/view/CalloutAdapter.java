/*
 * Supplies the view shown as a callout for a marker, built from its options.
 */
package com.garvetor.android.mapengine.overlay.view;

import android.view.View;

import com.garvetor.android.mapengine.overlay.model.MarkerOptions;

public interface CalloutAdapter {
  View getCallout(MarkerOptions markerOptions);
}
