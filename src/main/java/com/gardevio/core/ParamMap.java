package com.gardevio.core;

import java.util.HashMap;

/** Named start parameters of a daemon module; missing numbers read as 0. */
public class ParamMap extends HashMap<String, Object> {

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }

    public Object getObject(String key) {
        return get(key);
    }

    public long getLong(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public int getInt(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
