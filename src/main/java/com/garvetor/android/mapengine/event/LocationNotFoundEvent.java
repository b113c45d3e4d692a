package com.garvetor.android.mapengine.event;

/**
 * Basic event notifying the map engine that the provided location query didn't return any data
 */
public class LocationNotFoundEvent {
}
