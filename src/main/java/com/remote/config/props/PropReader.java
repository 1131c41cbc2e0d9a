package com.remote.config.props;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a value of a prop file shipped in the assets (the cloud copy replaces it when present).
 */
public final class PropReader {
    public static int getInt(Context context, String file, String key, int def) {
        Properties props = new Properties();
        try {
            InputStream in = context.getAssets().open(file);
            try {
                props.load(in);
            } finally {
                in.close();
            }
            return Integer.parseInt(props.getProperty(key, String.valueOf(def)).trim());
        } catch (Exception e) {
            return def;
        }
    }
}
