package org.n.account.core.contract.login;

import android.app.Activity;
import android.os.Bundle;

import okhttp3.FormBody;

import org.n.account.core.contract.AuthCallback;
import org.n.account.core.contract.ContractHost;
import org.n.account.core.contract.LoginFlow;
import org.n.account.core.loader.ApiRequests;
import org.n.account.core.loader.AuthSession;
import org.n.account.core.loader.CerResponseInterceptor;
import org.n.account.core.loader.sms.SmsInterceptor;
import org.n.account.core.model.UserModel;
import org.n.account.core.utils.DeviceInfo;
import org.n.account.net.NetClient;
import org.n.account.net.call.NetCall;
import org.n.account.net.call.NetCallback;

/**
 * E-mail sign-up: start posts the address (and password, when given) to user/register and the
 * server mails a code; verifyCode sends it back and signs in.
 */
public final class EmailLoginFlow extends LoginFlow {
    public final ContractHost view;
    public final int accountType;
    UserModel pending;

    public EmailLoginFlow(Activity activity, ContractHost view, int accountType) {
        super(activity, accountType);
        this.view = view;
        this.accountType = accountType;
    }

    @Override
    public void start(Bundle bundle, final AuthCallback callback) {
        if (bundle == null) {
            callback.onError(-4113);
            return;
        }
        callback.showLoading(accountType);
        String cr = DeviceInfo.createCr();
        FormBody.Builder form = new FormBody.Builder().add("account_type", String.valueOf(accountType))
                .add("cr", cr).add("email", String.valueOf(bundle.getString("user_name")));
        if (bundle.getString("password") != null) {
            form.add("password", bundle.getString("password"));
        }
        AuthSession.SessionHolder.getInstance().setCr(cr);
        DeviceInfo.appendParams(view.getContext(), form);
        NetCall call = NetClient.getInstance(view.getContext()).newCall();
        call.setUrl(ApiRequests.getRegisterUrl(view.getContext())).post().setBody(form.build())
                .setParser(new SmsInterceptor(view.getContext()))
                .setCallback(new NetCallback<UserModel>() {
                    @Override
                    public void onCancel() {
                        callback.onCancel(accountType);
                    }

                    @Override
                    public void onResponse(UserModel result) {
                        pending = result;
                        callback.hideLoading();
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        callback.hideLoading();
                        callback.onError(code);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        call.build().enqueue();
    }

    @Override
    public void verifyCode(String code, AuthCallback callback) {
        callback.showLoading(accountType);
        new ContractApi(view.getContext()).verifyCode(pending, code, accountType, new LoginResultCallback(this, callback));
    }

    /**
     * Ends a sign-in of this flow: the account becomes the signed-in one.
     */
    public static final class LoginResultCallback implements NetCallback<UserModel> {
        private final EmailLoginFlow flow;
        private final AuthCallback callback;

        public LoginResultCallback(EmailLoginFlow flow, AuthCallback callback) {
            this.flow = flow;
            this.callback = callback;
        }

        @Override
        public void onCancel() {
            callback.onCancel(flow.accountType);
        }

        @Override
        public void onResponse(UserModel result) {
            result.init(flow.view.getContext());
            callback.hideLoading();
            callback.onSuccess();
        }

        @Override
        public void onError(int code, String msg) {
            callback.hideLoading();
            callback.onError(code);
        }

        @Override
        public void onComplete() {
        }
    }
}
