package com.sellelia.aar.applock.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.sellelia.aar.applock.AppLockManager;
import com.sellelia.aar.applock.activity.AppUnlockPasswordActivity;
import com.sellelia.aar.applock.share.AppLockShare;
import com.sellelia.aar.applock.share.LockedAppStore;

/**
 * The lock monitor: reads the app in front from usage stats every half second and, when it is a
 * locked app that was not just unlocked, shows the unlock screen over it (extra_data = package).
 * An unlocked app stays open until another app comes to the front.
 */
public class AppLockService extends Service {
    static final long INTERVAL = 500L;
    private HandlerThread thread;
    private Handler handler;
    private String lastFront;
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkForeground();
            handler.postDelayed(this, INTERVAL);
        }
    };

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, AppLockService.class));
        } catch (Exception e) {
        }
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, AppLockService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLockManager.attach(this);
        thread = new HandlerThread("applock-monitor");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LockedAppStore.refresh();
        handler.removeCallbacks(check);
        handler.post(check);
        return START_STICKY;
    }

    void checkForeground() {
        String front = foregroundPackage();
        if (front == null || front.equals(lastFront)) {
            return;
        }
        lastFront = front;
        if (front.equals(getPackageName())) {
            // Back in this app: a pause for a settings page it opened is over.
            AppLockManager.getInstance().paused = false;
            return;
        }
        String unlocked = AppLockShare.getUnlockedPackage();
        if (unlocked != null && !unlocked.equals(front)) {
            AppLockShare.saveUnlockedPackage(null);
            unlocked = null;
        }
        if (AppLockManager.getInstance().paused || AppLockShare.isTrusted(front) || front.equals(unlocked)
                || !LockedAppStore.isLocked(front)) {
            return;
        }
        Intent lock = new Intent(this, AppUnlockPasswordActivity.class);
        lock.putExtra("extra_data", front);
        lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(lock);
    }

    private String foregroundPackage() {
        UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        UsageEvents events = usm.queryEvents(now - 60000L, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String front = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                front = event.getPackageName();
            }
        }
        return front;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        thread.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
