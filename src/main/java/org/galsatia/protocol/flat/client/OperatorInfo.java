package org.galsatia.protocol.flat.client;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * FlatBuffers table OperatorInfo { net_operator: string; sim_operator: string; }.
 */
public final class OperatorInfo {
    public static int createOperatorInfo(FlatBufferBuilder builder, int netOperatorOffset, int simOperatorOffset) {
        builder.startTable(2);
        builder.addOffset(1, simOperatorOffset, 0);
        builder.addOffset(0, netOperatorOffset, 0);
        return builder.endTable();
    }
}
