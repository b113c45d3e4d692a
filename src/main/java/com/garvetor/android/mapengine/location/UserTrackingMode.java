/*
 * Tracking modes; under Follow, every applied fix posts a MoveEvent.
 */
package com.garvetor.android.mapengine.location;

public enum UserTrackingMode {
    Follow,
    None;
}
