package org.teltabex.xrg.schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * The activation answer's data (FlatBuffer table): 0 channel id, 1 client id, 2 token, 3 TLV
 * client id, 4 server activation time, 5 flags (bit 1: replace the client id, bit 2: replace the
 * channel).
 */
public final class ActivationData extends Table {
    public ActivationData __assign(int i, ByteBuffer bb) {
        __reset(i, bb);
        return this;
    }

    private String string(int slot) {
        int o = __offset(4 + 2 * slot);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String channelId() { return string(0); }
    public String clientId() { return string(1); }
    public String token() { return string(2); }
    public String tlvClientId() { return string(3); }

    public long activateServerTime() {
        int o = __offset(12);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    public int flags() {
        int o = __offset(14);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public static int createActivationData(FlatBufferBuilder b, int channelId, int clientId, int token, int tlvClientId,
                                           long activateServerTime, int flags) {
        b.startTable(6);
        b.addLong(4, activateServerTime, 0L);
        b.addInt(5, flags, 0);
        b.addOffset(3, tlvClientId, 0);
        b.addOffset(2, token, 0);
        b.addOffset(1, clientId, 0);
        b.addOffset(0, channelId, 0);
        return b.endTable();
    }
}
