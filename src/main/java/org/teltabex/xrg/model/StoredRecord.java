package org.teltabex.xrg.model;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The stored device identity (FlatBuffer table: 0 device id, 1 token as Base64).
 */
public final class StoredRecord extends Table {
    public static StoredRecord parse(ByteBuffer bb) {
        bb.order(ByteOrder.LITTLE_ENDIAN);
        StoredRecord record = new StoredRecord();
        record.__reset(bb.getInt(bb.position()) + bb.position(), bb);
        return record;
    }

    public String getDeviceId() {
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String getToken() {
        int o = __offset(6);
        return o != 0 ? __string(o + bb_pos) : null;
    }
}
