package com.garvetor.android.mapengine.event;

/**
 * Event which is fired when the map engine sends a destroy call.
 */
public class DestroyEvent {
   /**
    * Carries no data; the event type alone is the signal.
    */
   public DestroyEvent () {
   }
}
