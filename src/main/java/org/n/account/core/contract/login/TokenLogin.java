/*
 * Starts a login with account_type 11 that sends no credential field of its own. The form holds
 * only account_type, key_need and a fresh cr, plus whatever DeviceInfo.appendParams adds. start
 * builds and enqueues the request directly and parses the reply with an AccountLoader for type 11.
 * On success the UserModel is initialised against the host context before the callback receives
 * onSuccess, while startWithBundle only defers to the base class.
 */
package org.n.account.core.contract.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.n.account.core.contract.AuthCallback;
import org.n.account.core.contract.ContractHost;
import org.n.account.core.contract.ContractPresenter;
import org.n.account.core.loader.AccountLoader;
import org.n.account.core.loader.ApiRequests;
import org.n.account.core.loader.AuthSession;
import org.n.account.core.loader.CerResponseInterceptor;
import org.n.account.core.model.UserModel;
import org.n.account.core.utils.DeviceInfo;
import org.n.account.net.NetClient;
import org.n.account.net.call.NetCall;
import org.n.account.net.call.NetCallback;

import okhttp3.FormBody;

/**
 * 令牌登录实现类
 */

public final class TokenLogin extends ContractPresenter {

    public TokenLogin(ContractHost host, int type) {
        super(host, type);
    }

    @Override
    public void start(final AuthCallback callback) {
        if (callback != null) {
            // Loading is shown and hidden straight away, so no loading state remains while the
            // request runs.
            callback.showLoading(type);
            callback.hideLoading();
        }
        ContractApi api = new ContractApi(host.getContext());
        NetCallback<UserModel> netCallback = new NetCallback<UserModel>() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel(type);
                }
            }

            @Override
            public void onResponse(UserModel userModel) {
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
                    // The network status is forwarded unchanged as the error code.
                    callback.onError(status);
                }
            }

            @Override
            public void onComplete() {
            }
        };
        NetCall netCall = NetClient.getInstance(api.context).newCall();
        NetCall request = netCall.setUrl(ApiRequests.getLoginUrl(api.context)).post();
        Context context = api.context;
        String cr = DeviceInfo.createCr();
        FormBody.Builder form = new FormBody.Builder().add("account_type", "11").add("key_need", "1").add("cr", cr);
        // cr is stored in the shared AuthSession holder before the request is enqueued, matching
        // the value sent in the form.
        AuthSession.SessionHolder.getInstance().setCr(cr);
        DeviceInfo.appendParams(context, form);
        request.setBody(form.build()).setCallback(netCallback).setParser(new AccountLoader(api.context, 11));
        // Only the CerResponseInterceptor is attached; no cookie request interceptor is added for
        // this login.
        netCall.addResponseInterceptor(new CerResponseInterceptor(api.context));
        netCall.build().enqueue();
    }

    @Override
    public void startWithBundle(Bundle bundle, final AuthCallback callback) {
        super.startWithBundle(bundle, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds no state of its own, so there is nothing to release.
     */
    @Override
    public void release() {
        // ignore
    }
}
