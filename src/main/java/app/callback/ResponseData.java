package app.callback;

import org.json.JSONObject;

/**
 * api json 响应
 */
public final class ResponseData {
    /**
     * HttpClient sets this from the decoded body before calling onResult.
     */
    public JSONObject json;
}
