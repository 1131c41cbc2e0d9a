package org.galvalor.stark.core.offer.model;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * FlatBuffers table of the "upload" request: one field, the offers (OfferItemEncoder tables).
 */
public final class IntArrayEncoder {
    public static int create(FlatBufferBuilder builder, int offersOffset) {
        builder.startTable(1);
        builder.addOffset(0, offersOffset, 0);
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
