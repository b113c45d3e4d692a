/*
 * Broadcast receiver that turns the mock service's start and read-error broadcasts into calls on a
 * listener; getIntentFilter supplies a filter matching both actions for registering it.
 */
package com.garvetor.android.michelinlocation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;

import com.garvetor.android.michelinlocation.service.MockLocationProviderService;

public class MockLocationEnabledReceiver extends BroadcastReceiver {
    private final MockLocationEnableListener enableListener;

    public MockLocationEnabledReceiver(MockLocationEnableListener enableListener) {
        this.enableListener = enableListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Action matching ignores case, and a null action matches neither branch. The start and
        // end locations are read from the extras the mock service puts on its start broadcast.
        if (MockLocationProviderService.ACTION_MOCK_STARTED.equalsIgnoreCase(action)) {
            enableListener.onItineraryReady((Location) intent.getParcelableExtra(MockLocationProviderService.GUIDANCE_START_LOCATION),
                    (Location) intent.getParcelableExtra(MockLocationProviderService.GUIDANCE_END_LOCATION));
        }
        if (MockLocationProviderService.ACTION_MOCK_READ_ERROR.equalsIgnoreCase(action)) {
            enableListener.notifyErrorReadingFile();
        }
    }


    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter(MockLocationProviderService.ACTION_MOCK_STARTED);
        intentFilter.addAction(MockLocationProviderService.ACTION_MOCK_READ_ERROR);
        return intentFilter;
    }

    /**
     * Callback supplied at construction; it must not be null, since onReceive calls it without a
     * check.
     */
    public interface MockLocationEnableListener {
        void onItineraryReady(Location startPosition, Location endPosition);

        void notifyErrorReadingFile();
    }
}
