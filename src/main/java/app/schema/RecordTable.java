package app.schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RecordTable extends Table {
    public static RecordTable fromBuffer(ByteBuffer _bb) {
        RecordTable obj = new RecordTable();
        // FlatBuffers data is little-endian, so the order is set before the root offset is read.
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        // The root offset is relative to the start; e.g. position 0 holding 12 places the table at
        // byte 12.
        obj.a = _bb.getInt(_bb.position()) + _bb.position();
        obj.b = _bb;
        return obj;
    }

    public final byte getFlag() {
        // Vtable offset 4 is slot 0 (4 + 2 * 0), the slot addFlag writes; an offset of 0 gives the
        // default 0.
        int o = a(4);
        if (o != 0)
            return b.get(o + a);
        return 0;
    }

    public final long getTimestamp() {
        // Vtable offset 8 is slot 2 (4 + 2 * 2), the slot addTimestamp writes.
        int o = a(8);
        if (o != 0)
            return b.getLong(o + a);
        return 0;
    }

    public final String getName() {
        // Vtable offset 10 is slot 3 (4 + 2 * 3), the slot addName writes; an absent name returns
        // null.
        int o = a(10);
        if (o != 0)
            return c(o + a);
        return null;
    }

    public static void startRecord(FlatBufferBuilder builder) {
        // The argument 4 covers slots 0 to 3, which the add methods use.
        builder.c(4);
    }

    public static void addFlag(FlatBufferBuilder builder) {
        builder.a(0, (byte) 1);
    }

    public static void addKind(FlatBufferBuilder builder, int kind) {
        builder.b(1, kind);
    }

    public static void addTimestamp(FlatBufferBuilder builder, long timestamp) {
        builder.a(2, timestamp);
    }

    /**
     * name is the offset of a string already created in this builder.
     */
    public static void addName(FlatBufferBuilder builder, int name) {
        builder.b(3, name);
    }

    public static int endRecord(FlatBufferBuilder builder) {
        return builder.d();
    }
}
