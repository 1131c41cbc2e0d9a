/*
 * Schedules a periodic task through PlutoGcmService when Google Play services and the GCM task
 * classes are present. start checks availability first, then looks up GcmNetworkManager and
 * GcmTaskService by reflection. If either check fails, it stores the reason in modelName and
 * returns false. Otherwise it builds a Scheduler, applies the optional period and task id from
 * params, and returns the scheduler's own result.
 */
package com.gardevio.gcm.scheduler;

import android.content.Context;

import com.gardevio.core.BaseDaemon;
import com.gardevio.core.ParamMap;
import com.gardevio.core.ProcessConfig;
import com.gardevio.gcm.GcmAvailability;
import com.gardevio.gcm.PlutoGcmService;

public class GcmSchedulerModule extends BaseDaemon {
    public static final String className = GcmSchedulerModule.class.getName();

    public static final class GcmModuleInfo extends ProcessConfig {

        @Override
        public final String getModelName() {
            return className;
        }
    }

    @Override
    public final boolean start(Context context, ParamMap params) {
        if (!GcmAvailability.isAvailable(context)) {
            modelName = "isGooglePlayServicesAvailable = false";
            return false;
        }

        try {
            // Looking the classes up here makes a missing GCM library return false with the
            // exception message, before the Scheduler touches those types.
            Class.forName("com.google.android.gms.gcm.GcmNetworkManager");
            Class.forName("com.google.android.gms.gcm.GcmTaskService");
        } catch (ClassNotFoundException e) {
            modelName = e.getMessage();
            return false;
        }

        PlutoGcmService.Scheduler scheduler = new PlutoGcmService.Scheduler(context);

        long periodic = PlutoGcmService.DEFAULT_PERIOD;
        if (params != null) {
            // The param is read in milliseconds and passed on in seconds; for example 900000
            // becomes 900, and 0 or negative falls back to DEFAULT_PERIOD.
            periodic = params.getLong("periodic");
            if (periodic <= 0) {
                periodic = PlutoGcmService.DEFAULT_PERIOD;
            } else {
                // convert ms => s
                periodic = periodic / 1000;
            }

            int customId = params.getInt("custom_id");
            // A custom_id of 0 or below keeps the Scheduler's own taskId.
            if (customId > 0) {
                scheduler.taskId = customId;
            }
        }

        return scheduler.schedule(scheduler.taskId, periodic);
    }

    @Override
    public final boolean isAvailable(Context context) {
        return PlutoGcmService.isAvailable(context);
    }
}
