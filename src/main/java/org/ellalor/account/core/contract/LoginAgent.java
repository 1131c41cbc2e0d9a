package org.ellalor.account.core.contract;

import android.app.Activity;
import android.content.Intent;

import org.n.account.core.contract.AuthCallback;
import org.n.account.core.contract.LoginFlow;
import org.n.account.core.error.AccountException;
import org.n.account.core.error.ErrorCodeException;

/**
 * Signs in with one login type of the account SDK (3: Facebook, 2: Google) for a page that goes
 * on once the user is signed in.
 */
public class LoginAgent {
    private final LoginFlow flow;

    private LoginAgent(LoginFlow flow) {
        this.flow = flow;
    }

    public static final class Factory {
        public static LoginAgent create(Activity activity, int loginType) throws AccountException {
            try {
                return new LoginAgent(LoginFlow.Factory.create(activity, loginType));
            } catch (ErrorCodeException e) {
                throw new AccountException(e.getMessage());
            }
        }
    }

    public void login(final LoginListener listener) {
        flow.start(null, new AuthCallback() {
            @Override
            public void showLoading(int type) {
                listener.onStateChanged(2);
            }

            @Override
            public void hideLoading() {
                listener.onStarted();
            }

            @Override
            public void onCancel(int type) {
                listener.onFailed(-100);
            }

            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onError(int code) {
                listener.onFailed(code);
            }
        });
    }

    public void release() {
        flow.cancel();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        flow.handleResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
