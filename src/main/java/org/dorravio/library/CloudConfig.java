package org.dorravio.library;

/**
 * Cloud config values, read through ConfigReader; readers get their default until a sync delivers one.
 */
public final class CloudConfig {
    public static final CloudConfig instance = new CloudConfig();

    public int getInt(String key, int defaultValue) {
        return ConfigReader.getInt(key, defaultValue);
    }

    /** The config reader under this name. */
    public static class ConfigReader extends org.dorravio.library.ConfigReader {
    }
}
