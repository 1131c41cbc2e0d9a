package org.teltabex.xrg.schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The activation request (FlatBuffer table): 0 action, 1 client id, 2 channel id, 3 package,
 * 4 version code, 5 device id, 6 advertising id, 7 referrer, 8 installer.
 */
public final class ActivationInfo extends Table {
    public static ActivationInfo getRootAsActivationInfo(ByteBuffer bb) {
        bb.order(ByteOrder.LITTLE_ENDIAN);
        ActivationInfo info = new ActivationInfo();
        info.__reset(bb.getInt(bb.position()) + bb.position(), bb);
        return info;
    }

    private String string(int slot) {
        int o = __offset(4 + 2 * slot);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String action() { return string(0); }
    public String clientId() { return string(1); }
    public String channelId() { return string(2); }
    public String packageName() { return string(3); }

    public int versionCode() {
        int o = __offset(12);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public String deviceId() { return string(5); }
    public String advertisingId() { return string(6); }
    public String referrer() { return string(7); }
    public String installer() { return string(8); }

    public static int createActivationInfo(FlatBufferBuilder b, int action, int clientId, int channelId, int packageName,
                                           int versionCode, int deviceId, int advertisingId, int referrer, int installer) {
        b.startTable(9);
        b.addOffset(8, installer, 0);
        b.addOffset(7, referrer, 0);
        b.addOffset(6, advertisingId, 0);
        b.addOffset(5, deviceId, 0);
        b.addInt(4, versionCode, 0);
        b.addOffset(3, packageName, 0);
        b.addOffset(2, channelId, 0);
        b.addOffset(1, clientId, 0);
        b.addOffset(0, action, 0);
        return b.endTable();
    }
}
