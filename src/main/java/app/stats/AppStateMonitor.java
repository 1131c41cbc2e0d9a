package app.stats;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;

import org.obvabex.common.utils.ProcessUtil;

/**
 * Turns the app's life into AppStateTracker events: the process start, the first activity started
 * (foreground) and the last one stopped (background, with its foreground time and live range), and
 * the screen going off after being on (screen-on duration).
 */
final class AppStateMonitor implements Application.ActivityLifecycleCallbacks {
    private final AppComponents components;
    private final String processName;
    private int started;
    private long foregroundSince;
    private long screenOnSince = SystemClock.elapsedRealtime();

    private AppStateMonitor(AppComponents components, String processName) {
        this.components = components;
        this.processName = processName;
    }

    static void start(Application app, final AppComponents components) {
        String processName = ProcessUtil.getCurrentProcessName();
        if (processName == null) {
            processName = app.getPackageName();
        }
        final AppStateMonitor monitor = new AppStateMonitor(components, processName);
        app.registerActivityLifecycleCallbacks(monitor);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                monitor.onScreen(Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
            }
        }, filter);
        Bundle bundle = monitor.event(0x4 | 0x10 | 0x2);
        bundle.putString("pro_s_n", processName);
        components.onStateEvent(bundle);
    }

    private Bundle event(int key) {
        Bundle bundle = new Bundle();
        bundle.putInt("a_bg_cad_key", key);
        bundle.putString("b_k_p_n", processName);
        return bundle;
    }

    void onScreen(boolean on) {
        long now = SystemClock.elapsedRealtime();
        if (on) {
            screenOnSince = now;
        } else if (screenOnSince > 0) {
            Bundle bundle = event(0x400);
            bundle.putLong("b_k_s_o_d_t", now - screenOnSince);
            screenOnSince = 0;
            components.onStateEvent(bundle);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            foregroundSince = System.currentTimeMillis();
            components.onStateEvent(event(0x200000 | 0x200));
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            long now = System.currentTimeMillis();
            Bundle bundle = event(0x100000 | 0x20 | 0x100 | 0x80 | 0x40 | 0x800);
            bundle.putLong("b_k_p_u_t", now - foregroundSince);
            bundle.putLong("b_k_s_t_p", foregroundSince);
            bundle.putLong("b_k_e_t_p", now);
            components.onStateEvent(bundle);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
