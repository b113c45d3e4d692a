/* Stand-in for the push SDK's alarm scheduler (not served here): cancels the jobs that fire an alarm. */
package com.ad4screen.sdk.service.modules.alarm;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.ad4screen.sdk.A4SService;

public class AlarmScheduler {

    private final Context context;

    private AlarmScheduler(Context context) {
        this.context = context;
    }

    public static AlarmScheduler getInstance(A4SService.A4SContext a4sContext) {
        return new AlarmScheduler(a4sContext.getContext());
    }

    /** Cancels every pending job whose "alarmId" extra is the given alarm. */
    public void cancelAlarm(String alarmId) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (alarmId != null && alarmId.equals(job.getExtras().getString("alarmId"))) {
                scheduler.cancel(job.getId());
            }
        }
    }
}
