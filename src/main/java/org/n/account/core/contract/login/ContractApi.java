package org.n.account.core.contract.login;

import android.content.Context;

import okhttp3.FormBody;

import org.n.account.core.loader.AccountLoader;
import org.n.account.core.loader.ApiRequests;
import org.n.account.core.loader.AuthSession;
import org.n.account.core.loader.CerResponseInterceptor;
import org.n.account.core.model.UserModel;
import org.n.account.core.utils.DeviceInfo;
import org.n.account.net.NetClient;
import org.n.account.net.call.NetCall;
import org.n.account.net.call.NetCallback;

/**
 * The account server calls that end in a signed-in account: verifying a code sent by mail or
 * SMS (user/verify) and exchanging an auth code (user/exchange).
 */
public final class ContractApi {
    public final Context context;

    public ContractApi(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * userInfo is what the code request answered (its user_id names the pending sign-in).
     */
    public void verifyCode(UserModel userInfo, String code, int type, NetCallback<UserModel> callback) {
        FormBody.Builder form = form(type).add("code", code == null ? "" : code)
                .add("user_id", userInfo == null || userInfo.userId == null ? "" : userInfo.userId);
        send("user/verify", form, type, callback);
    }

    public void exchangeAuthCode(String authCode, int type, NetCallback<UserModel> callback) {
        FormBody.Builder form = form(type).add("auth_code", authCode == null ? "" : authCode);
        send("user/exchange", form, type, callback);
    }

    private FormBody.Builder form(int type) {
        String cr = DeviceInfo.createCr();
        AuthSession.SessionHolder.getInstance().setCr(cr);
        return new FormBody.Builder().add("account_type", String.valueOf(type)).add("key_need", "1").add("cr", cr);
    }

    private void send(String path, FormBody.Builder form, int type, NetCallback<UserModel> callback) {
        DeviceInfo.appendParams(context, form);
        NetCall netCall = NetClient.getInstance(context).newCall();
        netCall.setUrl(ApiRequests.getUrl(context, path)).post().setBody(form.build()).setCallback(callback)
                .setParser(new AccountLoader(context, type));
        netCall.addResponseInterceptor(new CerResponseInterceptor(context));
        netCall.build().enqueue();
    }
}
