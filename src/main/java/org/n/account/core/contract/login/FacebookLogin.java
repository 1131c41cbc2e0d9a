/*
 * Runs a Facebook sign-in in two stages: FacebookSdkHelper obtains an access token, then that
 * token is posted to the account login URL as account_type 3. start saves the AuthCallback in the
 * inherited callback field and hands the helper a FacebookLoginListener. On that listener,
 * onAllowed shows loading, onDenied ends with error -100, and onTokenReceived posts the login
 * form. The form's NetCallback initialises the returned UserModel and reports success, cancel or
 * error -101. Each stage also sends a tracker event built in the shared eventParams bundle, and
 * activity results reach the helper only through onActivityResult.
 */
package org.n.account.core.contract.login;

import android.content.Context;
import android.content.Intent;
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
 * Facebook登录实现类
 */

public final class FacebookLogin extends ContractPresenter {

    /**
     * Created in the constructor from the host context and set to null by release, which is why
     * onActivityResult checks it for null.
     */
    FacebookSdkHelper facebookHelper;

    public FacebookLogin(ContractHost host, int type) {
        super(host, type);
        facebookHelper = new FacebookSdkHelper(host.getContext());
    }

    @Override
    public void start(final AuthCallback callback) {
        // Stored in the field rather than captured, so the listener and network callbacks below
        // read whatever callback start last received, or null if none was given.
        this.callback = callback;
        // 上报统计事件：点击FB登录按钮
        if (AccountSdk.getTracker() != null) {
            // Like the later events, this one clears eventParams first, so no keys from an
            // earlier attempt are sent.
            eventParams.clear();
            eventParams.putString("name_s", "click_login_facebook");
            eventParams.putString("from_source_s", "page_login");
            AccountSdk.getTracker().track(67262581, eventParams);
        }
        facebookHelper.start(new FacebookLoginListener() {
            @Override
            public void onAllowed() {
                if (FacebookLogin.this.callback != null) {
                    // Loading starts only once Facebook permission is granted, not when the login
                    // button is clicked.
                    FacebookLogin.this.callback.showLoading(type);
                }
            }

            @Override
            public void onDenied() {
                // 上报统计事件 facebookSDK授权失败
                if (AccountSdk.getTracker() != null) {
                    eventParams.clear();
                    eventParams.putString("name_s", "AC_op_auth");
                    eventParams.putString("category_s", "facebook");
                    eventParams.putString("from_source_s", "page_login");
                    eventParams.putString("result_code_s", "false");
                    AccountSdk.getTracker().track(67244405, eventParams);
                }
                if (FacebookLogin.this.callback != null) {
                    FacebookLogin.this.callback.hideLoading();
                    // A refused Facebook authorization reports -100, distinct from the -101 used
                    // when the later server login fails.
                    FacebookLogin.this.callback.onError(-100);
                }
            }

            @Override
            public void onTokenReceived(String token) {
                if (AccountSdk.getTracker() != null){
                    eventParams.clear();
                    //纬度统计新请求上报 完成一次FB授权
                    eventParams.putString("name_s", "AC_op_auth");
                    eventParams.putString("category_s", "facebook");
                    eventParams.putString("from_source_s", "page_login");
                    eventParams.putString("result_code_s", "true");
                    AccountSdk.getTracker().track(67244405, eventParams);
                }
                if (FacebookLogin.this.callback != null) {
                    // Loading is hidden as soon as the token arrives, before the server login is
                    // sent, so the server call itself runs with no loading state.
                    FacebookLogin.this.callback.hideLoading();
                }
                final FacebookLogin self = FacebookLogin.this;
                // The login request is skipped when the host is gone or finishing; in that case
                // the callback gets no further call after hideLoading.
                if (self.host != null && !self.host.isFinishing()) {

                    ContractApi api = new ContractApi(self.host.getContext());

                    NetCallback<UserModel> netCallback = new NetCallback<UserModel>() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onCancel() {
                            if (self.callback != null) {
                                self.callback.onCancel(self.type);
                            }
                        }

                        @Override
                        public void onResponse(UserModel response) {
                            // The server login callbacks never call hideLoading, since it was
                            // already called when the token was received.
                            response.init(self.host.getContext());
                            if (self.callback != null) {
                                self.callback.onSuccess();
                            }
                            // 纬度统计新请求上报授权登录结果成功
                            if (AccountSdk.getTracker() != null){
                                eventParams.clear();
                                eventParams.putString("name_s", "AC_op_login");
                                eventParams.putString("category_s", "facebook");
                                eventParams.putString("result_code_s", "true");
                                if (null != response){
                                    // type_s holds the string form of the shared AuthSession's
                                    // isNewUser() for this login.
                                    eventParams.putString("type_s", String.valueOf(
                                            AuthSession.SessionHolder.getInstance().isNewUser()));
                                }
                                AccountSdk.getTracker().track(67244405, eventParams);
                            }
                        }

                        @Override
                        public void onError(int status, String error) {
                            if (self.callback != null) {
                                // The server status and message are discarded; every login failure
                                // reports -101 and a false result event.
                                self.callback.onError(-101);
                            }
                            // 纬度统计新请求上报授权登录结果失败
                            if (AccountSdk.getTracker() != null){
                                eventParams.clear();
                                eventParams.putString("name_s", "AC_op_login");
                                eventParams.putString("category_s", "facebook");
                                eventParams.putString("result_code_s", "false");
                                AccountSdk.getTracker().track(67244405, eventParams);
                            }
                        }
                    };
                    // An empty token becomes a local -4113 error routed through netCallback, so
                    // the caller gets -101 and the failure event without any request being sent.
                    if (TextUtils.isEmpty(token)) {
                        netCallback.onError(-4113, "input params are invalid");
                        return;
                    }
                    // 标志位固定为"1"，因此总会添加响应拦截器
                    TextUtils.isEmpty("1");
                    boolean addCerInterceptor = !"0".equals("1");
                    NetCall netCall = NetClient.getInstance(api.context).newCall();
                    NetCall request = netCall.setUrl(ApiRequests.getLoginUrl(api.context)).post();
                    Context context = api.context;
                    // The same cr goes into the form and into the AuthSession holder before the
                    // request is enqueued.
                    String cr = DeviceInfo.createCr();
                    FormBody.Builder form = new FormBody.Builder().add("account_type", "3")
                            .add("access_token", token == null ? "" : token)
                            .add("key_need", "1").add("timestamp", String.valueOf(System.currentTimeMillis()))
                            .add("cr", cr).add("web", String.valueOf(AccountSdk.getWebFlag()));
                    AuthSession.SessionHolder.getInstance().setCr(cr);
                    DeviceInfo.appendParams(context, form);
                    // The response is parsed by an AccountLoader for type 3, matching
                    // account_type, and a CookieRequestInterceptor is attached to the outgoing
                    // request.
                    request.setBody(form.build()).setCallback(netCallback)
                            .setParser(new AccountLoader(api.context, 3))
                            .addRequestInterceptor(new CookieRequestInterceptor(api.context));
                    if (addCerInterceptor) {
                        netCall.addResponseInterceptor(new CerResponseInterceptor(api.context));
                    }
                    netCall.build().enqueue();
                }
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results go to the helper only while it exists; after release they are ignored.
        if (facebookHelper != null) {
            facebookHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void release() {
        if (facebookHelper != null) {
            // The listener and callback manager are cleared before the helper is dropped, so the
            // helper no longer references this presenter's listener.
            facebookHelper.listener = null;
            facebookHelper.callbackManager = null;
            facebookHelper = null;
        }
    }
}
