/*
 * Schedules a job through JobSchedulerManager on API 21 and above. start posts a task to the main
 * looper that builds a JobInfo from params, registers an error-reporting callback wrapper and then
 * schedules the job. Below API 21 start returns false and posts nothing. isAvailable posts
 * JobSchedulerManager.stop and returns true. start also returns true as soon as the task is
 * posted, so scheduling errors surface only through the callback.
 */
package com.gardevio.module.jobscheduler.task;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gardevio.core.BaseDaemon;
import com.gardevio.core.ParamMap;
import com.gardevio.core.ProcessConfig;
import com.gardevio.core.StatsReport;
import com.gardevio.module.jobscheduler.JobCallback;
import com.gardevio.module.jobscheduler.JobSchedulerManager;
import com.gardevio.module.jobscheduler.JobSchedulerService;

public class JobSchedulerModule extends BaseDaemon {
    public static final String className = JobSchedulerModule.class.getName();

    public static final class JobSchedulerModuleInfo extends ProcessConfig {

        @Override
        public final String getModelName() {
            return className;
        }
    }

    @Override
    public final boolean isAvailable(final Context context) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                JobSchedulerManager.stop(context);
            }
        });

        return true;
    }

    @Override
    public final boolean start(final Context context, final ParamMap params) {
        // JobScheduler exists from API level 21, so older devices are refused before any Handler
        // is created.
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                JobSchedulerService.JobInfo jobInfo = new JobSchedulerService.JobInfo();
                // With null params the JobInfo keeps its defaults and no callback is registered.
                if (params != null) {
                    long periodic = params.getLong("periodic");
                    // A positive period is copied unchanged, with no millisecond-to-second
                    // conversion here; 0 or negative keeps the JobInfo default.
                    if (periodic > 0) {
                        jobInfo.periodic = periodic;
                    }

                    int customId = params.getInt("custom_id");
                    if (customId > 0) {
                        jobInfo.customId = customId;
                    }

                    Object cb = params.getObject("call_back");
                    // The wrapper is built inside the posted runnable, so a missing or empty
                    // "model_name" throws on the main thread rather than from start.
                    JobCallbackWrapper callback = new JobCallbackWrapper(params.getString("model_name"));
                    if (cb instanceof JobCallback) {
                        callback.delegate = (JobCallback) cb;
                    }

                    // Registration happens before schedule is called, so the wrapper is already in
                    // place when scheduling runs.
                    JobSchedulerManager.register(callback);
                }

                JobSchedulerManager.schedule(context, jobInfo);
            }
        });

        return true;
    }

    /**
     * Implements only onError: it forwards the message to the optional delegate, then logs a
     * start-fail event with moduleName and the message.
     */
    static final class JobCallbackWrapper implements JobCallback {
        private String moduleName;

        JobCallback delegate;

        public JobCallbackWrapper(String moduleName) {
            if (!TextUtils.isEmpty(moduleName)) {
                this.moduleName = moduleName;
            } else {
                throw new IllegalArgumentException("moduleName is null/empty");
            }
        }


        @Override
        public void onError(String errorMsg) {
            // call callback
            if (delegate != null) {
                delegate.onError(errorMsg);
            }

            StatsReport.Events.logEvent(StatsReport.Events.buildStartFail(moduleName, errorMsg));
        }
    }
}
