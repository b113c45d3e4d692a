/*
 * Callback for map errors, registered on the event bus by OverlayInitializer.
 */
package com.garvetor.android.mapengine.catalog;

import com.garvetor.android.mapengine.event.MapError;

public interface MapErrorListener {
	void onEvent(MapError event);
}
