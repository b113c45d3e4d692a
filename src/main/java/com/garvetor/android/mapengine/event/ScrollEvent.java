package com.garvetor.android.mapengine.event;

/**
 * A message that the map engine send when a scroll gesture is performed.
 * This gesture is used to perform a scroll of visible map when the finger is
 * placed on the screen and it's motion speed doesn't exceeds the scrolling speed.
 */
public class ScrollEvent {

}
