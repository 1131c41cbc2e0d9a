package com.gardevio.module.jobscheduler;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

/** Schedules the periodic JobSchedulerService job that restarts the kept services. */
public final class JobSchedulerManager {

    private static volatile JobCallback callback;
    private static volatile int scheduledId = JobSchedulerService.JobInfo.DEFAULT_ID;

    private JobSchedulerManager() {
    }

    public static void register(JobCallback jobCallback) {
        callback = jobCallback;
    }

    public static void schedule(Context context, JobSchedulerService.JobInfo info) {
        try {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            JobInfo job = new JobInfo.Builder(info.customId, new ComponentName(context, JobSchedulerService.class))
                    .setPeriodic(info.periodic)
                    .build();
            if (scheduler.schedule(job) != JobScheduler.RESULT_SUCCESS) {
                error("schedule refused");
                return;
            }
            scheduledId = info.customId;
        } catch (Exception e) {
            error(String.valueOf(e));
        }
    }

    public static void stop(Context context) {
        try {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            scheduler.cancel(scheduledId);
        } catch (Exception e) {
            error(String.valueOf(e));
        }
    }

    private static void error(String message) {
        JobCallback cb = callback;
        if (cb != null) {
            cb.onError(message);
        }
    }
}
