/*
 * Signs in by phone number in two steps that share state. startWithBundle keeps the bundle in
 * arguments and defers to the base class. start reads user_name and nation_code from that bundle,
 * posts them to the login URL with account_type set to this presenter's type, and stores the
 * returned UserModel in userInfo. submitCode later passes that userInfo with the entered code to
 * ContractApi.verifyCode, and only that verified response is initialised against the host context.
 * Both steps pass the server status through to the callback unchanged on error.
 */
package org.n.account.core.contract.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.n.account.core.contract.AuthCallback;
import org.n.account.core.contract.ContractHost;
import org.n.account.core.contract.ContractPresenter;
import org.n.account.core.loader.ApiRequests;
import org.n.account.core.loader.AuthSession;
import org.n.account.core.loader.CerResponseInterceptor;
import org.n.account.core.loader.sms.SmsInterceptor;
import org.n.account.core.model.UserModel;
import org.n.account.core.utils.DeviceInfo;
import org.n.account.net.NetClient;
import org.n.account.net.call.NetCall;
import org.n.account.net.call.NetCallback;

import okhttp3.FormBody;

/**
 * 基于手机号登录逻辑实现类
 */

public final class PhoneLogin extends ContractPresenter {

    /**
     * Set by the first request's response and read by submitCode, so submitCode depends on start
     * having succeeded first; release clears it.
     */
    UserModel userInfo;
    /**
     * Filled by startWithBundle. start depends on it and stops after hiding loading when it is
     * null and a callback exists.
     */
    private Bundle arguments;

    public PhoneLogin(ContractHost host, int type) {
        super(host, type);
    }

    @Override
    public void start(final AuthCallback callback) {
        if (callback != null) {
            callback.showLoading(type);
        }

        if (arguments == null && callback != null) {
            callback.hideLoading();
            return;
        }
        String userName = arguments.getString("user_name");
        String nationCode = arguments.getString("nation_code");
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
                // The first response is kept without init; only the verified result in submitCode
                // is initialised.
                userInfo =userModel;
                if (callback != null) {
                    callback.hideLoading();
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int status, String error) {
                if (callback != null) {
                    callback.hideLoading();
                    // Unlike the code-exchange presenters, the server status itself is passed on
                    // as the error code.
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
        // account_type comes from the constructor's type, so one class serves whatever type
        // callers create it with. Unlike the other login forms, this one has no timestamp or web
        // field.
        FormBody.Builder form = new FormBody.Builder().add("account_type", String.valueOf(type))
                .add("key_need", "1").add("cr", cr);
        form.add("mobile", userName);
        form.add("nationcode", nationCode);
        AuthSession.SessionHolder.getInstance().setCr(cr);
        DeviceInfo.appendParams(context, form);
        // The response goes to an SmsInterceptor as parser instead of an AccountLoader. Only the
        // CerResponseInterceptor is added, with no cookie interceptor.
        request.setBody(form.build()).setCallback(netCallback).setParser(new SmsInterceptor(api.context));
        netCall.addResponseInterceptor(new CerResponseInterceptor(api.context));
        netCall.build().enqueue();
    }

    @Override
    public void startWithBundle(Bundle bundle, AuthCallback callback) {
        arguments = bundle;
        super.startWithBundle(bundle, callback);
    }

    @Override
    public void submitCode(String code, final AuthCallback callback) {
        // callback is used before any null check, so submitCode needs a non-null callback.
        callback.showLoading(type);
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
                    callback.onError(status);
                }
            }

            @Override
            public void onComplete() {
            }
        };
        api.verifyCode(userInfo, code, type, netCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void release() {
        userInfo = null;
    }
}
