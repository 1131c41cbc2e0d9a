/*
 * Turns a login or register response into a UserModel, using certificate values and headers that
 * response interceptors such as CerResponseInterceptor store in the shared AuthSession.
 * fetchAccount parses and validates the account, attaches the client and server values, and then
 * broadcasts an event. The session therefore has to be filled before load runs.
 */
package org.n.account.core.loader;

import android.content.Context;
import android.text.TextUtils;

import org.n.account.core.account.AccountHelper;
import org.n.account.core.data.EllalorAccountReceiver;
import org.n.account.core.model.UserModel;
import org.n.account.net.BaseLoader;
import org.n.account.net.NetException;

public class AccountLoader extends BaseLoader {

    int type;

    public AccountLoader(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public Object load() throws NetException {
        return fetchAccount();
    }

    public final UserModel fetchAccount() throws NetException {
        UserModel account = AccountHelper.parseAccount(responseJson, AuthSession.SessionHolder.getInstance().headers, type);
        String clientCer = AuthSession.SessionHolder.getInstance().getClientCer();
        String serverCer = AuthSession.SessionHolder.getInstance().getServerCer();

        // A login counts as successful only for a parsed account with status 4 and a non-empty
        // userId. Any other result becomes NetException -4115.
        boolean loginSuccess = account != null && account.status == 4 && !TextUtils.isEmpty(account.userId);

        if (!loginSuccess) {
            throw new NetException(-4115, "error parse account");
        }

        if (!TextUtils.isEmpty(clientCer)) {
            account.clientCer = clientCer;
        }

        // The stored account's serverCer is used only when the session has no server_cer at all.
        // An empty string from the session is kept and not replaced.
        if (serverCer == null) {
            UserModel cached = AccountHelper.getAccount(context);
            if (cached != null && cached.serverCer != null) {
                serverCer = cached.serverCer;
            }
        }

        account.serverCer = serverCer;

        // The session's is_new_user flag picks the broadcast. True sends REGISTER, and false or
        // absent sends LOGIN.
        if (AuthSession.SessionHolder.getInstance().isNewUser()) {
            EllalorAccountReceiver.broadcast(context, "org.ellalor.account.action.REGISTER");
        } else {
            EllalorAccountReceiver.broadcast(context, "org.ellalor.account.action.LOGIN");
        }
        return account;
    }
}
