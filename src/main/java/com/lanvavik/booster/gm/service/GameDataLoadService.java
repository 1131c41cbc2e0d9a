package com.lanvavik.booster.gm.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lanvavik.booster.gm.GameInfoManager;

import org.obvabex.common.thread.ThreadPool;

/**
 * Loads the game list from the game database once the home screen is up, so the game pages open
 * with it ready; stops when done.
 */
public class GameDataLoadService extends Service {

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, GameDataLoadService.class));
        } catch (IllegalStateException e) {
            // background start not allowed now
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                new GameInfoManager(GameDataLoadService.this).getGameInfos();
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
