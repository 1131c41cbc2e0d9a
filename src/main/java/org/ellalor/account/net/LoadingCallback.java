package org.ellalor.account.net;

import org.ellalor.account.net.callback.RequestCallback;

/**
 * A request callback that only shows loading: onLoadStart when the request starts, onLoadEnd when
 * it ends.
 */
public abstract class LoadingCallback<T> extends RequestCallback<T> {
    public void onLoadStart() {
    }

    public void onLoadEnd() {
    }

    @Override
    public void onStart() {
        onLoadStart();
    }

    @Override
    public void onFinish() {
        onLoadEnd();
    }
}
