/*
 * Started service that replays mock locations into MichelinLocationService. Each start command
 * records either one location to repeat or a trace file name plus a delay, binds to the location
 * service in mock mode, and replaces any running replay thread. The thread reads the trace from
 * assets or app storage and broadcasts its first and last points. It then builds an Android
 * Location per point and posts it to the main thread for injection, pausing for the delay between
 * points. When the trace ends, the service stops itself, and onDestroy stops the thread and
 * unbinds.
 */
package com.garvetor.android.michelinlocation.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetManager;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.garvetor.android.michelinlocation.domain.MockLocation;
import com.garvetor.android.michelinlocation.listener.LocationChangedListener;
import com.garvetor.android.michelinlocation.listener.SensorChangedListener;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.android.michelinlocation.util.TraceParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MockLocationProviderService extends Service implements LocationChangedListener, SensorChangedListener {

    public static final String KEY_FILENAME = "KEY_FILENAME";
    public static final String MOCK_SPEED = "MOCK_SPEED";
    public static final String GUIDANCE_START_LOCATION = "guidance_start_location";
    public static final String GUIDANCE_END_LOCATION = "guidance_end_location";
    public static final String ACTION_MOCK_STARTED = "ACTION_MOCK_STARTED";
    public static final String ACTION_MOCK_READ_ERROR = "ACTION_READ_ERROR";
    /**
     * Default pause in ms between injected points, passed to Object.wait.
     */
    public static final int MOCK_READ_SPEED_DEFAULT_DELAY = 300;
    private MichelinLocationServiceConnector michelinLocationServiceConnector;
    private BroadCastThread thread = null;
    private String filename;
    /**
     * Read by the replay thread; with 300, a 100-point trace takes about 30 s to replay.
     */
    private int mock_speed = MOCK_READ_SPEED_DEFAULT_DELAY;
    private MockLocation locationToInject;

    private Handler handler;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here on the main thread, so runnables posted from the replay thread run on the
        // main thread.
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (thread != null) {
            thread.stopThread();
        }

        if (michelinLocationServiceConnector != null) {
            michelinLocationServiceConnector.doUnbindService();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // A single-location extra takes precedence, and the file name is read only without it. An
        // earlier location keeps its value when none is given.
        MockLocation locationToInject = intent.getParcelableExtra("locationToInject");
        if(locationToInject != null) {
            this.locationToInject = locationToInject;
            this.filename = null;
        } else {
            this.filename = intent.getStringExtra(KEY_FILENAME);
        }
        mock_speed = intent.getIntExtra(MOCK_SPEED, MOCK_READ_SPEED_DEFAULT_DELAY);
        // A new connector is made on every start command. This service's own callbacks are empty;
        // the binding serves only to reach the location service for injection.
        if (michelinLocationServiceConnector != null) {
            michelinLocationServiceConnector.doUnbindService();
        }
        michelinLocationServiceConnector = new MichelinLocationServiceConnector(this, this, this);
        michelinLocationServiceConnector.doBindServiceForMockLocation();


        // Stopping the old thread first keeps two replays from injecting at once; the old one
        // exits at its next check of stopped.
        if (thread != null) {
            thread.stopThread();
        }
        thread = new BroadCastThread();
        thread.start();

        // The system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    private List<MockLocation> readTrace(String filename) {
        List<MockLocation> trace = readTraceFromAsset(filename);

        // Assets under plist/ are tried first, and the app's plist directory is the fallback. A
        // trace with fewer than 2 points broadcasts a read error but is still returned.
        if (trace == null || trace.isEmpty()) {
            trace = readTraceFromSdcard(filename);
        }

        if (trace == null || trace.size() < 2) {
            broadCastReadMockError();
        }

        return trace;
    }

    private List<MockLocation> readTraceFromAsset(String filename) {
        try {
            AssetManager am = getAssets();
            InputStream is = am.open("plist/" + filename);
            return TraceParser.parse(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private List<MockLocation> readTraceFromSdcard(String filename) {
        // readPath returns null for a missing file. new File(null) then throws, the exception is
        // ignored, and the empty list yields null, as does a plist without an array.
        String str = readPath(filename);
        List<MockLocation> addrs = new ArrayList<>();
        try {
            File f = new File(str);
            InputStream is = new BufferedInputStream(new FileInputStream(f));
            addrs = TraceParser.parse(is);
        } catch (Exception ignored) {
        }
        if (addrs == null || addrs.isEmpty()) {
            return null;
        }
        return addrs;
    }

    public String readPath(String filename) {
        File dir = TraceParser.getDirectoryForPlist(this.getApplicationContext());
        String filepath = dir.getAbsolutePath() + File.separator + filename;
        String text = null;
        File f = new File(filepath);
        if (f.exists() && f.isFile()) {
            text = f.getAbsolutePath();
        }
        return text;
    }

    public static Location buildLocation(MockLocation mockLocation) {
        // The time is set to now rather than taken from the trace, so each injected fix looks
        // fresh.
        Location location = new Location("fakelocation");
        location.setLatitude(mockLocation.latitude);
        location.setLongitude(mockLocation.longitude);
        location.setAccuracy((float) mockLocation.horizontalAccuracy);
        location.setSpeed((float) mockLocation.speed);
        location.setTime(System.currentTimeMillis());
        location.setBearing((float) mockLocation.course);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            location.setElapsedRealtimeNanos(System.nanoTime());
        }
        return location;
    }

    @Override
    public void onLocationReceived(Location location, LocationProvider.Name locationName) {

    }

    @Override
    public void onSensorChanged(int azimuth, int accuracy) {

    }

    private void broadCastMockLocationStarted(List<MockLocation> trace) {
        if (trace != null && !trace.isEmpty()) {
            Intent intent = new Intent(ACTION_MOCK_STARTED);
            intent.putExtra(GUIDANCE_START_LOCATION, buildLocation(trace.get(0)));
            intent.putExtra(GUIDANCE_END_LOCATION, buildLocation(trace.get(trace.size() - 1)));
            sendBroadcast(intent);
        }
    }

    private void broadCastReadMockError() {
        Intent intent = new Intent(ACTION_MOCK_READ_ERROR);
        sendBroadcast(intent);
    }

    private class BroadCastThread extends Thread {

        private volatile boolean stopped;

        @Override
        public void run() {
            // A single-location command has no trace to read.
            List<MockLocation> trace = filename != null ? readTrace(filename) : null;

            // With a trace, each point is injected once; without one, the single location is
            // re-injected after every delay until the thread is stopped. The start broadcast is
            // skipped if a stop has already happened.
            if ((trace != null && !trace.isEmpty()) || locationToInject != null) {
                if (trace != null) {
                    if (!stopped) {
                        broadCastMockLocationStarted(trace);
                    }
                    pushMockLocations(trace);
                } else {
                    pushMockLocation(locationToInject);
                }
            }
            stopIfNotStoppedBeforeEnd();
        }

        private void stopIfNotStoppedBeforeEnd() {
            // Only a natural end stops the service. A thread stopped by onDestroy or by a new
            // start command must not end the replay that replaced it.
            if (!stopped) {
                stopSelf();
            }
        }

        private void pushMockLocations(List<MockLocation> trace) {
            for (MockLocation mockLocation : trace) {
                // A true return means stopped, which ends the loop before the remaining points.
                if (injectLocationToMichelinLocationService(mockLocation)) {
                    break;
                }
            }
        }

        private void pushMockLocation(MockLocation mockLocation) {
            while (!injectLocationToMichelinLocationService(mockLocation)) {
                // Inject location into MichelinLocationService until the thread is stopped.
            }
        }

        /**
         * @param mockLocation location to be injected into MichelinLocationService.
         * @return true, if service has been stopped and thread must be terminated. False otherwise.
         */
        private boolean injectLocationToMichelinLocationService(MockLocation mockLocation) {
            if (stopped) {
                return true;
            }
            final Location androidLocation = buildLocation(mockLocation);
            try {
                // The service is looked up again inside the runnable. A point is silently dropped
                // while the connector has not yet connected, though the pause still happens.
                if (michelinLocationServiceConnector != null &&
                        michelinLocationServiceConnector.getMichelinLocationService() != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                michelinLocationServiceConnector.getMichelinLocationService().injectLocation(androidLocation);
                            } catch (Exception e) {
                                // Ignore injection failures
                            }
                        }
                    });
                }
                synchronized (this) {
                    // The pause uses wait on the thread object. A delay of 0 means no pause, since
                    // wait(0) would last until a notify that never comes.
                    if (mock_speed > 0) {
                        this.wait(mock_speed);
                    }
                }
            } catch (InterruptedException | SecurityException ignored) {
            }
            // Returns false after a pause, even an interrupted one, so interruption only shortens
            // the wait before the next point.
            return false;
        }

        /**
         * Only sets the flag. The thread notices it before injecting the next point, so up to one
         * pause may pass first.
         */
        public void stopThread() {
            stopped = true;
        }
    }
}
