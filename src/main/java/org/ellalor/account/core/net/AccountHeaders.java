package org.ellalor.account.core.net;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import org.n.account.core.account.AccountHelper;
import org.n.account.core.model.UserModel;

/**
 * Request headers that carry the signed-in account (user id and session ticket) to the credit
 * server.
 */
public class AccountHeaders {
    public final Map<String, String> headers = new LinkedHashMap<>();

    public AccountHeaders(Context context) {
        UserModel account = AccountHelper.isLoggedIn(context) ? AccountHelper.getAccount(context) : null;
        if (account != null) {
            if (account.userId != null) {
                headers.put("X-User-Id", account.userId);
            }
            if (account.ticket != null) {
                headers.put("X-Ticket", account.ticket);
            }
        }
    }
}
