package org.galvalor.stark.openapi;

/**
 * App facts the Stark ad SDK sends with its requests.
 */
public final class StarkParams {
    public final String channelId;
    public final String productId;
    public final String versionName;

    public StarkParams(Builder builder, byte unused) {
        this.channelId = builder.channelId;
        this.productId = builder.productId;
        this.versionName = builder.versionName;
    }

    public static final class Builder {
        public String channelId;
        public String productId;
        public String versionName;
    }
}
