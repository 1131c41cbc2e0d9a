package com.gardevio.module.jobscheduler;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.gardevio.daemon.DaemonManager;

/** The periodic job: restarts the services the watchdog keeps. */
public class JobSchedulerService extends JobService {

    /** What to schedule: the job id and its period (ms). */
    public static final class JobInfo {
        static final int DEFAULT_ID = 0x5a7b;

        public long periodic = 15 * 60 * 1000L;
        public int customId = DEFAULT_ID;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        DaemonManager.restartServices(this);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
