package org.n.account.core.contract;

import android.content.Intent;
import android.os.Bundle;

/**
 * One way of signing in (by account type). startWithBundle keeps the arguments a form gave and
 * starts; submitCode sends a verification code where the way has one.
 */
public abstract class ContractPresenter {
    protected final ContractHost host;
    protected final int type;
    protected AuthCallback callback;
    protected final Bundle eventParams = new Bundle();

    public ContractPresenter(ContractHost host, int type) {
        this.host = host;
        this.type = type;
    }

    public abstract void start(AuthCallback callback);

    public void startWithBundle(Bundle bundle, AuthCallback callback) {
        start(callback);
    }

    public void submitCode(String code, AuthCallback callback) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public abstract void release();
}
