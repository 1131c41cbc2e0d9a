package com.gardevio.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.gardevio.daemon.DaemonManager;

import java.lang.reflect.Method;

/**
 * GCM network-manager keep-alive: each periodic task restarts the kept services. The GCM library is
 * reached by reflection, so without it nothing is scheduled.
 */
public class PlutoGcmService extends Service {

    /** Default period in seconds (15 minutes). */
    public static final long DEFAULT_PERIOD = 15 * 60L;

    public static boolean isAvailable(Context context) {
        if (!GcmAvailability.isAvailable(context)) {
            return false;
        }
        try {
            Class.forName("com.google.android.gms.gcm.GcmNetworkManager");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DaemonManager.restartServices(this);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public static final class Scheduler {

        private final Context context;

        public int taskId = 0x5a7a;

        public Scheduler(Context context) {
            this.context = context;
        }

        /** Schedules a periodic task of the given period (seconds); false when GCM refuses it. */
        public boolean schedule(int taskId, long periodSeconds) {
            try {
                Class<?> managerClass = Class.forName("com.google.android.gms.gcm.GcmNetworkManager");
                Object manager = managerClass.getMethod("getInstance", Context.class).invoke(null, context);
                Class<?> builderClass = Class.forName("com.google.android.gms.gcm.PeriodicTask$Builder");
                Object builder = builderClass.newInstance();
                builderClass.getMethod("setService", Class.class).invoke(builder, PlutoGcmService.class);
                builderClass.getMethod("setTag", String.class).invoke(builder, String.valueOf(taskId));
                builderClass.getMethod("setPeriod", long.class).invoke(builder, periodSeconds);
                builderClass.getMethod("setUpdateCurrent", boolean.class).invoke(builder, true);
                Object task = builderClass.getMethod("build").invoke(builder);
                Method schedule = null;
                for (Method method : managerClass.getMethods()) {
                    if ("schedule".equals(method.getName()) && method.getParameterTypes().length == 1) {
                        schedule = method;
                    }
                }
                if (schedule == null) {
                    return false;
                }
                schedule.invoke(manager, task);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
