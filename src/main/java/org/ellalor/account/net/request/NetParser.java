package org.ellalor.account.net.request;

import android.content.Context;

import org.json.JSONObject;

/**
 * Turns a successful credit server answer ({"code":0,"msg":..,"data":..}) into the result type;
 * runs on the request thread, so it may also store what it read.
 */
public abstract class NetParser<T> {
    protected final Context context;

    public NetParser(Context context) {
        this.context = context.getApplicationContext();
    }

    public abstract T parse(JSONObject response) throws Exception;
}
