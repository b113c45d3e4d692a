/*
 * Wraps EventBus registration so that each call does nothing when the object is already in the
 * requested state. Any EventBusException the bus throws is logged as a warning under the "MAP" tag
 * instead of reaching the caller.
 */
package com.garvetor.android.mapengine.utils;

import com.garvetor.android.utils.MLog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

public class BusUtils {
    public static void register(EventBus bus, Object object) {
        if (!bus.isRegistered(object)) {
            try {
                bus.register(object);
            } catch (EventBusException e) {
                MLog.w("MAP", e.toString());
            }
        }
    }

    /**
     * The same as register, except that the object is registered for sticky events.
     */
    public static void registerSticky(EventBus bus, Object object) {
        if (!bus.isRegistered(object)) {
            try {
                bus.registerSticky(object);
            } catch (EventBusException e) {
                MLog.w("MAP", e.toString());
            }
        }
    }

    public static void unregister(EventBus bus, Object object) {
        if (bus.isRegistered(object)) {
            try {
                bus.unregister(object);
            } catch (EventBusException e) {
                MLog.w("MAP", e.toString());
            }
        }
    }
}
