package org.dorravio.library;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Values the cloud config delivered; readers get their default until a value arrives.
 */
public final class CloudConfig {
    public static final CloudConfig instance = new CloudConfig();

    private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<String, String>();

    public int getInt(String key, int defaultValue) {
        String value = values.get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The config reader under this name. */
    public static class ConfigReader extends org.dorravio.library.ConfigReader {
    }
}
