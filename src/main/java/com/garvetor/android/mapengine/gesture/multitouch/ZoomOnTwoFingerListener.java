/*
 * Turns each two-finger tap into a ZoomCommand with the value 0.5, posted on the bus given to the
 * constructor.
 */
package com.garvetor.android.mapengine.gesture.multitouch;

import com.garvetor.android.mapengine.event.ZoomCommand;

import de.greenrobot.event.EventBus;

public class ZoomOnTwoFingerListener implements
		TwoFingerTapGestureDetector.OnTwoFingerTapGestureListener {
	
	private EventBus bus;
	
	public ZoomOnTwoFingerListener(EventBus bus){
		this.bus = bus;
	}

	@Override
	public void onTwoFingerTap() {
		bus.post(new ZoomCommand(0.5));
	}

}
