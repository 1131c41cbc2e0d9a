package com.hb;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.hb.proxy.IStatisticsLogger;

/**
 * The bundle (".bdl") updater. checkUpdate records a check (prefs "hummingbird") at most every six
 * hours unless forced, and logs it through the host's statistics logger.
 */
public final class HummingBird {

    public static final int EVENT_CHECK = 67289717;
    private static final long INTERVAL = 6 * 60 * 60 * 1000L;

    private static final HummingBird INSTANCE = new HummingBird();

    private volatile HummingBirdConfig config;
    private volatile boolean attached;

    private HummingBird() {
    }

    public static HummingBird get() {
        return INSTANCE;
    }

    public static Context getContext() {
        HummingBirdConfig c = INSTANCE.config;
        return c == null ? null : c.application;
    }

    /** First step, from Application.attachBaseContext. */
    public void attachBaseContext() {
        attached = true;
    }

    public void init(Application application, HummingBirdConfig hummingBirdConfig) {
        config = hummingBirdConfig;
    }

    public void checkUpdate(Context context, boolean force) {
        HummingBirdConfig c = config;
        if (context == null || c == null) {
            return;
        }
        android.content.SharedPreferences sp = context.getSharedPreferences("hummingbird", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        if (!force && now - sp.getLong("last_check", 0L) < INTERVAL) {
            return;
        }
        sp.edit().putLong("last_check", now).apply();
        IStatisticsLogger logger = c.getStatisticsLogger();
        if (logger != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "hb_check_update");
            bundle.putString("flag_s", String.valueOf(force));
            logger.logEvent(EVENT_CHECK, bundle);
        }
    }
}
