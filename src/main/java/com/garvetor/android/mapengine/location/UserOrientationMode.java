/*
 * Orientation modes that LocationController posts on its event bus.
 */
package com.garvetor.android.mapengine.location;

public enum UserOrientationMode {
    Bearing,
    None
}
