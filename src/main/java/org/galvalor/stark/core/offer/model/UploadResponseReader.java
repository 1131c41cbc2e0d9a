package org.galvalor.stark.core.offer.model;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * FlatBuffers table of the "upload" answer: code (int), message, extra.
 */
public final class UploadResponseReader extends Table {
    public static UploadResponseReader fromByteBuffer(ByteBuffer bb) {
        bb.order(ByteOrder.LITTLE_ENDIAN);
        UploadResponseReader reader = new UploadResponseReader();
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
}
