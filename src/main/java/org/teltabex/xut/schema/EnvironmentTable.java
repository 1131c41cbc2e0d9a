package org.teltabex.xut.schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The environment report (FlatBuffer table), one slot per createEnvironmentTable argument in that
 * order: 0 locale, 1 fake IP, 2 timestamp, 3 time zone (minutes), 4 client id, 5 channel id,
 * 6 package, 7 version code, 8 version name, 9 first install, 10 last update, 11 tags, 12 installer,
 * 13 SDK level, 14 environment flags, 15 has SIM, 16 referrers, 17 referrer data, 18 referrer click
 * time, 19 install begin time, 20 Shumeng id, 21 token, 22 sequence, 23 advertising id, 24 SIM
 * country, 25 network country, 26 extra id, 27 unused.
 */
public final class EnvironmentTable extends Table {
    public static EnvironmentTable getRootAsEnvironmentTable(ByteBuffer bb) {
        bb.order(ByteOrder.LITTLE_ENDIAN);
        EnvironmentTable table = new EnvironmentTable();
        table.__reset(bb.getInt(bb.position()) + bb.position(), bb);
        return table;
    }

    private String string(int slot) {
        int o = __offset(4 + 2 * slot);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    private int intAt(int slot) {
        int o = __offset(4 + 2 * slot);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public String clientId() { return string(4); }
    public String packageName() { return string(6); }
    public int environmentFlags() { return intAt(14); }
    public String token() { return string(21); }
    public int sequence() { return intAt(22); }

    private static int createStringVector(FlatBufferBuilder b, int[] data) {
        b.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            b.addOffset(data[i]);
        }
        return b.endVector();
    }

    public static int createReferrersVector(FlatBufferBuilder b, int[] data) {
        return createStringVector(b, data);
    }

    public static int createTagsVector(FlatBufferBuilder b, int[] data) {
        return createStringVector(b, data);
    }

    public static int createEnvironmentTable(FlatBufferBuilder b, int locale, int fakeIp, long timestamp, short timeZone,
            int clientId, int channelId, int packageName, int versionCode, int versionName, long firstInstallTime,
            long lastUpdateTime, int tags, int installer, int sdkInt, int environmentFlags, byte hasSimCard, int referrers,
            int referrerData, long referrerClickTimestamp, long installBeginTimestamp, int shumengId, int token, int sequence,
            int advertisingId, int simCountry, int networkCountry, int extraId, int unused) {
        b.startTable(28);
        b.addLong(2, timestamp, 0L);
        b.addLong(9, firstInstallTime, 0L);
        b.addLong(10, lastUpdateTime, 0L);
        b.addLong(18, referrerClickTimestamp, 0L);
        b.addLong(19, installBeginTimestamp, 0L);
        b.addOffset(0, locale, 0);
        b.addOffset(1, fakeIp, 0);
        b.addOffset(4, clientId, 0);
        b.addOffset(5, channelId, 0);
        b.addOffset(6, packageName, 0);
        b.addInt(7, versionCode, 0);
        b.addOffset(8, versionName, 0);
        b.addOffset(11, tags, 0);
        b.addOffset(12, installer, 0);
        b.addInt(13, sdkInt, 0);
        b.addInt(14, environmentFlags, 0);
        b.addOffset(16, referrers, 0);
        b.addOffset(17, referrerData, 0);
        b.addOffset(20, shumengId, 0);
        b.addOffset(21, token, 0);
        b.addInt(22, sequence, 0);
        b.addOffset(23, advertisingId, 0);
        b.addOffset(24, simCountry, 0);
        b.addOffset(25, networkCountry, 0);
        b.addOffset(26, extraId, 0);
        b.addOffset(27, unused, 0);
        b.addShort(3, timeZone, 0);
        b.addByte(15, hasSimCard, 0);
        return b.endTable();
    }
}
