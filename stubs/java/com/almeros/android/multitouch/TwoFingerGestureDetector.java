/*
 * Stand-in for TwoFingerGestureDetector of the almeros "android-gesture-detectors" multitouch
 * library (with the part of its base detector that the subclass uses), which no registry here
 * serves. Written from the calls of its one subclass, the map engine's
 * TwoFingerTapGestureDetector: it routes each touch to the start or in-progress handler, keeps the
 * previous and current events with their pressures and time delta, and calls a two-finger start
 * sloppy when a finger lies within the edge slop of the screen.
 */
package com.almeros.android.multitouch;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class TwoFingerGestureDetector {

    protected final Context mContext;
    protected boolean mGestureInProgress;
    protected MotionEvent mPrevEvent;
    protected MotionEvent mCurrEvent;
    protected float mCurrPressure;
    protected float mPrevPressure;
    protected long mTimeDelta;
    private final float mEdgeSlop;

    public TwoFingerGestureDetector(Context context) {
        mContext = context;
        mEdgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    public boolean onTouchEvent(MotionEvent event) {
        final int actionCode = event.getActionMasked();
        if (!mGestureInProgress) {
            handleStartProgressEvent(actionCode, event);
        } else {
            handleInProgressEvent(actionCode, event);
        }
        return true;
    }

    protected abstract void handleStartProgressEvent(int actionCode, MotionEvent event);

    protected abstract void handleInProgressEvent(int actionCode, MotionEvent event);

    /**
     * Keeps a copy of the event as the current one; mPrevEvent must be set.
     */
    protected void updateStateByEvent(MotionEvent curr) {
        if (mCurrEvent != null) {
            mCurrEvent.recycle();
        }
        mCurrEvent = MotionEvent.obtain(curr);
        mTimeDelta = curr.getEventTime() - mPrevEvent.getEventTime();
        mCurrPressure = curr.getPressure(curr.getActionIndex());
        mPrevPressure = mPrevEvent.getPressure(mPrevEvent.getActionIndex());
    }

    protected void resetState() {
        if (mPrevEvent != null) {
            mPrevEvent.recycle();
            mPrevEvent = null;
        }
        if (mCurrEvent != null) {
            mCurrEvent.recycle();
            mCurrEvent = null;
        }
        mGestureInProgress = false;
    }

    /**
     * True when one of the first two fingers is within the edge slop of the screen, where touches
     * are often unintended.
     */
    protected boolean isSloppyGesture(MotionEvent event) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        float rightSlop = metrics.widthPixels - mEdgeSlop;
        float bottomSlop = metrics.heightPixels - mEdgeSlop;
        float offsetX = event.getRawX() - event.getX();
        float offsetY = event.getRawY() - event.getY();
        for (int i = 0; i < Math.min(2, event.getPointerCount()); i++) {
            float rawX = event.getX(i) + offsetX;
            float rawY = event.getY(i) + offsetY;
            if (rawX < mEdgeSlop || rawY < mEdgeSlop || rawX > rightSlop || rawY > bottomSlop) {
                return true;
            }
        }
        return false;
    }
}
