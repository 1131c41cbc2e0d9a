package org.dorravio.library.core;

import java.io.Serializable;

/** Why a sync was asked for, and the modules it must fetch now (null: whatever is due). */
public final class SyncRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String reason;
    public String[] keys;

    public SyncRequest(String reason) {
        this.reason = reason;
    }
}
