/*
 * Receives Firebase messages and tokens. onMessageReceived turns a data message's fields into a
 * PushMessage and saves it to push_messages unless PushMessage.isStored reports it. Before saving,
 * it prunes rows older than RetentionConfig's retention days. It then logs events through
 * PushSdk's logger, and PushMessage.refresh runs only after a row is inserted. onNewToken saves a
 * new token to preferences and hands it to PushManager.
 */
package com.peltevio.sdk.push.fcm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.peltevio.sdk.push.PushManager;
import com.peltevio.sdk.push.PushSdk;
import com.peltevio.sdk.push.RetentionConfig;
import com.peltevio.sdk.push.model.PushMessage;

import java.util.Map;

import org.obvabex.common.XalContext;

import storage.db.DatabaseHelper;
import storage.prefs.PreferenceHelper;

/**
 * Stores incoming data messages in push_messages, logs receipt events, and records tokens passed
 * to onNewToken.
 */
public class FcmBaseService extends FirebaseMessagingService {
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // Milliseconds since PushSdk was initialised; checked below against 15000 so an app_active
        // event is logged for messages arriving in the first 15 seconds.
        long pushLocalTime = System.currentTimeMillis() - PushSdk.startTime;
        int dataSize = remoteMessage.getData().size();
        PushMessage storedMessage = null;

        if (dataSize > 0) {
            long serverTime = remoteMessage.getSentTime();
            PreferenceHelper.put("_server_time", String.valueOf(serverTime));
            Map<String, String> sourceData = remoteMessage.getData();
            // Each data key read below must be present: a missing or non-numeric time, module,
            // validtime or messageType throws, and a missing body throws on replace, before
            // anything is stored or logged.
            long currentTime = Long.parseLong(sourceData.get("time"));
            // With no sent time the message's own time is used, so msg_status below compares equal
            // values and becomes -1; e.g. sent time 0 and time 500 give serverTime 500, status -1.
            if (serverTime == 0) {
                serverTime = currentTime;
            }

            PushMessage pushMessage = new PushMessage();
            pushMessage.messageId = sourceData.get("messageId");
            pushMessage.module = Integer.parseInt(sourceData.get("module"));
            pushMessage.body = sourceData.get("body").replace("\\\\u", "\\u");
            pushMessage.time = currentTime;
            pushMessage.validTime = Long.parseLong(sourceData.get("validtime"));
            pushMessage.messageType = Integer.parseInt(sourceData.get("messageType"));
            pushMessage.serverTime = serverTime;
            pushMessage.sid = sourceData.get("sid");

            // When isStored is true nothing is written and storedMessage stays null, so both
            // events below are logged without container_s.
            if (!PushMessage.isStored(pushMessage)) {
                ContentValues values = new ContentValues();
                values.put("msg_id", pushMessage.messageId);
                values.put("msg_localtime", System.currentTimeMillis() / 1000);
                values.put("msg_servertime", pushMessage.time);
                values.put("msg_content", pushMessage.body);
                // Expiry in local seconds: for validtime 3600 it is the current epoch second plus
                // 3600, on the same clock as msg_localtime.
                values.put("msg_localexpire", (System.currentTimeMillis() / 1000) + pushMessage.validTime);
                // 1 when the sent time is earlier than the message time, else -1; only rows at -1
                // are later changed to 1 by PushStatusUpdater.
                values.put("msg_status", pushMessage.serverTime < pushMessage.time ? Integer.valueOf(1) : -1);
                values.put("msg_module", pushMessage.module);
                values.put("servertime", pushMessage.serverTime);
                values.put("msg_type", pushMessage.messageType);
                values.put("msg_sid", pushMessage.sid);

                long currentMaxTime = 1;
                SQLiteDatabase db = DatabaseHelper.getDatabase(XalContext.getContext());
                long rowId;
                if (db == null) {
                    rowId = -1L;
                } else {
                    Long maxServerTime;
                    if (values.get("msg_servertime") == null) {
                        Cursor cursor = db.rawQuery("select max(msg_servertime) from push_messages", null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                currentMaxTime = cursor.getLong(0);
                            }
                            cursor.close();
                        }
                        maxServerTime = currentMaxTime + 1;
                        values.put("msg_servertime", maxServerTime);
                    } else {
                        maxServerTime = values.getAsLong("msg_servertime");
                    }

                    // Retention is reloaded for each stored message; 0 days disables pruning.
                    RetentionConfig.load();
                    int days = RetentionConfig.getRetentionDays();

                    // Drop messages older than the retention period before inserting.
                    if (maxServerTime != null && maxServerTime > 1 && days != 0) {
                        // Deletes rows whose msg_servertime is more than days*86400 below the new
                        // one; e.g. 7 days and msg_servertime 1000000 remove rows under 395200.
                        db.delete("push_messages", "msg_servertime < ?", new String[]{String.valueOf(maxServerTime - (days * 24 * 60 * 60))});
                    }

                    rowId = db.insert("push_messages", null, values);
                }
                // insert returns -1 on failure and rowId is -1 without a database, so
                // storedMessage is set only after a real insert.
                if (rowId > 0) {
                    storedMessage = pushMessage;
                }
            }
        }

        if (pushLocalTime <= 15000) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "_push");
            bundle.putString("action_s", "app_active");
            bundle.putString("to_destination_s", String.valueOf(pushLocalTime));
            if (storedMessage != null) {
                bundle.putString("container_s", storedMessage.sid);
            }
            PushSdk.getAlexLogWatcher().log(67244405, bundle);
        }
        // Logged for every data message, stored or not, with the Firebase message id as trigger_s.
        if (remoteMessage.getData().size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "_push");
            bundle.putString("action_s", "sdk_receive_msg");
            String messageId = remoteMessage.getMessageId();
            bundle.putString("trigger_s", messageId);
            if (storedMessage != null) {
                bundle.putString("container_s", storedMessage.sid);
            }
            PushSdk.getAlexLogWatcher().log(67244405, bundle);
            if (storedMessage != null) {
                PushMessage.refresh();
            }
        }
    }

    @Override
    public final void onNewToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // A token containing BLACKLISTED is logged as token_blacklisted and is neither saved nor
        // given to PushManager.
        if (token.contains("BLACKLISTED")) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "_push");
            bundle.putString("action_s", "token_blacklisted");
            PushSdk.getAlexLogWatcher().log(67244405, bundle);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("name_s", "_push");
        bundle.putString("action_s", "token");
        PushSdk.getAlexLogWatcher().log(67244405, bundle);
        // The new token goes into _fcm_refresh_token while _fcm_token is cleared, then PushManager
        // receives it.
        PreferenceHelper.put("_fcm_refresh_token", token);
        PreferenceHelper.put("_fcm_token", "");
        PushManager.getInstance().setToken(token);
    }
}
