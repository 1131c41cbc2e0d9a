package org.n.account.core.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.n.account.core.contract.login.AuthCodeExchange;
import org.n.account.core.contract.login.AuthCodeExchangeV2;
import org.n.account.core.contract.login.AuthCodeLogin;
import org.n.account.core.contract.login.EmailLoginFlow;
import org.n.account.core.contract.login.FacebookLogin;
import org.n.account.stub.SignInServices;
import org.n.account.core.contract.login.PhoneLogin;
import org.n.account.core.contract.login.TokenLogin;
import org.n.account.core.error.ErrorCodeException;
import org.n.account.ui.view.EmailRegisterActivity;
import org.n.account.ui.view.PhoneRegisterActivity;

/**
 * A sign-in started from a screen, by account type: 2 Google, 3 Facebook, 5 the e-mail screen,
 * 6 the phone screen, 7 e-mail code, 8 phone code, 9/12 auth code exchange, 11 token, 14 auth
 * code.
 */
public abstract class LoginFlow {
    protected final Activity activity;
    protected final int type;

    protected LoginFlow(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public static final class Factory {
        public static LoginFlow create(Activity activity, int type) throws ErrorCodeException {
            ContractHost host = new ActivityHost(activity);
            switch (type) {
                case 2:
                    return new GoogleFlow(activity, new AuthCodeLogin(host, 14));
                case 3:
                    return new PresenterFlow(activity, type, new FacebookLogin(host, type));
                case 5:
                    return new ScreenFlow(activity, type, EmailRegisterActivity.class);
                case 6:
                    return new ScreenFlow(activity, type, PhoneRegisterActivity.class);
                case 7:
                    return new EmailLoginFlow(activity, host, type);
                case 8:
                    return new PresenterFlow(activity, type, new PhoneLogin(host, type));
                case 9:
                    return new PresenterFlow(activity, type, new AuthCodeExchangeV2(host, type));
                case 11:
                    return new PresenterFlow(activity, type, new TokenLogin(host, type));
                case 12:
                    return new PresenterFlow(activity, type, new AuthCodeExchange(host, type));
                case 14:
                    return new PresenterFlow(activity, type, new AuthCodeLogin(host, type));
                default:
                    throw new ErrorCodeException(-4113, "unsupported login type " + type);
            }
        }
    }

    public abstract void start(Bundle bundle, AuthCallback callback);

    public void verifyCode(String code, AuthCallback callback) {
    }

    public void cancel() {
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
    }

    static final class ActivityHost implements ContractHost {
        private final Activity activity;

        ActivityHost(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public boolean isFinishing() {
            return activity.isFinishing();
        }
    }

    /**
     * Runs a presenter.
     */
    static class PresenterFlow extends LoginFlow {
        final ContractPresenter presenter;

        PresenterFlow(Activity activity, int type, ContractPresenter presenter) {
            super(activity, type);
            this.presenter = presenter;
        }

        @Override
        public void start(Bundle bundle, AuthCallback callback) {
            presenter.startWithBundle(bundle, callback);
        }

        @Override
        public void verifyCode(String code, AuthCallback callback) {
            presenter.submitCode(code, callback);
        }

        @Override
        public void cancel() {
            presenter.release();
        }

        @Override
        public void handleResult(int requestCode, int resultCode, Intent data) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Google sign-in hands back an auth code, which the auth code login sends to the server.
     */
    static final class GoogleFlow extends PresenterFlow {
        GoogleFlow(Activity activity, ContractPresenter presenter) {
            super(activity, 2, presenter);
        }

        @Override
        public void start(Bundle bundle, AuthCallback callback) {
            String code = SignInServices.googleAuthCode(activity);
            if (code == null) {
                if (callback != null) {
                    callback.onError(-100);
                }
                return;
            }
            Bundle args = new Bundle();
            args.putString("code", code);
            presenter.startWithBundle(args, callback);
        }
    }

    /**
     * Opens the e-mail or phone screen and reports its result.
     */
    static final class ScreenFlow extends LoginFlow {
        private final Class<? extends Activity> screen;
        private AuthCallback callback;

        ScreenFlow(Activity activity, int type, Class<? extends Activity> screen) {
            super(activity, type);
            this.screen = screen;
        }

        @Override
        public void start(Bundle bundle, AuthCallback callback) {
            this.callback = callback;
            Intent intent = new Intent(activity, screen);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            activity.startActivityForResult(intent, 0x100 + type);
        }

        @Override
        public void cancel() {
            callback = null;
        }

        @Override
        public void handleResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != 0x100 + type || callback == null) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess();
            } else {
                callback.onCancel(type);
            }
        }
    }
}
