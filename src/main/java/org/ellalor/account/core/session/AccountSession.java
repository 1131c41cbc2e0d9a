package org.ellalor.account.core.session;

import android.content.Context;

import org.n.account.core.account.AccountHelper;

/**
 * Sign-in state of the account SDK as the credit pages ask for it.
 */
public final class AccountSession {
    public static boolean isLoggedIn(Context context) {
        return context != null && AccountHelper.isLoggedIn(context);
    }

    public static boolean isLogin(Context context) {
        return isLoggedIn(context);
    }
}
