/*
 * Binder returned by a bound service of this process, so that its clients reach the service instance
 * itself through getService.
 */
package com.garvetor.android.michelinlocation.util;

import android.os.Binder;

public class LocalBinder<T> extends Binder {

    private final T service;

    public LocalBinder(T service) {
        this.service = service;
    }

    public T getService() {
        return service;
    }
}
