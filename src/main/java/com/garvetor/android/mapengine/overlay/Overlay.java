/*
 * Common contract for map overlays: map change callbacks plus emptiness, options, and start, stop,
 * reload and destroy hooks.
 */
package com.garvetor.android.mapengine.overlay;

import com.garvetor.android.mapengine.map.MapListener;
import com.garvetor.android.mapengine.overlay.model.OverlayOptions;

public interface Overlay extends MapListener {

    boolean isEmpty();
    OverlayOptions getOptions();
    void onDestroy();
    void reload();
    void onStart();
    void onStop();
}
