package com.lib.feedback.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An answer of the feedback server: {"code": 0, ...} means success.
 */
public class BaseResult {
    protected int code = -1;
    protected JSONObject json;

    public BaseResult(String body) {
        if (body != null) {
            try {
                json = new JSONObject(body);
                code = json.optInt("code", -1);
            } catch (JSONException e) {
                code = -1;
            }
        }
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
