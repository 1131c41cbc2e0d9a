package com.peltevio.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.peltevio.sdk.push.model.PushMessage;

import org.obvabex.common.XalContext;

import storage.db.DatabaseHelper;
import storage.prefs.PreferenceHelper;

/**
 * Keeps the push token and shows stored messages again when the screen turns on.
 */
public final class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public Context context;
    public volatile String token;

    /**
     * SCREEN_ON: stored messages that are still pending get another chance to be shown.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "android.intent.action.SCREEN_ON".equals(intent.getAction())) {
                PushMessage.refresh();
            }
        }
    };

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the token and saves it as the current FCM token.
     */
    public void setToken(String token) {
        this.token = token;
        PreferenceHelper.put("_fcm_token", token);
    }

    /**
     * Start-up work: removes expired messages, then announces the stored ones.
     */
    public static final class InitTask implements Runnable {
        private final PushManager manager;

        public InitTask(PushManager manager) {
            this.manager = manager;
        }

        @Override
        public void run() {
            Context ctx = manager.context != null ? manager.context : XalContext.getContext();
            SQLiteDatabase db = DatabaseHelper.getDatabase(ctx);
            if (db != null) {
                db.delete("push_messages", "msg_localexpire < ?",
                        new String[]{String.valueOf(System.currentTimeMillis() / 1000)});
            }
            PushMessage.refresh();
        }
    }
}
