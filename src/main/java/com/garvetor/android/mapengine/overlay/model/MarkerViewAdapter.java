/*
 * Callback that builds a custom marker View from a Context and the marker's options.
 */
package com.garvetor.android.mapengine.overlay.model;

import android.content.Context;
import android.view.View;

public interface MarkerViewAdapter {
    View getView(Context context, MarkerOptions markerOptions);
}
