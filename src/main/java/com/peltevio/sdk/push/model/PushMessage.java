package com.peltevio.sdk.push.model;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import org.obvabex.common.XalContext;

import storage.db.DatabaseHelper;

/**
 * One push message as received from FCM and stored in push_messages. id is the row id (-1 until
 * it is read back from the table).
 */
public class PushMessage implements Parcelable {
    public long id = -1;
    public String messageId;
    public int module;
    public String body;
    public long time;
    public long validTime;
    public int messageType;
    public long serverTime;
    public String sid;

    public PushMessage() {
    }

    protected PushMessage(Parcel in) {
        id = in.readLong();
        messageId = in.readString();
        module = in.readInt();
        body = in.readString();
        time = in.readLong();
        validTime = in.readLong();
        messageType = in.readInt();
        serverTime = in.readLong();
        sid = in.readString();
    }

    /**
     * True when a row with this message's msg_id is already in push_messages.
     */
    public static boolean isStored(PushMessage pushMessage) {
        SQLiteDatabase db = DatabaseHelper.getDatabase(XalContext.getContext());
        if (db == null || pushMessage.messageId == null) {
            return false;
        }
        Cursor cursor = db.query("push_messages", new String[]{"_id"}, "msg_id = ?",
                new String[]{pushMessage.messageId}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Tells the push receivers of this app that new messages were stored.
     */
    public static void refresh() {
        Context context = XalContext.getContext();
        Intent intent = new Intent("com.peltevio.push.onreceivemsg");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(messageId);
        dest.writeInt(module);
        dest.writeString(body);
        dest.writeLong(time);
        dest.writeLong(validTime);
        dest.writeInt(messageType);
        dest.writeLong(serverTime);
        dest.writeString(sid);
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
