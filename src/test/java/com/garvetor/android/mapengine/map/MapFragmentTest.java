/*
 * Opens a MapFragment in a Robolectric activity at MILAN, level 14, and checks it as an app would
 * use it. A loopback HTTP server, started before each test and named by the server.url property,
 * records the paths the raster layer asks for and answers every request with 404. The tests idle
 * the main looper, or poll it, so that posted work runs before they check the map's centre, the
 * callout events, the snapshot and the location fixes. dispatch sends single-finger touches
 * straight to the MapView with the clock moved on to their time, and findTagged finds a marker's
 * view by its tag.
 */
package com.garvetor.android.mapengine.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvetor.android.mapengine.R;
import com.garvetor.android.mapengine.event.CalloutHiddenEvent;
import com.garvetor.android.mapengine.event.CalloutShownEvent;
import com.garvetor.android.mapengine.event.LocationNotFoundEvent;
import com.garvetor.android.mapengine.event.MarkerClickedEvent;
import com.garvetor.android.mapengine.layout.MapView;
import com.garvetor.android.mapengine.location.UserTrackingMode;
import com.garvetor.android.mapengine.map.model.DefaultDataSource;
import com.garvetor.android.mapengine.map.model.LatLng;
import com.garvetor.android.mapengine.map.model.MapOptions;
import com.garvetor.android.mapengine.overlay.model.MarkerOptions;
import com.garvetor.android.mapengine.overlay.model.OverlayOptions;
import com.garvetor.android.mapengine.snapshot.SnapshotReadyListener;
import com.garvetor.android.mapengine.widget.PointD;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map fragment as an app uses it: it opens at the options' place and zoom, its raster layer
 * asks the server for the tiles in view, a marker's click shows its callout, a snapshot gives
 * the map's picture, and in follow mode the device's fixes move the map.
 */
@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {

    /**
     * Centre given to the fragment's options in openMap.
     */
    static final LatLng MILAN = new LatLng(45.4642, 9.19);

    public static class CalloutRecorder implements MapFacade.OnMarkerAndCalloutListener {
        /**
         * Events are kept in arrival order; the tests check their order by index.
         */
        final List<Object> events = new ArrayList<>();

        @Override
        public void onEvent(MarkerClickedEvent event) {
            events.add(event);
        }

        @Override
        public void onEvent(CalloutShownEvent event) {
            events.add(event);
        }

        @Override
        public void onEvent(CalloutHiddenEvent event) {
            events.add(event);
        }
    }

    /**
     * LocationNotFoundEvent is ignored; only delivered fixes are kept.
     */
    public static class FixRecorder implements MapFacade.OnLocationChangedListener {
        final List<Location> fixes = new ArrayList<>();

        @Override
        public void onEvent(Location location) {
            fixes.add(location);
        }

        @Override
        public void onEvent(LocationNotFoundEvent event) {
        }
    }

    HttpServer server;
    /**
     * Synchronized because the server's handler adds to it on the server's own thread while the
     * test thread reads it.
     */
    final List<String> requested = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port on the loopback address; a backlog of 0 leaves the queue
        // length to the system.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().toString());
            // 404 with a length of -1 sends no body; the test only needs the requested paths.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        // As the expected tile path shows, a tile URL reaches this server with its host and path
        // appended to this base.
        System.setProperty("server.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // Cleared so that no later test reaches a stopped server.
        System.clearProperty("server.url");
        server.stop(0);
    }

    @Test
    public void mapOpensRequestsItsTilesAndShowsACallout() throws Exception {
        MapFacade map = openMap();
        assertEquals(14, map.getZoom());
        assertEquals(MILAN.latitude, map.getCenterCoordinates().latitude, 0.001);
        assertEquals(MILAN.longitude, map.getCenterCoordinates().longitude, 0.001);

        map.addOverlay(OverlayOptions.Builder.create()
                .setDataSource(new DefaultDataSource("https://tiles.example/{zoom}/{column}/{row}.png")).build());
        // The tile column and row are Milan's pixel at level 14 divided by the tile size, with
        // integer division.
        PointD milanPixel = MapConvertor.latLngToPixelXY(MILAN, 14);
        String milanTile = "/tiles.example/14/" + (int) milanPixel.x / MapConvertor.TILE_SIZE_SCALED
                + "/" + (int) milanPixel.y / MapConvertor.TILE_SIZE_SCALED + ".png";
        // Polls for up to 100 rounds of 50 ms, about 5 s, idling the main looper each round so
        // that work the loader posts to it runs.
        for (int i = 0; i < 100 && !requested.contains(milanTile); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On failure the message lists every path that was requested.
        assertTrue(requested + " lacks " + milanTile, requested.contains(milanTile));

        CalloutRecorder recorder = new CalloutRecorder();
        map.addOnCalloutListener(recorder);
        MarkerOptions marker = map.addMarker(new MarkerOptions(MILAN).setTitle("Trattoria"));
        // Idled so that the marker's view is in the layout before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The marker's view is found by a tag equal to its MarkerOptions.
        View markerView = findTagged(map.getMapView(), marker);
        markerView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The click event comes first and the shown event second, carrying the clicked marker.
        assertTrue(recorder.events.get(0) instanceof MarkerClickedEvent);
        assertEquals(marker, ((CalloutShownEvent) recorder.events.get(1)).getMarkerOptions());
        TextView title = map.getMapView().findViewById(R.id.tv_title);
        assertEquals("Trattoria", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());

        map.hideCallout();
        // Checked without idling, so the hidden event must arrive during hideCallout.
        assertTrue(recorder.events.get(2) instanceof CalloutHiddenEvent);

        final Bitmap[] snapshot = new Bitmap[1];
        map.getSnapshot(new SnapshotReadyListener() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                snapshot[0] = bitmap;
            }

            @Override
            public void onSnapshotError(Throwable e) {
            }
        });
        // Up to 100 rounds of 20 ms, about 2 s, for the snapshot to be delivered.
        for (int i = 0; i < 100 && snapshot[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The snapshot has the same width and height as the MapView.
        assertEquals(map.getMapView().getWidth(), snapshot[0].getWidth());
        assertEquals(map.getMapView().getHeight(), snapshot[0].getHeight());
    }

    @Test
    public void aDragStartingOnAMarkerMovesTheMapAndATapClicksIt() {
        MapFacade map = openMap();
        CalloutRecorder recorder = new CalloutRecorder();
        map.addOnCalloutListener(recorder);
        map.addMarker(new MarkerOptions(MILAN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MapView mapView = map.getMapView();
        // The marker's bottom centre is on Milan, the centre of the view.
        float x = mapView.getWidth() / 2f;
        // Ten pixels above the centre lands on the marker's view rather than on its bottom edge.
        float y = mapView.getHeight() / 2f - 10;

        long time = SystemClock.uptimeMillis();
        dispatch(mapView, time, time, MotionEvent.ACTION_DOWN, x, y);
        // Down and up at the same point 20 ms apart are a tap, which must record exactly one
        // event, the click.
        dispatch(mapView, time, time + 20, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, recorder.events.size());
        assertTrue(recorder.events.get(0) instanceof MarkerClickedEvent);

        // A second of the clock separates the drag from the tap before it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        time = SystemClock.uptimeMillis();
        dispatch(mapView, time, time, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            // Ten steps of 20 px, 100 ms apart, drag the finger 200 px to the left over one
            // second.
            dispatch(mapView, time, time + 100 * i, MotionEvent.ACTION_MOVE, x - 20 * i, y);
        }
        dispatch(mapView, time, time + 1100, MotionEvent.ACTION_UP, x - 200, y);
        shadowOf(Looper.getMainLooper()).idle();
        // No new event: a drag that starts on the marker does not click it.
        assertEquals(1, recorder.events.size());
        // The whole drag moved the map, including the part the marker had seen.
        double degreesPerPixel = 360.0 / MapConvertor.mapSize(14);
        // Dragging 200 px to the left moves the centre east by 200 pixels of level 14, within two
        // pixels.
        assertEquals(MILAN.longitude + 200 * degreesPerPixel, map.getCenterCoordinates().longitude, 2 * degreesPerPixel);
    }

    @Test
    public void followModeCentresTheMapOnEachFix() {
        // The permission is granted before the map opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        MapFacade map = openMap();
        FixRecorder fixes = new FixRecorder();
        map.addOnLocationChangedListener(fixes);
        map.setUserTrackingMode(UserTrackingMode.Follow);

        Location turin = new Location(LocationManager.GPS_PROVIDER);
        turin.setLatitude(45.0703);
        turin.setLongitude(7.6869);
        turin.setAccuracy(10);
        turin.setTime(System.currentTimeMillis());
        // The fix carries the current clock time, as a live fix would.
        turin.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Every provider is enabled and given the same fix, so whichever provider the map listens
        // to receives it.
        for (String provider : locationManager.getAllProviders()) {
            shadowOf(locationManager).setProviderEnabled(provider, true);
            Location fix = new Location(turin);
            fix.setProvider(provider);
            shadowOf(locationManager).simulateLocation(fix);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(fixes.fixes.isEmpty());
        assertEquals(turin.getLatitude(), map.getCenterCoordinates().latitude, 0.001);
        assertEquals(turin.getLongitude(), map.getCenterCoordinates().longitude, 0.001);
        // The last known location must be the fix itself, so no tolerance is allowed.
        assertEquals(turin.getLatitude(), map.getLastKnownLocation().getLatitude(), 0);
    }

    static void dispatch(View view, long downTime, long time, int action, float x, float y) {
        // The clock is moved on to the event's time, never back, so SystemClock agrees with the
        // event's timestamps.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, time - SystemClock.uptimeMillis())));
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    MapFacade openMap() {
        // setup takes the activity through create, start and resume.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The fragment transaction needs the container's id to place the fragment.
        container.setId(View.generateViewId());
        activity.setContentView(container);
        MapFragment fragment = MapFragment.newInstance(MapOptions.Builder.create().setLatLng(MILAN).setZoom(14).build());
        // commitNow adds the fragment before returning, so getMap can be read after the looper is
        // idled.
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getMap();
    }

    /**
     * Depth-first search returning the first view whose tag equals the given object, or null if
     * none matches; the tag must not be null.
     */
    static View findTagged(View view, Object tag) {
        if (tag.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTagged(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
