/*
 * Marks stored push messages as shown by changing msg_status from -1 to 1 in push_messages.
 * markShown wraps one message in a list. markAllShown skips messages with a negative id, and
 * updateStatus runs each update under the class lock.
 */
package com.peltevio.sdk.push.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.peltevio.sdk.push.model.PushMessage;

import java.util.ArrayList;
import java.util.List;

import storage.db.DatabaseHelper;

public final class PushStatusUpdater {
    public static boolean markShown(Context context, PushMessage pushMessage) {
        if (pushMessage == null) {
            return false;
        }
        ArrayList<PushMessage> messages = new ArrayList<>(1);
        messages.add(pushMessage);
        return markAllShown(context, messages);
    }

    private static boolean markAllShown(Context context, List<PushMessage> list) {
        for (PushMessage pushMessage : list) {
            // Negative ids are skipped; the method still returns true whatever was updated.
            if (pushMessage.id >= 0) {
                updateStatus(context, pushMessage);
            }
        }
        return true;
    }

    private static synchronized void updateStatus(Context context, PushMessage pushMessage) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("msg_status", (Integer) 1);
        SQLiteDatabase database = DatabaseHelper.getDatabase(context);
        if (database != null) {
            try {
                // The status condition makes the call a no-op for rows already at 1 or at any
                // other status; SQL errors are only printed.
                database.update("push_messages", contentValues, "_id=" + pushMessage.id + " and msg_status=-1", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
