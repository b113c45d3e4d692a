/*
 * Reloads one overlay again and again on a fixed delay, using an Android Handler bound to the
 * looper of the thread that first schedules it. Each tick is a delayed message whose what field is
 * the overlay's hashCode. Handling that message reloads the overlay and schedules the next tick,
 * so reloading goes on until onStop removes the pending message. A delay of zero or less schedules
 * nothing.
 */
package com.garvetor.android.mapengine.overlay;

import android.os.Handler;
import android.os.Message;

import com.garvetor.android.mapengine.utils.Constraint;
import com.garvetor.android.utils.MLog;

public class OverlayReloader implements Handler.Callback {
    Overlay overlay;
    Handler handler;
    int refreshDelayInSeconds = 0;

    public OverlayReloader(Overlay overlay, int refreshDelayInSeconds) {
        Constraint.checkArgumentNotNull(overlay, "Overlay");
        this.overlay = overlay;
        this.refreshDelayInSeconds = refreshDelayInSeconds;
        registerToHandler();
    }

    private void registerToHandler() {
        if(refreshDelayInSeconds > 0) {
            initHandlerIfRequired();

            // Checking for a pending message stops onStart from starting a second chain while one
            // is already waiting.
            if (!handler.hasMessages(overlay.hashCode())) {
                // Converts seconds to milliseconds, so a delay of 30 posts the message after 30000
                // ms.
                handler.sendEmptyMessageDelayed(overlay.hashCode(), refreshDelayInSeconds*1000);
                MLog.d("TAG", "registerToHandler : " + refreshDelayInSeconds);
            }
        }
    }

    private void initHandlerIfRequired() {
        if(handler == null) {
            handler = new Handler(OverlayReloader.this);
        }
    }

    private void unregisterFromHandler() {
        if(handler != null) {
            handler.removeMessages(overlay.hashCode());
            MLog.d("TAG", "unregisterFromHandler");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        MLog.d("TAG", "handleMessage : " + msg.toString());
        // Only this overlay's message reloads and reschedules. Any other message returns false.
        if(msg.what == overlay.hashCode()) {
            overlay.reload();
            registerToHandler();
            return true;
        }
        return false;
    }
    public void onStart() {
        registerToHandler();
    }

    public void onStop() {
        unregisterFromHandler();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OverlayReloader)) return false;

        OverlayReloader that = (OverlayReloader) o;

        // Equality and hashCode look at the delay and the handler, not at the overlay.
        if (refreshDelayInSeconds != that.refreshDelayInSeconds) return false;
        if (handler != null ? !handler.equals(that.handler) : that.handler != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = refreshDelayInSeconds;
        result = 31 * result + (handler != null ? handler.hashCode() : 0);
        return result;
    }
}
