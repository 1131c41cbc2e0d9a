package org.n.account.core;

import android.content.Context;
import android.widget.Toast;

/**
 * Core of the account SDK: tells the user about errors of account-side flows.
 */
public final class AccountCore {
    private static final AccountCore INSTANCE = new AccountCore();

    public static AccountCore getInstance() {
        return INSTANCE;
    }

    /** Shows an error (code, e.g. -4116 share target missing) to the user. */
    public void notifyError(Context context, int code, String message) {
        if (context != null && message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
