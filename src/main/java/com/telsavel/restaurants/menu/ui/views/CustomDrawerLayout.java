/*
 * Extends DrawerLayout to notify registered listeners whenever a touch event reaches its intercept
 * check. It also lets multi-finger gestures reach the drawer's own handling even while a child has
 * asked the parent not to intercept. It records the last disallow request so dispatchTouchEvent
 * can lift it briefly for events with more than one pointer and then restore it.
 */
package com.telsavel.restaurants.menu.ui.views;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class CustomDrawerLayout extends DrawerLayout {
    /**
     * Mirrors the last value passed to requestDisallowInterceptTouchEvent.
     */
    private boolean mIsDisallowIntercept = false;

    private List<OnTouchApplicationListener> listeners = new ArrayList<OnTouchApplicationListener>();

    public static interface OnTouchApplicationListener {
        public void onTouchApplication();
    }

    public boolean addOnTouchApplicationListener(final OnTouchApplicationListener listener) {
        return this.listeners.add(listener);
    }

    public boolean removeOnTouchApplicationListener(final OnTouchApplicationListener listener) {
        return this.listeners.remove(listener);
    }

    public CustomDrawerLayout(Context context) {
        super(context);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Iterates over a copy so a listener can add or remove listeners during its callback
        // without a ConcurrentModificationException; listeners run on every intercept check,
        // before the drawer decides.
        for (OnTouchApplicationListener listener : new ArrayList<OnTouchApplicationListener>(listeners)) {
            listener.onTouchApplication();
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // handle pinch zoom gesture
        if (ev.getPointerCount() > 1 && mIsDisallowIntercept) {
            // Clearing the request for this one dispatch lets the drawer see multi-pointer events
            // such as a pinch. It is set back to true afterwards, through the override, so the
            // child's request and the flag both stay in force.
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
            return handled;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean b) {
        // handle pinch zoom gesture
        mIsDisallowIntercept = b;
        // Passing the request on keeps the normal propagation up the view hierarchy.
        super.requestDisallowInterceptTouchEvent(b);
    }

}
