/*
 * Counts down a timeout on an Android Handler and tells the listener when it expires without being
 * restarted. Each accurate fix passed to reStartTimer clears the pending message and schedules a
 * new one. The timeout therefore fires only after timeOutInMs pass with no accurate fix.
 */
package com.garvetor.android.michelinlocation.listener;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

public class LocationTimeOutHandler implements android.os.Handler.Callback {

    private final int TIME_OUT = 4626;
    private int         timeOutInMs;
    /**
     * Bound to the looper of the thread that constructs this object, so the timeout callback runs
     * on that thread.
     */
    private final Handler handler = new Handler(this);
    private LocationChangedWithTimeoutListener listener;

    public LocationTimeOutHandler(LocationChangedWithTimeoutListener listener, int timeOutInMs) {
        super();
        this.listener = listener;
        this.timeOutInMs = timeOutInMs;
    }

    public void reStartTimer(Location location) {
        if (null == location) {
            return;
        }
        if (LocationValidator.isLocationAccurate(location)) {
            this.startTimer();
        }
    }

    public void startTimer() {
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(TIME_OUT, timeOutInMs);
    }

    public void stopTimer() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == TIME_OUT) {
            handler.removeCallbacksAndMessages(null);
            this.listener.onLocationSearchTimeout();
        }
        return false;
    }
}
