package org.teltabex.xrg.schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * The device payload (FlatBuffer table): 0 network operator, 1 SIM operator, 2 interfaces
 * (NetworkInterfaceEntry vector).
 */
public final class DeviceNetworkInfo extends Table {
    public static int createInterfacesVector(FlatBufferBuilder b, int[] data) {
        b.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            b.addOffset(data[i]);
        }
        return b.endVector();
    }

    public static int createDeviceNetworkInfo(FlatBufferBuilder b, int netOperator, int simOperator, int interfaces) {
        b.startTable(3);
        b.addOffset(2, interfaces, 0);
        b.addOffset(1, simOperator, 0);
        b.addOffset(0, netOperator, 0);
        return b.endTable();
    }
}
