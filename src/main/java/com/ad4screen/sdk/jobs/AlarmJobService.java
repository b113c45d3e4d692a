/*
 * Handles a scheduled alarm as a JobScheduler job. It reads the alarm id from the job extras. If a
 * PushProvider is available, it passes the id on so the provider can show a local notification.
 * Otherwise it cancels that alarm through AlarmScheduler. All the work runs inside onStartJob, and
 * the job is marked finished before the method returns.
 */
package com.ad4screen.sdk.jobs;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.ad4screen.sdk.A4SService;
import com.ad4screen.sdk.Log;
import com.ad4screen.sdk.service.modules.alarm.AlarmScheduler;
import com.ad4screen.sdk.service.modules.push.PushProvider;

public class AlarmJobService extends JobService {

    private static final String logTag = AlarmJobService.class.getSimpleName();

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.debug(logTag + "|onStartJob");

        final A4SService.A4SContext context = A4SService.getA4SContext();

        if (context == null) {
            Log.error(logTag + "|A4SContext is null");
            jobFinished(params, false);
            return false;
        }

        // The instanceof test is also false when getPushProvider returns null, so a missing
        // provider takes the cancel branch.
        if (context.getPushProvider() instanceof PushProvider) {
            context.getPushProvider().handleLocalNotification(params.getExtras().getString("alarmId"));
        } else {
            Log.error(logTag + "|PushProvider is not implemented. Delete Alarm " + params.getExtras().getString("alarmId") + " from AlarmManager.");
            AlarmScheduler.getInstance(context).cancelAlarm(params.getExtras().getString("alarmId"));
        }

        // The job is finished and is not rescheduled.
        jobFinished(params, false);

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false from onStopJob tells JobScheduler not to retry the work.
        Log.debug(logTag + "|onStopJob");
        // Returning false: the job is not rescheduled.
        return false;
    }
}
