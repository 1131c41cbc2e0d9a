package com.gardevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import com.gardevio.core.ProcessConfigSet;
import com.gardevio.daemon.DaemonManager;
import com.gardevio.gcm.PlutoGcmService;
import com.gardevio.gcm.scheduler.GcmSchedulerModule;
import com.gardevio.module.jobscheduler.JobSchedulerService;
import com.gardevio.module.jobscheduler.task.JobSchedulerModule;

import java.util.List;

import org.dorravio.library.CloudService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaemonManagerTest {

    /** The watchdog schedules the periodic job, and the job restarts the kept service. */
    @Test
    public void watchdogSchedulesJobThatRestartsKeptService() {
        Application app = RuntimeEnvironment.getApplication();
        // Services the application's own start asked for are not this test's.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        ProcessConfigSet set = new ProcessConfigSet();
        set.keepServices.add(CloudService.class.getName());
        DaemonManager.startWatchdog(app, set
                .addConfig(new GcmSchedulerModule.GcmModuleInfo())
                .addConfig(new JobSchedulerModule.JobSchedulerModuleInfo()));
        shadowOf(Looper.getMainLooper()).idle();

        // No Play services here: the GCM module reports itself unavailable.
        assertFalse(PlutoGcmService.isAvailable(app));
        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(JobSchedulerService.class.getName(), jobs.get(0).getService().getClassName());
        assertEquals(DaemonManager.PERIOD, jobs.get(0).getIntervalMillis());

        // The watchdog started the kept service once; the job starts it again.
        Intent first = shadowOf(app).getNextStartedService();
        assertEquals(CloudService.class.getName(), first.getComponent().getClassName());
        Robolectric.buildService(JobSchedulerService.class).create().get().onStartJob(null);
        Intent again = shadowOf(app).getNextStartedService();
        assertEquals(CloudService.class.getName(), again.getComponent().getClassName());
    }
}
