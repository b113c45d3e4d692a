/*
 * Tests the mock provider service that replays a stored location trace: its fixes reach a bound
 * client tagged as the mock provider, the pause between points follows the requested speed, a zero
 * delay runs to the end, and a stored file holding no trace ends in a read-error broadcast. Replay
 * timing is measured on the real clock, so each test polls the main looper in a loop with a
 * wall-clock deadline instead of idling for a fixed span.
 */
package com.garvetor.android.michelinlocation.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;

import com.garvetor.android.michelinlocation.listener.LocationChangedListener;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.android.michelinlocation.provider.selector.LocationProviderSelector;
import com.garvetor.android.michelinlocation.util.TraceParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MockLocationProviderServiceTest {

    @Test
    public void traceFromAssetsIsReplayedAsMockFixesAtTheSetSpeed() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        InProcessLocationService.create();
        final List<Location> fixes = new ArrayList<>();
        MichelinLocationServiceConnector connector = new MichelinLocationServiceConnector(context, new LocationChangedListener() {
            @Override
            public void onLocationReceived(Location location, LocationProvider.Name current) {
                // Every replayed fix must be tagged as coming from the mock provider.
                assertEquals(LocationProvider.Name.MOCK, current);
                fixes.add(location);
            }
        });
        // The default selector holds back non-GPS fixes for its switch delay; this one passes all.
        connector.setLocationProviderSelector(new LocationProviderSelector(context) {
            @Override
            public boolean isLocationProviderValid(LocationProvider.Name locationName) {
                return true;
            }
        });
        connector.doBindService();

        // Milliseconds between replayed points, passed in the MOCK_SPEED extra.
        int speedMs = 600;
        Intent start = new Intent(context, MockLocationProviderService.class)
                .putExtra(MockLocationProviderService.KEY_FILENAME, "sample_trace.plist")
                .putExtra(MockLocationProviderService.MOCK_SPEED, speedMs);
        // Taken before the service starts, so the measured span covers both pauses.
        long startedAt = System.nanoTime();
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(MockLocationProviderService.class, start).create().startCommand(0, 1);

        // A ten-second wall-clock cap, so a stalled replay fails on the fix count instead of
        // hanging the test.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (fixes.size() < 3 && System.nanoTime() < deadline) {
            // Runs pending main-looper work, then sleeps 10 ms of real time so the replay can move
            // on.
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }

        assertEquals(3, fixes.size());
        // Values expected from the first three points of sample_trace.plist.
        assertEquals(48.8566, fixes.get(0).getLatitude(), 1e-9);
        assertEquals(2.3550, fixes.get(2).getLongitude(), 1e-9);
        assertEquals(10f, fixes.get(1).getSpeed(), 0);
        // The third point follows two pauses of the set speed.
        long elapsedMs = (System.nanoTime() - startedAt) / 1000000;
        // Three fixes with 600 ms between each pair need at least 1200 ms.
        assertTrue("replayed in " + elapsedMs + " ms", elapsedMs >= 2 * speedMs);
    }

    /** Starts the service and waits up to 5 s for it to stop itself at the end of its replay. */
    private static boolean stopsItselfAfterStarting(Intent start) {
        // Polls isStoppedBySelf, idling the main looper and sleeping 10 ms between checks; the
        // final read is returned, so false means no stop within 5 s.
        MockLocationProviderService service = Robolectric.buildService(MockLocationProviderService.class, start)
                .create().startCommand(0, 1).get();
        long deadline = System.nanoTime() + 5_000_000_000L;
        while (!shadowOf(service).isStoppedBySelf() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
        return shadowOf(service).isStoppedBySelf();
    }

    @Test
    public void aTraceWithoutDelayIsReplayedToItsEnd() {
        Context context = RuntimeEnvironment.getApplication();
        InProcessLocationService.create();
        Intent start = new Intent(context, MockLocationProviderService.class)
                .putExtra(MockLocationProviderService.KEY_FILENAME, "sample_trace.plist")
                .putExtra(MockLocationProviderService.MOCK_SPEED, 0);
        assertTrue(stopsItselfAfterStarting(start));
    }

    @Test
    public void aStoredPlistWithoutATraceIsAReadError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        InProcessLocationService.create();
        // Written into the directory returned for stored plists, under the file name the service
        // is then told to load.
        File plist = new File(TraceParser.getDirectoryForPlist(context), "settings.plist");
        FileOutputStream out = new FileOutputStream(plist);
        // A well-formed plist whose dict holds only a name, with no trace entries.
        out.write("<plist><dict><key>name</key><string>x</string></dict></plist>".getBytes("UTF-8"));
        out.close();
        Intent start = new Intent(context, MockLocationProviderService.class)
                .putExtra(MockLocationProviderService.KEY_FILENAME, "settings.plist");
        assertTrue(stopsItselfAfterStarting(start));
        // The first broadcast sent from the application must be the read error.
        assertEquals(MockLocationProviderService.ACTION_MOCK_READ_ERROR,
                shadowOf((android.app.Application) context).getBroadcastIntents().get(0).getAction());
    }
}
