package com.garvetor.android.mapengine.event;

/**
 * Callout hidden event
 */
public class CalloutHiddenEvent {
}
