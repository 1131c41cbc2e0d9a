package org.n.account.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * Turns the JSON body of a successful account response (set in responseJson) into a result.
 */
public abstract class BaseLoader {
    protected Context context;
    public JSONObject responseJson;

    public BaseLoader(Context context) {
        this.context = context;
    }

    public abstract Object load() throws NetException;
}
