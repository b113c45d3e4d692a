package com.telsavel.restaurants;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ReplacementServer;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The host's part of a run under Robolectric: starts the replacement web server, grants the location permissions, gives the device a
 * position, starts an activity and every activity the app starts after it, lets the main looper and
 * the app's background work run, and shows each screen (its class, its visible texts and a PNG).
 */
public class AppHost {

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Activity> screens = new ArrayList<Activity>();
    /** How many quiet rounds of 20 ms end a wait; the start command waits longer for the web's answers. */
    public int quietRounds = 5;

    /** Where each screen's PNG goes; none is written when null (the tests). */
    public File screenDir;

    public AppHost(double latitude, double longitude) {
        try {
            System.out.println("== replacement server: " + ReplacementServer.start());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The native graphics runtime fills its JNI constants on first use with the JNIEnv of the thread that asked last: two app
        // threads decoding their first pictures at once abort the JVM ("Class not found: java/nio/..."). The main thread fills them.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        this.latitude = latitude;
        this.longitude = longitude;
        reportPosition();
    }

    private final double latitude;
    private final double longitude;

    /** The device reports its position, as it keeps doing while the app listens. */
    private void reportPosition() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(lm).setProviderEnabled(provider, true);
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setAccuracy(10);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(location);
        }
    }

    /** Starts the activity the intent names (or resolves) and follows what it starts; returns the last screen. */
    public Activity start(Intent intent) {
        Activity last = null;
        LinkedList<Intent> pending = new LinkedList<Intent>();
        pending.add(intent);
        while (!pending.isEmpty()) {
            intent = pending.removeFirst();
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
            if (name == null && intent.resolveActivity(app.getPackageManager()) != null) {
                name = intent.resolveActivity(app.getPackageManager()).getClassName();
            }
            if (name == null) {
                System.out.println("== intent for another app: " + intent);
            } else {
                last = open(name, intent);
            }
            pending.addAll(startedSinceLastCall());
        }
        return last;
    }

    /** Starts the program from its launcher and returns its main screen. */
    public MRO_MainActivity startMain() {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (Activity screen : screens) {
            if (screen instanceof MRO_MainActivity) {
                return (MRO_MainActivity) screen;
            }
        }
        throw new AssertionError("no main screen in " + screens);
    }

    /** The last activity the app asked to start, if any. */
    public Intent nextStarted() {
        List<Intent> started = startedSinceLastCall();
        return started.isEmpty() ? null : started.get(started.size() - 1);
    }

    /** The activities the app asked to start since the last call, in the order it asked. */
    public List<Intent> startedSinceLastCall() {
        settle();
        LinkedList<Intent> started = new LinkedList<Intent>();
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            started.addFirst(next);
        }
        for (Activity screen : screens) {
            for (Intent next = shadowOf(screen).getNextStartedActivity(); next != null; next = shadowOf(screen).getNextStartedActivity()) {
                started.addFirst(next);
            }
        }
        return started;
    }

    @SuppressWarnings("unchecked")
    private Activity open(String className, Intent intent) {
        try {
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity((Class<? extends Activity>) Class.forName(className), intent).setup();
            Activity activity = controller.get();
            screens.add(activity);
            settle();
            show(activity);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the app's background work and its answers are done. */
    public void settle() {
        reportPosition();
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < quietRounds; i++) {
            // Busy too while an AsyncTask (the splash's database copy, a list refresh) still runs.
            // and while the screen has posted work due within a second (the clock runs along).
            long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle()
                    || ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0
                    || (next > 0 && next - SystemClock.uptimeMillis() <= 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Prints the screen's class and visible texts and writes its PNG to target/screens. */
    public void show(Activity activity) {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        System.out.println("== screen " + screens.size() + ": " + activity.getClass().getName());
        System.out.println("   texts: " + texts);
        if (screenDir != null && root.getWidth() > 0 && root.getHeight() > 0) {
            screenDir.mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(screenDir, String.format("%02d-%s.png", screens.size(), activity.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.out.println("   png: " + file);
        }
    }

    public static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
