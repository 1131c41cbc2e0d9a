package org.ellalor.credit.util;

import android.content.Context;

import org.ellalor.credit.utils.CreditSessionManager;

/**
 * Facts about the user's credit tasks.
 */
public final class CreditTaskHelper {
    /** Opens the login when nobody is signed in. */
    public static void ensureLogin(android.app.Activity activity) {
        if (!org.ellalor.account.core.session.AccountSession.isLoggedIn(activity)) {
            org.ellalor.account.core.ui.BaseLoginActivity.startLogin(activity);
        }
    }

    /** Loads the task list, so the share tasks are known when the share is reported. */
    public static void prepare(Context context) {
        org.ellalor.credit.model.CreditModel.getInstance(context).loadCreditTasks(null);
    }

    /** True for users who get cash red packets instead of only points. */
    public static boolean isRedEnvelopeUser(Context context) {
        return CreditSessionManager.getInstance(context).isRedpackEnabled();
    }
}
