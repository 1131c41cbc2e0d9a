/*
 * Runs the game module's startup work. It stores the host passed to init and schedules a periodic
 * clearing of game categories on a worker-thread handler. It also starts the game watcher service
 * when notification blocking is switched on and both permissions are granted.
 */
package com.lanvavik.booster.gm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.android.commonlib.utils.ThreadHelper;
import com.lanvavik.booster.gm.permission.UsageAccessUtils;
import com.lanvavik.booster.gm.utils.GamePrefs;
import com.lanvavik.booster.gm.service.GameWatcherService;
import com.guardian.binder.GuardianManager;
import com.lib.notification.NotificationAccessUtils;
import com.renrenor.global.utils.PrefUtils;

import org.dorravio.library.CloudConfig;
import org.galvalor.stark.openapi.AdLoadParams;

/**
 * Game master module initializer.
 */
public final class GameMasterInitializer {
    /**
     * Null until init is called; getInstance returns whatever init stored.
     */
    private static GameMasterHost callback;
    /**
     * Runs on the shared work looper, so the database access stays off the caller's thread;
     * message 17 clears the category data, and any exception is ignored.
     */
    private static Handler handler = new Handler(ThreadHelper.getWorkLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 17) {
                try {
                    Context context = (Context) (msg.obj);
                    GameInfoManager manager = new GameInfoManager(context);
                    manager.gameInfoDao.clearCategory();
                } catch (Exception e) {
                }
            }
        }
    };

    public static void init(GameMasterHost c, Context appContext) {
        callback = c;

        //存放category上次更新时间，清理Game中的分类
        int cleanGameTime = CloudConfig.instance.getInt("XGBYKRL", 60);
        long lastCleanTime = PrefUtils.getLong(appContext,
                "sp_clean_category_db_time", "booster_game_master", 0L);
        long now = System.currentTimeMillis();
        // On the first run only the time is recorded, and the second condition needs a non-zero
        // previous time, so no clear happens then. Example: with 60 days the threshold is 60 ×
        // 86400000 = 5,184,000,000 ms; a last clear older than that posts message 17 and stores
        // the new time. The int is multiplied by a long literal, so the product cannot overflow.
        if (lastCleanTime == 0) {
            //第一次开启，只是记录时间，进入
            GamePrefs.setLong(appContext, "sp_clean_category_db_time", now);
        }
        if (now - lastCleanTime > cleanGameTime * 86400000L
                && lastCleanTime != 0) {
            Message message = handler.obtainMessage(17, appContext);
            handler.sendMessage(message);
            GamePrefs.setLong(appContext, "sp_clean_category_db_time", now);
        }
        // The watcher service is started only when the stored setting is 1 and both usage access
        // and notification access are granted.
        if (GamePrefs.getInt(appContext, "key_game_block_notification", 0) == 1
                && UsageAccessUtils.hasUsageAccess(appContext)
                && NotificationAccessUtils.isNotificationAccessEnabled(appContext)) {
            try {
                //加入通知栏拦截的游戏监测, 想通知栏注册监听
                GuardianManager.getService(appContext.getApplicationContext()).startService(new Intent(appContext.getApplicationContext(),
                        GameWatcherService.class));
            } catch (RemoteException e) {
                // The start call goes through the guardian binder service, which can throw
                // RemoteException; it is only printed.
                e.printStackTrace();
            }
        }
    }

    public static GameMasterHost getInstance() {
        return callback;
    }

    /**
     * Game master api.
     */
    public interface GameMasterHost {
        void attach(Context context);

        boolean isActive();

        AdLoadParams getAdRequest();

        void setListener(GameMasterListener listener);

        void setProgressListener(ProgressListener progressListener);

        float getProgress();
    }

    /**
     * Game master api.
     */
    public interface GameMasterListener {
    }

    public interface ProgressListener {
        void onOffsetChanged(float offset);

        void onAlphaChanged(float alpha);
    }
}
