/*
 * Stand-in for Google Maps' UiSettings (a renderer outside this project): keeps the gesture and
 * my-location-button switches.
 */
package com.google.android.gms.maps;

public class UiSettings {

    private boolean allGesturesEnabled = true;
    private boolean myLocationButtonEnabled = true;

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
