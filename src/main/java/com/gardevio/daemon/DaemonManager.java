package com.gardevio.daemon;

import android.content.Context;
import android.content.Intent;

import com.gardevio.core.BaseDaemon;
import com.gardevio.core.ParamMap;
import com.gardevio.core.ProcessConfig;
import com.gardevio.core.ProcessConfigSet;
import com.gardevio.core.StatsReport;

import java.util.HashSet;
import java.util.Set;

/**
 * Keep-alive watchdog: remembers the services to keep, starts them, and starts every configured
 * daemon module that is available here; the modules restart the services later.
 */
public final class DaemonManager {

    private static final String PREFS = "daemon_config";
    private static final String KEY_SERVICES = "keep_services";

    /** Period of the modules' restarts: 15 minutes. */
    public static final long PERIOD = 15 * 60 * 1000L;

    private DaemonManager() {
    }

    public static void startWatchdog(Context context, ProcessConfigSet configSet) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putStringSet(KEY_SERVICES, new HashSet<>(configSet.keepServices)).apply();
        restartServices(app);
        for (ProcessConfig config : configSet.configs) {
            String name = config.getModelName();
            try {
                BaseDaemon daemon = (BaseDaemon) Class.forName(name).newInstance();
                if (!daemon.isAvailable(app)) {
                    continue;
                }
                ParamMap params = new ParamMap();
                params.put("model_name", name);
                params.put("periodic", PERIOD);
                if (!daemon.start(app, params)) {
                    StatsReport.Events.logEvent(StatsReport.Events.buildStartFail(name, "start failed"));
                }
            } catch (Exception e) {
                StatsReport.Events.logEvent(StatsReport.Events.buildStartFail(name, String.valueOf(e)));
            }
        }
    }

    /** Starts every service the watchdog keeps. */
    public static void restartServices(Context context) {
        Set<String> services = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getStringSet(KEY_SERVICES, new HashSet<String>());
        for (String service : services) {
            try {
                context.startService(new Intent().setClassName(context, service));
            } catch (Exception e) {
                // not allowed in the background now; the next run tries again
            }
        }
    }
}
