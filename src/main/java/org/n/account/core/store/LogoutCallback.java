package org.n.account.core.store;

import android.content.Context;

import org.n.account.core.account.AccountHelper;
import org.n.account.core.data.EllalorAccountReceiver;
import org.n.account.core.loader.AuthSession;
import org.n.account.net.NetClient;
import org.n.account.net.call.NetCallback;

/**
 * Ends the session once user/logout is sent: the account and session values go, LOGOUT is
 * broadcast, then the wrapped callback hears the outcome.
 */
public final class LogoutCallback implements NetCallback<Object> {
    private final NetCallback callback;

    public LogoutCallback(NetCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
        callback.onStart();
    }

    @Override
    public void onResponse(Object result) {
        clear();
        callback.onResponse(result);
    }

    @Override
    public void onError(int code, String msg) {
        clear();
        callback.onError(code, msg);
    }

    @Override
    public void onComplete() {
        callback.onComplete();
    }

    private void clear() {
        Context context = NetClient.appContext();
        AccountHelper.removeAccount(context);
        AuthSession.SessionHolder.getInstance().clear();
        EllalorAccountReceiver.broadcast(context, EllalorAccountReceiver.ACTION_LOGOUT);
    }
}
