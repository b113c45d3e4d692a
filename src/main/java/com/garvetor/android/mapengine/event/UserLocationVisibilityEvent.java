package com.garvetor.android.mapengine.event;

/**
 * Event notifying the overlay that user's location is visible
 */
public class UserLocationVisibilityEvent {
    /**
     * The shown flag distinguishes hidden from visible, so the same event covers both cases.
     */
    boolean shown;

    public UserLocationVisibilityEvent(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return shown;
    }
}
