/*
 * Copies the avatar picture fields from the response's data object into a map. It returns null
 * when the response or its data object is absent.
 */
package org.n.account.core.loader;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.n.account.net.BaseLoader;
import org.n.account.net.NetException;

public final class AvatarLoader extends BaseLoader {

    public AvatarLoader(Context context) {
        super(context);
    }

    @Override
    public Object load() throws NetException {
        if (responseJson == null) {
            return null;
        }

        JSONObject dataJson = responseJson.optJSONObject("data");
        if (dataJson == null) {
            return null;
        }

        Map<String, String> map = new HashMap<String, String>();
        // optString gives an empty string for a missing key, so the map always contains both upic
        // and opic.
        map.put("upic", dataJson.optString("upic"));
        map.put("opic", dataJson.optString("opic"));
        return map;
    }
}
