package org.teltabex.xut.schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The stored server setting (FlatBuffer table): 0 url, the full address of the environment report.
 */
public final class HostInfo extends Table {
    public static HostInfo getRootAsHostInfo(ByteBuffer bb) {
        bb.order(ByteOrder.LITTLE_ENDIAN);
        HostInfo info = new HostInfo();
        info.__reset(bb.getInt(bb.position()) + bb.position(), bb);
        return info;
    }

    public String url() {
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public static int createHostInfo(FlatBufferBuilder b, int url) {
        b.startTable(1);
        b.addOffset(0, url, 0);
        return b.endTable();
    }
}
