/*
 * Processes a geofence transition that arrives as a job. It takes the geofence payload bundle from
 * the job's transient extras and rebuilds the triggering Location from the JSON in that bundle.
 * The location is stored, the matching geofence records are updated, and then the location goes to
 * the location handler and the full extras go to the geofence message handler. handleGeofences
 * looks up each triggered client id, updates its detection count, device position, distance, time
 * and last transition, and writes all of these back in one batch. An exit that includes the
 * reserved LIMIT id also triggers a refresh of the nearest geofences.
 */
package com.ad4screen.sdk.jobs;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.location.Location;
import android.os.Bundle;

import com.ad4screen.sdk.A4SService;
import com.ad4screen.sdk.Log;
import com.ad4screen.sdk.common.DateProvider;
import com.ad4screen.sdk.location.LocationStore;
import com.ad4screen.sdk.plugins.model.Geofence;
import com.ad4screen.sdk.provider.A4SGeofenceResolver;
import com.ad4screen.sdk.service.modules.inapp.GeoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceMessageJobService extends JobService {

    private static final String logTag = GeofenceMessageJobService.class.getSimpleName();

    /**
     * Set on each onStartJob call; kept in fields so the helper method can reach the context
     * without extra parameters.
     */
    private Bundle transientExtras;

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

        // Transient extras are not persisted by JobScheduler, so they are only present on the job
        // instance that was scheduled in this process.
        transientExtras = params.getTransientExtras();

        Bundle mSavedGeofence = transientExtras.getBundle("com.ad4screen.sdk.extra.GEOFENCE_PAYLOAD");
        // With no payload the job is finished here, and the null check on the next block skips all
        // parsing.
        if (mSavedGeofence == null) {
            Log.warn(logTag + "|Geofence bundle is null. Cannot process geofence message");
            Log.debug(logTag + "|finishing");
            jobFinished(params, false);
        }

        if (mSavedGeofence != null && mSavedGeofence.containsKey("triggeringLocation")) {
            try {
                JSONObject jTriggeringLocation = new JSONObject(mSavedGeofence.getString("triggeringLocation"));
                // Starts with provider "fused"; a provider given in the JSON replaces it.
                Location triggeringLocation = new Location("fused");

                // org.json's isNull is true for missing keys as well as JSON nulls, so each absent
                // field keeps the Location default.
                if (!jTriggeringLocation.isNull("provider")){
                    triggeringLocation.setProvider((jTriggeringLocation).getString("provider"));
                }
                if (!jTriggeringLocation.isNull("latitude")){
                    triggeringLocation.setLatitude(jTriggeringLocation.getDouble("latitude"));
                }
                if (!jTriggeringLocation.isNull("longitude")){
                    triggeringLocation.setLongitude(jTriggeringLocation.getDouble("longitude"));
                }
                if (!jTriggeringLocation.isNull("altitude")){
                    triggeringLocation.setAltitude(jTriggeringLocation.getDouble("altitude"));
                }
                if (!jTriggeringLocation.isNull("accuracy")){
                    // Accuracy, bearing and speed are narrowed from double to float to match the
                    // Location setters.
                    triggeringLocation.setAccuracy((float)jTriggeringLocation.getDouble("accuracy"));
                }
                if (!jTriggeringLocation.isNull("bearing")){
                    triggeringLocation.setBearing((float) jTriggeringLocation.getDouble("bearing"));
                }
                if (!jTriggeringLocation.isNull("speed")){
                    triggeringLocation.setSpeed((float) jTriggeringLocation.getDouble("speed"));
                }
                if (!jTriggeringLocation.isNull("time")){
                    triggeringLocation.setTime(jTriggeringLocation.getLong("time"));
                }

                // The location is saved before the geofences are updated, so both the stored
                // location and the computed distances come from the same point.
                LocationStore.getInstance(context.getContext()).saveLocation(triggeringLocation);

                handleGeofences(mSavedGeofence, triggeringLocation);

                context.getLocationHandler().updateLocation(triggeringLocation);

                context.getGeofenceMessageHandler().handleMessage(transientExtras);

                Log.debug(logTag + "|finishing");
                jobFinished(params, false);

            } catch (JSONException e) {
                Log.error(logTag + "|Error while parsing triggeringLocation information, aborting...");
            }
        }

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.debug(logTag + "|stopped");
        // Returning true from onStopJob asks JobScheduler to reschedule the job.
        return true;
    }

    /**
     * Handle new enter/exit locations.
     */
    private void handleGeofences(Bundle geofencePayload, Location location) {
        // The payload carries the triggered client ids and one transition code that applies to all
        // of them.
        String[] ids = geofencePayload.getStringArray("ids");
        int transition = geofencePayload.getInt("transition");

        if (ids != null) {
            // One timestamp is shared by every geofence in this batch.
            Date now = DateProvider.getInstance().now();

            List<Geofence> updatedGeofences = new ArrayList<>(ids.length);

            A4SGeofenceResolver r = new A4SGeofenceResolver(context.getContext());
            List<String> geofencesList = Arrays.asList(ids);
            for (String id : geofencesList) {
                // LIMIT is skipped here but checked again after the loop to decide whether to
                // refresh.
                if (id.equals("LIMIT")) { //LIMIT is a key word, it's not a client id
                    continue;
                }
                Log.debug(logTag + "|handleGeofences id=" + id);
                Geofence g = r.getGeofenceByClientId(id);
                // Ids without a stored geofence are dropped, so the update list can be shorter
                // than ids.
                if (g == null) {
                    Log.info(logTag + "|handleGeofences geofence(" + id + ") is not yet in DB, ignore it");
                    continue;
                }

                double d = GeoUtils.distance(location, g);
                Log.debug(logTag + "|handleGeofences geofence(" + id + ") distance: " + String.format("%.02f", d) + ", lat: " + location.getLatitude() + ", long: " + location.getLongitude());
                g.setDetectedCount(g.getDetectedCount() + 1);
                g.setDeviceLatitude(location.getLatitude());
                g.setDeviceLongitude(location.getLongitude());
                g.setDistance(d);
                g.setDetectedTime(now);
                // Any transition code other than enter or exit leaves the stored last transition
                // unchanged.
                if (transition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                    g.setLastTransition("enter");
                } else if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                    g.setLastTransition("exit");
                }

                updatedGeofences.add(g);
            }

            // This also runs when the list is empty, for example when ids holds only LIMIT.
            r.updateGeofences(updatedGeofences);
            Log.debug(logTag + "|handleGeofences updated geofences: " + updatedGeofences.size());

            // Example: ids ["a","LIMIT"] with an exit transition. Geofence a has its count raised
            // by one and its last transition set to "exit", and then the nearest geofences are
            // recalculated.
            if (transition == Geofence.GEOFENCE_TRANSITION_EXIT && geofencesList.contains("LIMIT")) {
                // LIMIT geofence has been reached, we now need to refresh the list of nearest geofences
                Log.info(logTag + "|LIMIT geofence has been reached, recalculate nearest geofences");
                context.getGeofenceManager().refreshNearestGeofences(true, false);
            }
        }
    }
}
