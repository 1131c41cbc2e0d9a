package org.galvalor.stark.core.offer.model;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * FlatBuffers table of the "check" answer: code (int), message, extra, offerIds (strings).
 */
public final class CheckResponseReader extends Table {
    public static CheckResponseReader fromByteBuffer(ByteBuffer bb) {
        bb.order(ByteOrder.LITTLE_ENDIAN);
        CheckResponseReader reader = new CheckResponseReader();
        reader.__reset(bb.getInt(bb.position()) + bb.position(), bb);
        return reader;
    }

    public int code() {
        int o = __offset(4);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public String message() {
        int o = __offset(6);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String extra() {
        int o = __offset(8);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String offerIds(int j) {
        int o = __offset(10);
        return o != 0 ? __string(__vector(o) + j * 4) : null;
    }

    public int offerIdsLength() {
        int o = __offset(10);
        return o != 0 ? __vector_len(o) : 0;
    }
}
