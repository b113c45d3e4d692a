package com.garvetor.android.mapengine.event;

/**
 * Event which is fired when the map engine sends a invalidate call.
 */
public class InvalidateEvent {
   /**
    * Carries no data; the event type alone is the signal.
    */
   public InvalidateEvent () {
   }
}
