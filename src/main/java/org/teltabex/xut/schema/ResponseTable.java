package org.teltabex.xut.schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The environment report's answer (FlatBuffer table): 0 text, 1 flag, 2 params (Param vector),
 * 3 data, 4 value.
 */
public final class ResponseTable extends Table {
    public static ResponseTable getRootAsResponse(ByteBuffer bb) {
        bb.order(ByteOrder.LITTLE_ENDIAN);
        ResponseTable table = new ResponseTable();
        table.__reset(bb.getInt(bb.position()) + bb.position(), bb);
        return table;
    }

    public String text() {
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public byte flag() {
        int o = __offset(6);
        return o != 0 ? bb.get(o + bb_pos) : 0;
    }

    public int paramsLength() {
        int o = __offset(8);
        return o != 0 ? __vector_len(o) : 0;
    }

    public Param params(int j) {
        int o = __offset(8);
        return o != 0 ? new Param().__assign(__indirect(__vector(o) + j * 4), bb) : null;
    }

    public String data() {
        int o = __offset(10);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public int value() {
        int o = __offset(12);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public static int createParamsVector(FlatBufferBuilder b, int[] data) {
        b.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            b.addOffset(data[i]);
        }
        return b.endVector();
    }

    public static int createResponse(FlatBufferBuilder b, int text, byte flag, int params, int data, int value) {
        b.startTable(5);
        b.addInt(4, value, 0);
        b.addOffset(3, data, 0);
        b.addOffset(2, params, 0);
        b.addOffset(0, text, 0);
        b.addByte(1, flag, 0);
        return b.endTable();
    }
}
