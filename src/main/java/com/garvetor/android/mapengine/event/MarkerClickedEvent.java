/*
 * Wraps the MarkerOptions of a clicked marker. equals and hashCode delegate to those options, so
 * events built from equal options act as the same key.
 */
package com.garvetor.android.mapengine.event;

import com.garvetor.android.mapengine.overlay.model.MarkerOptions;

/**
 * Marker clicked event
 */
public class MarkerClickedEvent {
    MarkerOptions markerOptions;

    public MarkerClickedEvent(MarkerOptions markerOptions) {
        this.markerOptions = markerOptions;
    }

    public MarkerOptions getMarkerOptions() {
        return markerOptions;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof MarkerClickedEvent)) return false;

        final MarkerClickedEvent that = (MarkerClickedEvent) o;

        if (markerOptions != null ? !markerOptions.equals(that.markerOptions) : that.markerOptions != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null markerOptions hashes to 0, which matches equals treating two null options as
        // equal.
        return markerOptions != null ? markerOptions.hashCode() : 0;
    }
}
