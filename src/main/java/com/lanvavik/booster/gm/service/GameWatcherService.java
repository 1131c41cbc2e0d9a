package com.lanvavik.booster.gm.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.android.commonlib.utils.ThreadHelper;
import com.lanvavik.booster.gm.GameInfoManager;
import com.lanvavik.booster.gm.db.entity.GameInfo;
import com.lanvavik.booster.gm.utils.GamePrefs;

/**
 * Watches which app is in front; while one of the added games is, its package is kept in
 * GamePrefs "key_game_playing" (empty otherwise) for the notification blocking.
 */
public class GameWatcherService extends Service {
    private static final long INTERVAL = 3000L;
    private Handler handler;
    private String lastFront;
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            String front = foregroundPackage(GameWatcherService.this);
            if (front == null) {
                front = lastFront;
            } else {
                lastFront = front;
            }
            String playing = "";
            if (front != null) {
                for (GameInfo info : new GameInfoManager(GameWatcherService.this).getGameInfos()) {
                    if (front.equals(info.packageName)) {
                        playing = front;
                        break;
                    }
                }
            }
            GamePrefs.setString(GameWatcherService.this, "key_game_playing", playing);
            handler.postDelayed(this, INTERVAL);
        }
    };

    static String foregroundPackage(Context context) {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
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
    public void onCreate() {
        super.onCreate();
        handler = new Handler(ThreadHelper.getWorkLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(check);
        handler.post(check);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
