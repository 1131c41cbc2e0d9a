/*
 * Signs a user in by trading an authorization code, taken from the bundle's "code" entry, through
 * ContractApi.exchangeAuthCode with the fixed value 9. start and release are empty, so
 * startWithBundle is the only entry point. It shows loading first, and the network callback clears
 * it on response or error.
 */
package org.n.account.core.contract.login;

import android.os.Bundle;

import org.n.account.core.contract.AuthCallback;
import org.n.account.core.contract.ContractHost;
import org.n.account.core.contract.ContractPresenter;
import org.n.account.core.model.UserModel;
import org.n.account.net.call.NetCallback;

/**
 * 授权码交换登录实现类
 */

public final class AuthCodeExchangeV2 extends ContractPresenter {

    public AuthCodeExchangeV2(ContractHost host, int type) {
        super(host, type);
    }

    @Override
    public void start(AuthCallback callback) {
        // ignore
    }

    @Override
    public void release() {
        // ignore
    }

    @Override
    public void startWithBundle(Bundle bundle, final AuthCallback callback) {
        if (callback != null) {
            callback.showLoading(type);
        }

        if (bundle == null && callback != null) {
            callback.hideLoading();
            return;
        }

        String authCode = bundle.getString("code");
        ContractApi api = new ContractApi(host.getContext());
        NetCallback<UserModel> netCallback = new NetCallback<UserModel>() {
            @Override
            public void onCancel() {
                // Cancel leaves the loading state up; only the response and error paths hide it.
                if (callback != null) {
                    callback.onCancel(type);
                }
            }

            @Override
            public void onResponse(UserModel userModel) {
                // init runs before hideLoading and onSuccess, so it happens even when no callback
                // was given.
                userModel.init(host.getContext());
                if (callback != null) {
                    callback.hideLoading();
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int status, String error) {
                if (callback != null) {
                    callback.hideLoading();
                    // Failures collapse to the single code -101 regardless of the network status.
                    callback.onError(-101);
                }
            }

            @Override
            public void onComplete() {
            }
        };
        api.exchangeAuthCode(authCode, 9, netCallback);
    }
}
