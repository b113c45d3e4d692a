package com.garvetor.android.mapengine.event;

/**
 * A message that the map engine send when a fling gesture is done.
 * This gesture is used to perform a scroll of visible map when the finger is
 * lifted from the screen and it's motion speed exceeds the scrolling speed.
 */
public class FlingEvent {

}
