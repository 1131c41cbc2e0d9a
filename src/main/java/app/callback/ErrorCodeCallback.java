/*
 * Reads error_code and error_msg from a response and passes the code to onErrorCode. When the
 * object is null, or either key is missing or can't be converted, onFailure runs instead.
 */
package app.callback;

import android.content.Context;

import org.json.JSONObject;

/**
 * 响应 json 中包含错误码的回调
 */
public abstract class ErrorCodeCallback extends ApiCallback {

    public ErrorCodeCallback(Context context) {
        super(context);
    }

    /**
     * 错误码回调
     *
     * @param errCode
     */
    public abstract void onErrorCode(int errCode);

    /**
     * json数据格式如下：
     *
     * error_code：错误码
     * error_msg： 错误信息
     *
     * @param response：响应json
     */
    @Override
    public final void handleResponse(JSONObject response) {
        try {
            int error_code = response.getInt("error_code");
            String error_msg = response.getString("error_msg");
            // Every parsed code is forwarded, whatever its value.
            onErrorCode(error_code);
        } catch (Exception exc) {
            onFailure();
        }
    }

    public final Context getContext() {
        return context;
    }
}
