package org.teltabex.xrg.schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * One network interface of the device payload (FlatBuffer table): 0 name, 1 MAC (hex), 2 is up.
 */
public final class NetworkInterfaceEntry extends Table {
    public static int createNetworkInterfaceEntry(FlatBufferBuilder b, int name, int mac, boolean isUp) {
        b.startTable(3);
        b.addOffset(1, mac, 0);
        b.addOffset(0, name, 0);
        b.addBoolean(2, isUp, false);
        return b.endTable();
    }
}
