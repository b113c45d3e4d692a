/*
 * Stand-in for the push SDK's entry point (a push and marketing service, not rebuilt here). get() makes the
 * SDK context the job services read; device attributes are logged, nothing is sent.
 */
package com.ad4screen.sdk;

import android.content.Context;
import android.os.Bundle;

public class A4S {

    public interface Callback<T> {
        void onResult(T result);

        void onError(int code, String message);
    }

    public interface SimpleCallback<T> {
        void onResult(T result);
    }

    private static A4S instance;

    private A4S(Context context) {
        A4SService.a4sContext = new A4SService.A4SContext(context.getApplicationContext());
    }

    public static synchronized A4S get(Context context) {
        if (instance == null) {
            instance = new A4S(context);
        }
        return instance;
    }

    public void updateDeviceInfo(Bundle data) {
        for (String key : data.keySet()) {
            Log.debug("A4S|updateDeviceInfo " + key + "=" + data.get(key));
        }
    }
}
