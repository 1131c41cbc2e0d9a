package org.teltabex.xrg.schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The activation answer (FlatBuffer table): 0 data (ActivationData), absent when refused.
 */
public final class ActivationReply extends Table {
    public static ActivationReply getRootAsActivationReply(ByteBuffer bb) {
        bb.order(ByteOrder.LITTLE_ENDIAN);
        ActivationReply reply = new ActivationReply();
        reply.__reset(bb.getInt(bb.position()) + bb.position(), bb);
        return reply;
    }

    public ActivationData data() {
        int o = __offset(4);
        return o != 0 ? new ActivationData().__assign(__indirect(o + bb_pos), bb) : null;
    }

    public static int createActivationReply(FlatBufferBuilder b, int data) {
        b.startTable(1);
        b.addOffset(0, data, 0);
        return b.endTable();
    }
}
