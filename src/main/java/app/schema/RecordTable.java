/*
 * FlatBuffers accessors for a four-field record table. The static add methods write fields between
 * startRecord and endRecord, and fromBuffer plus the getters read a finished buffer, with absent
 * fields read back as 0 or null.
 */
package app.schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RecordTable extends Table {
    public static RecordTable fromBuffer(ByteBuffer _bb) {
        RecordTable obj = new RecordTable();
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        // The int at the buffer's position is the root offset relative to that position;
        // little-endian is the FlatBuffers wire order.
        obj.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb);
        return obj;
    }

    public final byte getFlag() {
        // Vtable offsets are 4 + 2 * slot, so flag (slot 0) is 4, timestamp (slot 2) is 8 and name
        // (slot 3) is 10; __offset returns 0 when the field is absent.
        int o = __offset(4);
        if (o != 0)
            return bb.get(o + bb_pos);
        return 0;
    }

    public final long getTimestamp() {
        int o = __offset(8);
        if (o != 0)
            return bb.getLong(o + bb_pos);
        return 0;
    }

    public final String getName() {
        int o = __offset(10);
        if (o != 0)
            return __string(o + bb_pos);
        return null;
    }

    public static void startRecord(FlatBufferBuilder builder) {
        builder.startTable(4);
    }

    public static void addFlag(FlatBufferBuilder builder) {
        builder.addByte(0, (byte) 1, 0);
    }

    public static void addKind(FlatBufferBuilder builder, int kind) {
        builder.addInt(1, kind, 0);
    }

    public static void addTimestamp(FlatBufferBuilder builder, long timestamp) {
        builder.addLong(2, timestamp, 0L);
    }

    public static void addName(FlatBufferBuilder builder, int name) {
        // The string offset must come from a string created before startRecord.
        builder.addOffset(3, name, 0);
    }

    public static int endRecord(FlatBufferBuilder builder) {
        return builder.endTable();
    }
}
