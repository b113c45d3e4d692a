/*
 * Pairs each move-animation style with one TimeInterpolator. Each interpolator is built once when
 * the enum loads and is shared by every caller, which uses it to reshape the step fractions of a
 * cut segment.
 */
package com.garvetor.android.mapengine.animation;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;

public enum  MoveToAnimationType {
    Linear(new LinearInterpolator()),
    AccelerateDecelerate(new AccelerateDecelerateInterpolator()),
    Bounce(new BounceInterpolator());

    MoveToAnimationType(TimeInterpolator timeInterpolator) {
        this.timeInterpolator = timeInterpolator;
    }

    private final TimeInterpolator timeInterpolator;

    public TimeInterpolator getTimeInterpolator() {
        return timeInterpolator;
    }
}
