/*
 * Wraps the MarkerOptions of a callout that was shown. Equality and hash code come from those
 * options alone, so two events built from equal options compare equal.
 */
package com.garvetor.android.mapengine.event;

import com.garvetor.android.mapengine.overlay.model.MarkerOptions;

/**
 * Callout shown event
 */
public class CalloutShownEvent {
    MarkerOptions markerOptions;

    public CalloutShownEvent(MarkerOptions markerOptions) {
        this.markerOptions = markerOptions;
    }

    public MarkerOptions getMarkerOptions() {
        return markerOptions;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // instanceof, rather than a class check, lets an instance of a subclass compare equal to
        // this one.
        if (!(o instanceof CalloutShownEvent)) return false;

        final CalloutShownEvent that = (CalloutShownEvent) o;

        if (markerOptions != null ? !markerOptions.equals(that.markerOptions) : that.markerOptions != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return markerOptions != null ? markerOptions.hashCode() : 0;
    }
}
