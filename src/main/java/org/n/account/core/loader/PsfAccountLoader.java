/*
 * Returns the stored account with its psf field set from the session headers that a response
 * interceptor captured.
 */
package org.n.account.core.loader;

import android.content.Context;

import java.util.Map;

import org.n.account.core.account.AccountHelper;
import org.n.account.core.model.UserModel;
import org.n.account.net.BaseLoader;
import org.n.account.net.NetException;

public final class PsfAccountLoader extends BaseLoader {

    public PsfAccountLoader(Context context) {
        super(context);
    }

    @Override
    public Object load() throws NetException {
        UserModel account = AccountHelper.getAccount(context);
        Map<String, String> headers = AuthSession.SessionHolder.getInstance().headers;
        // With no headers, the account is returned unchanged. A map that lacks psf sets psf to
        // null.
        if (headers != null) {
            account.psf = headers.get("psf");
        }
        return account;
    }
}
