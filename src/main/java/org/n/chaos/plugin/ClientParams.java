package org.n.chaos.plugin;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The client facts a web page may ask for: device model, Android version and locale.
 */
public final class ClientParams {
    public static JSONObject build() {
        JSONObject json = new JSONObject();
        try {
            json.put("model", Build.MODEL);
            json.put("sdk", Build.VERSION.SDK_INT);
            json.put("locale", Locale.getDefault().toString());
        } catch (JSONException ignored) {
        }
        return json;
    }
}
