/*
 * Wraps a LocationHelper started in single-fix mode and relays each of its callbacks to one
 * MRLocationHelperListener, passing itself as the source. It adds its own timeout on a main-thread
 * Handler, 20 seconds by default. The timeout is posted by start and removed by stop, or when the
 * inner helper reports a timeout or disabled location. Arriving locations leave this timeout
 * pending. setListener has to come before start, since the relay methods call the listener without
 * a null check.
 */
package com.telsavel.restaurants.online.helpers;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

public class MRLocationHelper implements LocationHelper.LocationHelperListener {
	
	public interface MRLocationHelperListener {
		public void onLocationDidStartWithProvider(MRLocationHelper helper, String provider);
		public void onLocationDidStopWithProvider(MRLocationHelper helper, String provider, boolean temporary);
		public void onLocationChanged(MRLocationHelper helper, Location location);
		public void onLocationDisabled(MRLocationHelper helper);
		public void onLocationTimeout(MRLocationHelper helper);
	}

	private 			int 							GEOLOC_TIMEOUT_IN_SEC = 20;
	private LocationHelper _helper;
	private final Handler _mainThreadHandler;
	private Runnable _timeOutRunnable;
	private MRLocationHelperListener _activityListener;
	
	public MRLocationHelper(Context context) {
		super();
		_mainThreadHandler = new Handler();

		_timeOutRunnable = new Runnable() {
			
			@Override
			public void run() {
				if (_activityListener != null) {
					_activityListener.onLocationTimeout(MRLocationHelper.this);
				}
			}
		};
		
		this._helper = new LocationHelper(context);
	}
	
	public void start() {
		this._helper.start(false);
		// The delay is read when posted, so setTimeOut only affects later starts; a value of 20
		// gives 20000 ms. Calling start twice posts the runnable twice, and removeCallbacks clears
		// both.
		this._mainThreadHandler.postDelayed(_timeOutRunnable, GEOLOC_TIMEOUT_IN_SEC * 1000);
	}
	
	public void stop(boolean temporary) {
		this._helper.stop(temporary);
		this._mainThreadHandler.removeCallbacks(_timeOutRunnable);
	}
	
	public void setListener(MRLocationHelperListener activityListener) {
		this._activityListener = activityListener;
		// Clearing the listener also detaches this object from the inner helper, so the relay
		// methods below, which do not check for null, stop being called.
		if (activityListener == null) {
			_helper.setListener(null);
		} else {
			_helper.setListener(this);
		}
	}
	
	public LocationHelper getHelper () {
		return this._helper;
	}

	public void setTimeOut(int timeOutInSec) {
		this.GEOLOC_TIMEOUT_IN_SEC = timeOutInSec;
	}

	@Override
	public void onLocationDidStopWithProvider(LocationHelper locationHelper, String provider,
			boolean temporary) {
		_activityListener.onLocationDidStopWithProvider(this, provider, temporary);
	}

	@Override
	public void onLocationDidStartWithProvider(LocationHelper locationHelper, String provider) {
		_activityListener.onLocationDidStartWithProvider(this, provider);
	}

	@Override
	public void onLocationChanged(LocationHelper locationHelper, Location location) {
		_activityListener.onLocationChanged(this, location);
	}

	@Override
	public void onLocationTimeout(LocationHelper locationHelper) {
		_activityListener.onLocationTimeout(this);
		_mainThreadHandler.removeCallbacks(_timeOutRunnable);
	}

	@Override
	public void onLocationDisabled(LocationHelper locationHelper) {
		_activityListener.onLocationDisabled(this);
		_mainThreadHandler.removeCallbacks(_timeOutRunnable);
	}

}
