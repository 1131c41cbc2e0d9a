package org.galvalor.stark.openapi;

import com.valtaza.ads.StarkAdAdapter;

/**
 * Set-up of the Stark ad SDK: the app's adapter (ad config and switches) and its parameters.
 */
public final class StarkConfig {
    public final StarkAdAdapter adapter;
    public final StarkParams params;

    public StarkConfig(Builder builder, byte unused) {
        this.adapter = builder.adapter;
        this.params = builder.params;
    }

    public static final class Builder {
        public StarkAdAdapter adapter;
        public StarkParams params;
    }
}
