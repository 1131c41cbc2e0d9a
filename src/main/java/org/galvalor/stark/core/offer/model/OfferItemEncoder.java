package org.galvalor.stark.core.offer.model;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * FlatBuffers table of one uploaded offer: strings aid, mid, pkg, act, did, host, title, desc (fields
 * 0 to 7).
 */
public final class OfferItemEncoder {
    public static int create(FlatBufferBuilder builder, int aid, int mid, int pkg, int act, int did,
                             int host, int title, int desc) {
        builder.startTable(8);
        builder.addOffset(7, desc, 0);
        builder.addOffset(6, title, 0);
        builder.addOffset(5, host, 0);
        builder.addOffset(4, did, 0);
        builder.addOffset(3, act, 0);
        builder.addOffset(2, pkg, 0);
        builder.addOffset(1, mid, 0);
        builder.addOffset(0, aid, 0);
        return builder.endTable();
    }
}
