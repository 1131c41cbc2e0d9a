/*
 * Logs in with an authorization code by posting a form straight to the login URL, rather than
 * through a ContractApi helper method. startWithBundle shows loading, reads "code", and builds a
 * NetCallback that initialises the returned UserModel and reports to the AuthCallback. The request
 * carries account_type 14, the code, a timestamp, a fresh cr value and the SDK web flag. It is
 * parsed by an AccountLoader for type 14 and gets a CookieRequestInterceptor and a
 * CerResponseInterceptor before being enqueued.
 */
package org.n.account.core.contract.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.n.account.core.AccountSdk;
import org.n.account.core.contract.AuthCallback;
import org.n.account.core.contract.ContractHost;
import org.n.account.core.contract.ContractPresenter;
import org.n.account.core.loader.AccountLoader;
import org.n.account.core.loader.ApiRequests;
import org.n.account.core.loader.AuthSession;
import org.n.account.core.loader.CerResponseInterceptor;
import org.n.account.core.loader.CookieRequestInterceptor;
import org.n.account.core.model.UserModel;
import org.n.account.core.utils.DeviceInfo;
import org.n.account.net.NetClient;
import org.n.account.net.call.NetCall;
import org.n.account.net.call.NetCallback;

import okhttp3.FormBody;

/**
 * 授权码登录实现类
 */

public final class AuthCodeLogin extends ContractPresenter {

    public AuthCodeLogin(ContractHost host, int type) {
        super(host, type);
    }

    @Override
    public void start(final AuthCallback callback) {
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
                if (callback != null) {
                    callback.onCancel(type);
                }
            }

            @Override
            public void onResponse(UserModel userModel) {
                // init runs on every response, even when no callback was supplied.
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
                    callback.onError(-101);
                }
            }

            @Override
            public void onComplete() {
            }
        };
        // An empty or null code never reaches the network. It is fed through the same callback, so
        // the caller sees hideLoading and onError(-101), not -4113.
        if (TextUtils.isEmpty(authCode)) {
            netCallback.onError(-4113, "input params are invalid");
            return;
        }
        // 标志位固定为"1"，因此总会添加响应拦截器
        TextUtils.isEmpty("1");
        boolean addCerInterceptor = !"0".equals("1");
        NetCall netCall = NetClient.getInstance(api.context).newCall();
        NetCall request = netCall.setUrl(ApiRequests.getLoginUrl(api.context)).post();
        Context context = api.context;
        // The cr value is created once and used twice. It goes into the form and into the shared
        // AuthSession holder, and it is stored there before enqueue so it is already in place when
        // the response arrives.
        String cr = DeviceInfo.createCr();
        // timestamp is the current time in milliseconds when the form is built.
        // DeviceInfo.appendParams then adds its own fields to the same builder before build()
        // produces the body.
        FormBody.Builder form = new FormBody.Builder().add("account_type", "14").add("auth_code", authCode)
                .add("key_need", "1").add("timestamp", String.valueOf(System.currentTimeMillis()))
                .add("cr", cr).add("web", String.valueOf(AccountSdk.getWebFlag()));
        AuthSession.SessionHolder.getInstance().setCr(cr);
        DeviceInfo.appendParams(context, form);
        request.setBody(form.build()).setCallback(netCallback)
                .setParser(new AccountLoader(api.context, 14))
                .addRequestInterceptor(new CookieRequestInterceptor(api.context));
        if (addCerInterceptor) {
            netCall.addResponseInterceptor(new CerResponseInterceptor(api.context));
        }
        netCall.build().enqueue();
    }
}
