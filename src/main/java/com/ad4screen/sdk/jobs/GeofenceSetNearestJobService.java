/*
 * Recalculates the nearest geofences as a job. It uses the shared A4S context and asks its
 * geofence manager to refresh with the same flags that GeofenceMessageJobService uses after a
 * LIMIT exit. The job finishes before onStartJob returns, and it stops early, without
 * rescheduling, when the context is not yet available.
 */
package com.ad4screen.sdk.jobs;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.ad4screen.sdk.A4SService;
import com.ad4screen.sdk.Log;

public class GeofenceSetNearestJobService extends JobService {

    private static final String logTag = GeofenceSetNearestJobService.class.getSimpleName();

    private A4SService.A4SContext context;

    @Override
    public boolean onStartJob(JobParameters params) {

        Log.debug(logTag + "|started");

        context = A4SService.getA4SContext();
        if (context == null) {
            Log.warn(logTag + "|A4SContext is null. Cancelling job");
            jobFinished(params, false);
            return false;
        }

        recalculateNearest();

        Log.debug(logTag + "|finishing");
        jobFinished(params, false);

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.debug(logTag + "|stopped");
        return true;
    }

    private void recalculateNearest() {

        try {

            // Any exception from the refresh is logged and swallowed, so onStartJob still reaches
            // jobFinished.
            context.getGeofenceManager().refreshNearestGeofences(true, false);

        } catch (Exception e) {
            Log.error(logTag + "|" + e.getMessage());
        }

    }
}
