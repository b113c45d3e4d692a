/* Stand-in for the push SDK's utilities (not served here): runs a task and hands its result to a callback. */
package com.ad4screen.sdk.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.ad4screen.sdk.A4S;

import java.util.concurrent.Callable;

public final class CommonUtils {

    private CommonUtils() {
    }

    /** Runs the task, on a background thread when async, and gives its result to the callback on the main thread. */
    public static <T> void runTask(final Callable<T> task, final A4S.Callback<T> callback, boolean async) {
        final Handler main = new Handler(Looper.getMainLooper());
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = task.call();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(0, String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        };
        if (async) {
            new Thread(run).start();
        } else {
            run.run();
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
