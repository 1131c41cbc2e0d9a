package base.bundle;

import android.os.Bundle;

/**
 * Copies one value into an upload bundle; only strings, numbers and booleans may be uploaded.
 */
public final class UploadGate {
    public static void putValue(String key, Object value, Bundle dst, Bundle src) {
        if (value instanceof String) {
            dst.putString(key, (String) value);
        } else if (value instanceof Integer) {
            dst.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            dst.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            dst.putDouble(key, (Double) value);
        } else if (value instanceof Float) {
            dst.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            dst.putBoolean(key, (Boolean) value);
        }
    }
}
