package com.chaos.library;

import android.content.Context;
import android.util.Log;

import com.chaos.library.engine.ChaosEngine;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Knows the plugins of one page by service name, creates each on first use with
 * (Context, ChaosEngine), runs JS calls on them and sends their results to the page.
 */
public class PluginManager {
    private static final String TAG = "PluginManager";
    private final Context context;
    private final ChaosEngine engine;
    private final Map<String, String> services = new LinkedHashMap<>();
    private final Map<String, ChaosPlugin> plugins = new HashMap<>();
    private NativeToEngineQueue nativeToEngineQueue;

    public PluginManager(Context context, ChaosEngine engine) {
        this.context = context;
        this.engine = engine;
    }

    /** Names the plugin class (a ChaosPlugin with a (Context, ChaosEngine) constructor) of a service. */
    public void addService(String service, String pluginClassName) {
        services.put(service, pluginClassName);
    }

    public void setNativeToEngineQueue(NativeToEngineQueue queue) {
        this.nativeToEngineQueue = queue;
    }

    public synchronized ChaosPlugin getPlugin(String service) {
        ChaosPlugin plugin = plugins.get(service);
        if (plugin == null) {
            String className = services.get(service);
            if (className == null) {
                return null;
            }
            try {
                plugin = (ChaosPlugin) Class.forName(className)
                        .getConstructor(Context.class, ChaosEngine.class).newInstance(context, engine);
            } catch (Exception e) {
                Log.e(TAG, "create plugin " + service, e);
                return null;
            }
            plugins.put(service, plugin);
        }
        return plugin;
    }

    /** Runs service.action with the JSON args; returns the plugin's immediate answer. */
    public String exec(String service, String action, String args, String callbackId) {
        ChaosPlugin plugin = getPlugin(service);
        CallbackContext callbackContext = new CallbackContext(callbackId, this);
        if (plugin == null) {
            Log.w(TAG, "no plugin for service " + service);
            return null;
        }
        JSONObject params;
        try {
            params = (args == null || args.length() == 0) ? new JSONObject() : new JSONObject(args);
        } catch (JSONException e) {
            params = new JSONObject();
        }
        return plugin.exec(action, params, callbackContext);
    }

    void sendPluginResult(PluginResult result, String callbackId) {
        if (nativeToEngineQueue != null) {
            nativeToEngineQueue.addPluginResult(result, callbackId);
        }
    }

    void sendJavascript(String js) {
        if (nativeToEngineQueue != null) {
            nativeToEngineQueue.addJavaScript(js);
        }
    }
}
