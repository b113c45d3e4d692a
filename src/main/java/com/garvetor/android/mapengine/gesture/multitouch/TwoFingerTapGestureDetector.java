/*
 * Recognises a two-finger tap and calls the listener once for each tap. A second pointer going
 * down starts tracking, with a clone of that down event kept as the baseline, unless the base
 * class judges the touch sloppy. While tracking, each move compares how far both fingers travelled
 * from that baseline against the system touch slop, and drops the gesture if either went too far.
 * A pointer lifting or a cancel reports the tap and then resets.
 */
package com.garvetor.android.mapengine.gesture.multitouch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.almeros.android.multitouch.TwoFingerGestureDetector;
import com.garvetor.android.mapengine.utils.Constraint;
import com.garvetor.android.mapengine.utils.PointUtils;

/**
 * Detects a tap made with two fingers at once and reports it to an {@link OnTwoFingerTapGestureListener}.
 */
public class TwoFingerTapGestureDetector extends TwoFingerGestureDetector{
	
	public interface OnTwoFingerTapGestureListener{
		void onTwoFingerTap();
	}
	
	private final OnTwoFingerTapGestureListener listener;
	/**
	 * Scaled touch slop in pixels from the system view configuration; a finger that moves this far
	 * or more from where the gesture began ends the tap.
	 */
	protected int touchSlop;
	/**
	 * Second pointer's position in the latest event, stored so the second finger's travel can be
	 * measured against the cloned down event.
	 */
	private float currentX1;
	private float currentY1;
	/**
	 * Set at pointer-down from the base class check; while true the gesture never starts and
	 * notifyListener stays silent.
	 */
	private boolean sloppyGesture;
	
	public TwoFingerTapGestureDetector(Context context,
			OnTwoFingerTapGestureListener onTwoFingerTapGestureListener) {
		super(context);
		Constraint.checkArgumentNotNull(onTwoFingerTapGestureListener, "OnTwoFingerTapGestureListener");
		listener = onTwoFingerTapGestureListener;
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
	}
	
	@Override
	protected void handleStartProgressEvent(int actionCode, MotionEvent event) {
		switch (actionCode) {
		case MotionEvent.ACTION_POINTER_DOWN:
			resetState();

			mPrevEvent = clone(event);

			updateStateByEvent(event);

			sloppyGesture = isSloppyGesture(event);
			if (!sloppyGesture) {
				mGestureInProgress = true;
			}
			break;
		}
	}
	
	MotionEvent clone(MotionEvent obtain) {
		return MotionEvent.obtain(obtain);
	}
	
	@Override
	protected void handleInProgressEvent(int actionCode, MotionEvent event) {
		
		switch (actionCode) {
		case MotionEvent.ACTION_POINTER_UP:
			updateStateByEvent(event);
			notifyListener();
			resetState();
			break;
			
		case MotionEvent.ACTION_CANCEL:
			notifyListener();
			resetState();
			break;
			
		case MotionEvent.ACTION_MOVE:

			updateStateByEvent(event);

			// Moves during a sharp pressure drop are ignored; e.g. pressure falling from 1.0 to
			// 0.6 gives a ratio of 0.6, not above 0.67, so that move cannot end the tap.
			if (isPressureSufficient() && ( !isInTouchSlop()) ){
				// Fingers moved beyond the touch slop, so this is not a tap
				resetState();
			}

			break;
		}
	
	}

	private boolean isInTouchSlop() {
		// The farther-moving finger decides; with a slop of 16, moves of 5 and 20 give 20, which
		// is not below 16, so the tap is dropped.
		return  Math.max(getDistanceOfFirstFinger(), getDistanceOfSecondFinger()) < touchSlop;
	}

	private boolean isPressureSufficient() {
		return mCurrPressure / mPrevPressure > 0.67f;
	}
	
	private void notifyListener() {
		if (!sloppyGesture) {
			listener.onTwoFingerTap();
		}
	}

	@Override
	public void resetState() {
		super.resetState();
		sloppyGesture = false;
		// Also clears the base class time delta, so a new gesture does not carry it over.
		mTimeDelta = 0l;
	}
	
	

	@Override
	protected void updateStateByEvent(MotionEvent currEvent) {
		
		currentX1 = currEvent.getX(1);
		currentY1 = currEvent.getY(1);
		super.updateStateByEvent(currEvent);
	}
	
	private double getDistanceOfFirstFinger(){
		return PointUtils.getDistanceBetweenPoint(mPrevEvent.getX(0), mPrevEvent.getY(0), mCurrEvent.getX(0), mCurrEvent.getY(0));
	}
	private double getDistanceOfSecondFinger(){
		return PointUtils.getDistanceBetweenPoint(mPrevEvent.getX(1), mPrevEvent.getY(1), currentX1, currentY1);
	}
	
}
