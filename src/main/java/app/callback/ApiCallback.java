/*
 * Base callback that turns the request layer's two callback shapes into abstract hooks.
 * responseListener hands the JSON carried by a result to handleResponse, and completionListener,
 * which carries no data, maps to onFailure. The context given at construction is kept for
 * subclasses.
 */
package app.callback;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * 结果回调
 */

public abstract class ApiCallback {
    protected Context context = null;

    public ApiCallback(Context context) {
        this.context = context;
    }

    /**
     * 成功返回
     *
     * @param response
     */
    public abstract void handleResponse(JSONObject response);

    /**
     * 失败返回
     */
    public abstract void onFailure();

    public ResultListener<ResponseData> responseListener = new ResultListener<ResponseData>() {
        @Override
        public void onResult(ResponseData result, Bundle userCustom) {
            JSONObject jsonObject = result.json;
            handleResponse(jsonObject);
        }
    };
    public Callbacks.Completion completionListener = new Callbacks.Completion() {
        @Override
        public void run() {
            onFailure();
        }
    };
}
