/*
 * Parses the response's data object into a BindInfo. A missing response or data object gives null
 * instead of an error.
 */
package org.n.account.core.loader;

import android.content.Context;

import org.json.JSONException;
import org.n.account.core.model.BindInfo;
import org.n.account.net.BaseLoader;
import org.n.account.net.NetException;

public final class BindInfoLoader extends BaseLoader {

    public BindInfoLoader(Context context) {
        super(context);
    }

    @Override
    public Object load() throws NetException {
        return parseBindInfo();
    }

    private BindInfo parseBindInfo() throws NetException {
        if (responseJson == null) {
            return null;
        }

        try {
            // getJSONObject throws JSONException when data is absent or not an object. That
            // exception is turned into a null result.
            return BindInfo.fromJson(responseJson.getJSONObject("data"));
        } catch (JSONException e) {
            return null;
        }
    }
}
