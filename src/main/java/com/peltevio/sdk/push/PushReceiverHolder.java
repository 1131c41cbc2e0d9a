package com.peltevio.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.peltevio.sdk.push.handler.PushHandler;
import com.peltevio.sdk.push.model.PushMessage;

import java.util.ArrayList;
import java.util.List;

import org.obvabex.common.XalContext;

import storage.db.DatabaseHelper;

/**
 * Receives "com.peltevio.push.onreceivemsg" (new messages stored) and ".click" (a notification
 * click forwarded by PushClickActivity) and hands the messages to the registered PushHandler on
 * the main thread.
 */
public final class PushReceiverHolder {
    static final int MSG_NEW = 1;
    static final int MSG_CLICK = 2;

    private static PushReceiverHolder instance;

    public final Context context;
    public volatile PushHandler pushHandler;
    public Handler handler;

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent == null || handler == null) {
                return;
            }
            if ("com.peltevio.push.onreceivemsg.click".equals(intent.getAction())) {
                handler.obtainMessage(MSG_CLICK, intent.getParcelableExtra("CLICK_OBJ")).sendToTarget();
            } else if ("com.peltevio.push.onreceivemsg".equals(intent.getAction())) {
                handler.sendEmptyMessage(MSG_NEW);
            }
        }
    };

    private PushReceiverHolder(Context context) {
        this.context = context;
    }

    public static synchronized PushReceiverHolder getInstance() {
        if (instance == null) {
            instance = new PushReceiverHolder(XalContext.getContext());
        }
        return instance;
    }

    /**
     * Stored messages not shown yet (msg_status -1) whose local expiry has not passed.
     */
    List<PushMessage> loadPending() {
        List<PushMessage> list = new ArrayList<>();
        SQLiteDatabase db = DatabaseHelper.getDatabase(context);
        if (db == null) {
            return list;
        }
        Cursor cursor = db.query("push_messages",
                new String[]{"_id", "msg_id", "msg_module", "msg_content", "msg_servertime", "msg_localexpire",
                        "msg_type", "servertime", "msg_sid", "msg_localtime"},
                "msg_status = ? and msg_localexpire >= ?",
                new String[]{"-1", String.valueOf(System.currentTimeMillis() / 1000)}, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                PushMessage message = new PushMessage();
                message.id = cursor.getLong(0);
                message.messageId = cursor.getString(1);
                message.module = cursor.getInt(2);
                message.body = cursor.getString(3);
                message.time = cursor.getLong(4);
                message.validTime = cursor.getLong(5) - cursor.getLong(9);
                message.messageType = cursor.getInt(6);
                message.serverTime = cursor.getLong(7);
                message.sid = cursor.getString(8);
                list.add(message);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    static boolean supports(PushHandler pushHandler, int messageType) {
        int[] types = pushHandler.getSupportedTypes();
        if (types != null) {
            for (int type : types) {
                if (type == messageType) {
                    return true;
                }
            }
        }
        return false;
    }

    public static final class ReceiverHandler extends Handler {
        private final PushReceiverHolder holder;

        public ReceiverHandler(PushReceiverHolder holder, Looper looper) {
            super(looper);
            this.holder = holder;
        }

        @Override
        public void handleMessage(Message msg) {
            PushHandler pushHandler = holder.pushHandler;
            if (msg.what == MSG_NEW) {
                if (pushHandler == null) {
                    return;
                }
                for (PushMessage message : holder.loadPending()) {
                    if (supports(pushHandler, message.messageType)) {
                        pushHandler.show(message, holder.context);
                    }
                }
            } else if (msg.what == MSG_CLICK && msg.obj instanceof PushMessage) {
                PushMessage message = (PushMessage) msg.obj;
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "_push");
                bundle.putString("action_s", "sdk_receive_click");
                bundle.putString("trigger_s", message.messageId);
                bundle.putString("container_s", message.sid);
                PushSdk.getAlexLogWatcher().log(67244405, bundle);
            }
        }
    }
}
