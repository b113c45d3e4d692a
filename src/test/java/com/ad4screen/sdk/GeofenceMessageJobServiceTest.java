/*
 * Runs the geofence message job service under Robolectric with an exit event and checks that it
 * updates the stored geofence. The test registers geofence g1 through the resolver and builds
 * JobParameters by reflection, carrying the payload as transient extras. It then starts the job
 * and reads g1 back to check the detection count, the last transition, the distance from the
 * triggering location, and that the job finished.
 */
package com.ad4screen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobParameters;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.ad4screen.sdk.jobs.GeofenceMessageJobService;
import com.ad4screen.sdk.plugins.model.Geofence;
import com.ad4screen.sdk.provider.A4SGeofenceResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GeofenceMessageJobServiceTest {

    /** JobParameters has no public constructor: fill its widest one by parameter type. */
    private static JobParameters params(Bundle transientExtras) throws Exception {
        // Picks the constructor with the most parameters; on a tie the first one found stays.
        Constructor<?> widest = null;
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            if (widest == null || c.getParameterCount() > widest.getParameterCount()) widest = c;
        }
        Class<?>[] types = widest.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // Ints get 1, booleans false, a PersistableBundle a new one and a Bundle the given
            // extras; any other type is left null.
            if (types[i] == int.class) args[i] = 1;
            else if (types[i] == boolean.class) args[i] = false;
            else if (types[i] == PersistableBundle.class) args[i] = new PersistableBundle();
            else if (types[i] == Bundle.class) args[i] = transientExtras;
        }
        widest.setAccessible(true);
        return (JobParameters) widest.newInstance(args);
    }

    @Test
    public void exitUpdatesTheGeofence() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Obtains the SDK instance for the application before the resolver and the job use it.
        A4S.get(context);
        A4SGeofenceResolver resolver = new A4SGeofenceResolver(context);
        resolver.updateGeofences(Collections.singletonList(new Geofence("g1", 45.7640, 4.8357)));

        Bundle geofence = new Bundle();
        geofence.putString("triggeringLocation", "{\"provider\":\"fused\",\"latitude\":45.7578,\"longitude\":4.8320,\"time\":1000}");
        // Besides g1, the ids include an unknown one and LIMIT; the assertions check only g1.
        geofence.putStringArray("ids", new String[] {"g1", "unknown", "LIMIT"});
        geofence.putInt("transition", Geofence.GEOFENCE_TRANSITION_EXIT);
        Bundle extras = new Bundle();
        extras.putBundle("com.ad4screen.sdk.extra.GEOFENCE_PAYLOAD", geofence);

        GeofenceMessageJobService service = Robolectric.setupService(GeofenceMessageJobService.class);
        assertTrue(service.onStartJob(params(extras)));

        Geofence g = resolver.getGeofenceByClientId("g1");
        assertEquals(1, g.getDetectedCount());
        assertEquals("exit", g.getLastTransition());
        float[] d = new float[1];
        Location.distanceBetween(45.7578, 4.8320, 45.7640, 4.8357, d);
        // The expected distance comes from the same two points through the platform formula,
        // within half a metre.
        assertEquals(d[0], g.getDistance(), 0.5);
        // The service must mark the job finished as well as return true.
        assertTrue(shadowOf(service).getIsJobFinished());
    }
}
