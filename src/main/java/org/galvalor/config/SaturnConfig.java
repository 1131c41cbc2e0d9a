package org.galvalor.config;

import android.content.Context;

/** Settings of the Saturn ad SDK, and the source it reads its remote ad config from. */
public final class SaturnConfig {

    public final boolean enabled;

    private SaturnConfig(Builder builder) {
        this.enabled = builder.enabled;
    }

    public static final class Builder {
        public boolean enabled;

        public SaturnConfig build() {
            return new SaturnConfig(this);
        }
    }

    public interface ConfigSource {
        String getString(Context context, String name, String def);

        long getLong(Context context, String name, long def);

        int getInt(Context context, String name, int def);

        double getDouble(Context context, String name, double def);
    }
}
