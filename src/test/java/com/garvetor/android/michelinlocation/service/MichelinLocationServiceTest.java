/*
 * Runs the location service end to end through its connector: each test creates the in-process
 * service, binds a client, then drives it with simulated fixes, sensor events or provider
 * settings. The shared listener writes each fix as provider name plus latitude into one list and
 * counts timeouts, so the assertions read a list of strings and a counter. Time moves by idling
 * Robolectric's main looper, which advances the device clock, except where the provider selector
 * reads the wall clock and a real sleep is needed.
 */
package com.garvetor.android.michelinlocation.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.garvetor.android.michelinlocation.listener.LocationChangedWithTimeoutListener;
import com.garvetor.android.michelinlocation.listener.SensorChangedListener;
import com.garvetor.android.michelinlocation.provider.GpsCheckingListener;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.android.michelinlocation.provider.selector.DefaultLocationProviderSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MichelinLocationServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared log of callbacks in arrival order; location fixes, compass readings and GPS-check
     * outcomes all land here as strings.
     */
    private final List<String> received = new ArrayList<>();
    /**
     * Counts onLocationSearchTimeout calls; JUnit makes a new instance per test, so each test
     * starts at zero.
     */
    private int timeouts;

    private final LocationChangedWithTimeoutListener listener = new LocationChangedWithTimeoutListener() {
        @Override
        public void onLocationReceived(Location location, LocationProvider.Name current) {
            // Recorded as for example "GPS 48.1", the provider enum name then the latitude, so one
            // string checks both provider and fix.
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

    /**
     * Both the wall-clock time and the device-clock stamp are set to now; longitude is constant,
     * latitude tells fixes apart, and accuracy is in metres.
     */
    private static Location fix(String provider, double latitude, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(2.35);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /**
     * Runs the main looper's tasks due within the span and advances the device clock by it, so
     * delayed posts and timeouts fire.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void gpsFixesPassAtOnceAndNetworkOnlyAfterGpsIsSilentForTheSwitchDelay() throws InterruptedException {
        InProcessLocationService.create();
        new MichelinLocationServiceConnector(context, listener).doBindService();
        // Lets the binding and provider registration run before the first fix is sent.
        idle(10);

        locationManager().simulateLocation(fix(LocationManager.GPS_PROVIDER, 48.1, 5));
        idle(10);
        assertTrue(received.toString(), received.contains("GPS 48.1"));

        // A network fix just after a GPS fix must be held back, since GPS has not yet been silent
        // for the switch delay.
        locationManager().simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 48.2, 30));
        idle(10);
        assertFalse(received.toString(), received.contains("NETWORK 48.2"));

        // The selector measures the quiet period on the wall clock, the providers' minimum time
        // between fixes on the device clock.
        Thread.sleep(DefaultLocationProviderSelector.DELAY_TO_SWITCH_TO_GOOGLE_PLAY_SERVICE_IN_MS + 100);
        // Advances the device clock past the providers' minimum spacing, so the next network fix
        // is not dropped for arriving too soon.
        idle(LocationProvider.MIN_TIME_BETWEEN_LOCATION_REQUEST);
        locationManager().simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 48.3, 30));
        idle(10);
        assertTrue(received.toString(), received.contains("NETWORK 48.3"));
    }

    @Test
    public void timeoutFiresWhenNoAccurateFixArrivesInTime() {
        InProcessLocationService.create();
        // The third argument sets a 5000 ms search timeout for this client.
        new MichelinLocationServiceConnector(context, listener, 5000).doBindService();

        idle(3000);
        // This fix has 200 m accuracy and arrives at 3000 ms; the timeout still fires between 4500
        // and 5500 ms, so the inaccurate fix did not restart the wait, which would have moved it
        // to 8000 ms.
        locationManager().simulateLocation(fix(LocationManager.GPS_PROVIDER, 48.1, 200));
        idle(1500);
        assertEquals(0, timeouts);

        idle(1000);
        assertEquals(1, timeouts);
    }

    @Test
    public void compassReachesTheClientOnlyOnChangesOverTwoDegrees() {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The orientation sensor is added before the service is created and the client binds, so
        // it is present when they start.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensorManager).addSensor(orientation);
        InProcessLocationService.create();
        new MichelinLocationServiceConnector(context, listener, new SensorChangedListener() {
            @Override
            public void onSensorChanged(int azimuth, int orientation) {
                received.add(azimuth + " " + orientation);
            }
        }).doBindService();

        // Azimuths 100, 102 and 97: 102 is only two degrees from 100 and is dropped, while 97 is
        // more than two degrees from either and passes; a third value of 1 shows as orientation 90
        // and 0 as -90.
        for (float[] values : new float[][]{{100, 0, 1}, {102, 0, 1}, {97, 0, 0}}) {
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, values).build());
        }
        assertEquals(Arrays.asList("100 90", "97 -90"), received);
    }

    @Test
    public void gpsSettingCheckAsksToSwitchGpsOnOnlyWhenItIsOff() {
        MichelinLocationService service = InProcessLocationService.create();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GpsCheckingListener gpsCheckingListener = new GpsCheckingListener() {
            @Override
            public void onGPSSettingSatisfied() {
                received.add("satisfied");
            }

            @Override
            public void onGPSSettingNotStatisfied() {
                received.add("not satisfied");
            }

            @Override
            public void onGPSDialogResolutionDisplayed() {
                received.add("dialog");
            }
        };

        // With GPS on, the first check reports satisfied.
        service.checkGpsSetting(activity, 7, gpsCheckingListener);
        idle(10);
        // Turning GPS off makes the second check take the dialog path rather than report not
        // satisfied.
        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        service.checkGpsSetting(activity, 7, gpsCheckingListener);
        idle(10);

        assertEquals(Arrays.asList("satisfied", "dialog"), received);
        // The dialog path starts the location settings screen for result, using the request code
        // passed to checkGpsSetting.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, settings.requestCode);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
    }
}
