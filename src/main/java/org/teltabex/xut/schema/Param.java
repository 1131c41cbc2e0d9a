package org.teltabex.xut.schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * One key/value pair of the environment report's answer (FlatBuffer table): 0 key, 1 value.
 */
public final class Param extends Table {
    public Param __assign(int i, ByteBuffer bb) {
        __reset(i, bb);
        return this;
    }

    public String key() {
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String value() {
        int o = __offset(6);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public static int createParam(FlatBufferBuilder b, int key, int value) {
        b.startTable(2);
        b.addOffset(1, value, 0);
        b.addOffset(0, key, 0);
        return b.endTable();
    }
}
