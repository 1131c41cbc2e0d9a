/*
 * Seals the failure and error-code hooks of the chain and forwards them to onRequestFailed and
 * onErrorResult, so subclasses implement only those two.
 */
package app.callback;

import android.content.Context;

/**
 * 将请求失败和错误码回调转交给子类
 */
public abstract class SimpleApiCallback extends ErrorCodeCallback {

    public SimpleApiCallback(Context context) {
        super(context);
    }

    public abstract void onRequestFailed();

    public abstract void onErrorResult(int i);

    @Override
    public final void onFailure() {
        onRequestFailed();
    }

    @Override
    public final void onErrorCode(int errCode) {
        onErrorResult(errCode);
    }
}
