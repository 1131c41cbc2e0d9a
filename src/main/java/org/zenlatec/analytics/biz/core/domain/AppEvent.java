package org.zenlatec.analytics.biz.core.domain;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One logged event: module, event id, time and its values (strings, numbers and booleans only,
 * so it can be kept on disk by EventStore).
 */
public class AppEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String moduleName;
    private final int eventName;
    private final long time;
    private final HashMap<String, Serializable> values = new HashMap<>();

    public AppEvent(String moduleName, int eventName, Bundle bundle) {
        this.moduleName = moduleName;
        this.eventName = eventName;
        this.time = System.currentTimeMillis();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                    values.put(key, (Serializable) value);
                }
            }
        }
    }

    public String getModuleName() {
        return moduleName;
    }

    public int getEventName() {
        return eventName;
    }

    public long getTime() {
        return time;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("module", moduleName);
        json.put("id", eventName);
        json.put("time", time);
        JSONObject params = new JSONObject();
        for (java.util.Map.Entry<String, Serializable> entry : values.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        json.put("params", params);
        return json;
    }
}
