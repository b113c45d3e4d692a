package com.garvetor.android.michelinlocation.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.garvetor.android.michelinlocation.listener.LocationChangedWithTimeoutListener;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.android.michelinlocation.provider.selector.DefaultLocationProviderSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MichelinLocationServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> received = new ArrayList<>();
    private int timeouts;

    private final LocationChangedWithTimeoutListener listener = new LocationChangedWithTimeoutListener() {
        @Override
        public void onLocationReceived(Location location, LocationProvider.Name current) {
            received.add(current + " " + location.getLatitude());
        }

        @Override
        public void onLocationSearchTimeout() {
            timeouts++;
        }
    };

    private ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    private static Location fix(String provider, double latitude, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(2.35);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void gpsFixesPassAtOnceAndNetworkOnlyAfterGpsIsSilentForTheSwitchDelay() throws InterruptedException {
        InProcessLocationService.create();
        new MichelinLocationServiceConnector(context, listener).doBindService();
        idle(10);

        locationManager().simulateLocation(fix(LocationManager.GPS_PROVIDER, 48.1, 5));
        idle(10);
        assertTrue(received.toString(), received.contains("GPS 48.1"));

        locationManager().simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 48.2, 30));
        idle(10);
        assertFalse(received.toString(), received.contains("NETWORK 48.2"));

        // The selector measures the quiet period on the wall clock, the providers' minimum time
        // between fixes on the device clock.
        Thread.sleep(DefaultLocationProviderSelector.DELAY_TO_SWITCH_TO_GOOGLE_PLAY_SERVICE_IN_MS + 100);
        idle(LocationProvider.MIN_TIME_BETWEEN_LOCATION_REQUEST);
        locationManager().simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 48.3, 30));
        idle(10);
        assertTrue(received.toString(), received.contains("NETWORK 48.3"));
    }

    @Test
    public void timeoutFiresWhenNoAccurateFixArrivesInTime() {
        InProcessLocationService.create();
        new MichelinLocationServiceConnector(context, listener, 5000).doBindService();

        idle(3000);
        locationManager().simulateLocation(fix(LocationManager.GPS_PROVIDER, 48.1, 200));
        idle(1500);
        assertEquals(0, timeouts);

        idle(1000);
        assertEquals(1, timeouts);
    }
}
