/*
 * Wraps CloudConfig.ConfigReader lookups for one config name fixed by each subclass, and parses
 * the text into numbers, turning parse failures into fallbacks.
 */
package com.renrenor.launcher.prefs;

import org.dorravio.library.CloudConfig;

public class PropsBase {

    private String prefsName;

    public PropsBase(String prefsName) {
        this.prefsName = prefsName;
    }

    public final String getString(String key) {
        return CloudConfig.ConfigReader.getValue(prefsName, key, null);
    }

    public final long getLong(String key) {
        try {
            // A missing key and unparsable text give the same result: 21600000, which equals the
            // catch branch's 6 × 60 × 60 × 1000.
            return Long.parseLong(CloudConfig.ConfigReader.getValue(prefsName, key, "21600000"));
        } catch (Exception e) {
            return (long)(6 * 60 * 60) * 1000;
        }
    }

    public final int getInt(String key, int def) {
        try {
            return Integer.parseInt(CloudConfig.ConfigReader.getValue(prefsName, key, String.valueOf(def)));
        } catch (Exception e) {
            return def;
        }
    }
}
