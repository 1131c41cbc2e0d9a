package org.n.account.core.contract.flow;

import android.content.Context;

import org.n.account.core.contract.AuthCallback;
import org.n.account.core.contract.ContractHost;
import org.n.account.core.contract.ContractPresenter;
import org.n.account.core.contract.login.TokenLogin;
import org.n.account.core.error.ErrorCodeException;

/**
 * Starts a sign-in that needs no screen (type 11, the token login).
 */
public final class LoginStarter {
    private final ContractPresenter presenter;

    private LoginStarter(ContractPresenter presenter) {
        this.presenter = presenter;
    }

    public static LoginStarter start(final Context context, int type) throws ErrorCodeException {
        ContractHost host = new ContractHost() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public boolean isFinishing() {
                return false;
            }
        };
        if (type == 11) {
            return new LoginStarter(new TokenLogin(host, type));
        }
        throw new ErrorCodeException(-4113, "no screenless login of type " + type);
    }

    public void execute(AuthCallback callback) {
        presenter.start(callback);
    }
}
