package org.ellalor.account.core;

import android.content.Context;
import android.widget.Toast;

import org.ellalor.credit.CreditApp;
import org.n.account.core.model.UserModel;

/**
 * The signed-in account and the user notices of the credit pages.
 */
public final class AccountHelper {

    /** Shows a notice (code, text) to the user. */
    public interface Notifier {
        void show(Context context, int code, String message);
    }

    private static final Notifier TOAST_NOTIFIER = new Notifier() {
        @Override
        public void show(Context context, int code, String message) {
            if (context != null && message != null) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }
    };

    public static Notifier getNotifier() {
        return TOAST_NOTIFIER;
    }

    /** Signs the account out and tells the app. */
    public static void logout() {
        if (CreditApp.context == null) {
            return;
        }
        org.n.account.core.account.AccountHelper.removeAccount(CreditApp.context);
        org.n.account.core.data.EllalorAccountReceiver.broadcast(CreditApp.context,
                org.n.account.core.data.EllalorAccountReceiver.ACTION_LOGOUT);
    }

    /** The signed-in account, or null. */
    public static UserModel currentAccount() {
        if (CreditApp.context == null || !org.n.account.core.account.AccountHelper.isLoggedIn(CreditApp.context)) {
            return null;
        }
        return org.n.account.core.account.AccountHelper.getAccount(CreditApp.context);
    }
}
