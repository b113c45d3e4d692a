package com.telsavel.restaurants.utils;

/**
 * Hooks that an object following the life of a host screen gets from that host.
 */
public abstract class LifeCycle<T> {

    public void onStop(T host) {
    }

    public void onDestroy(T host) {
    }
}
