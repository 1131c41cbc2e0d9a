package org.galvalor.stark.core.offer.model;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * FlatBuffers table of the "check" request: one field, the offer keys (strings).
 */
public final class StringListCodec {
    public static int create(FlatBufferBuilder builder, int offerIdsOffset) {
        builder.startTable(1);
        builder.addOffset(0, offerIdsOffset, 0);
        return builder.endTable();
    }

    public static int createVector(FlatBufferBuilder builder, int[] data) {
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addOffset(data[i]);
        }
        return builder.endVector();
    }
}
