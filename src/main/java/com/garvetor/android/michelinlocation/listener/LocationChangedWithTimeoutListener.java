/*
 * Adds the timeout callback that LocationTimeOutHandler fires when no accurate fix arrives in
 * time.
 */
package com.garvetor.android.michelinlocation.listener;

/**
* Location listener which is also alerted when the location search times out.
*/
public interface LocationChangedWithTimeoutListener extends LocationChangedListener {
	
	public void onLocationSearchTimeout();
	
}
