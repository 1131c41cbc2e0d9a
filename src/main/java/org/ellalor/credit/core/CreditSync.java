package org.ellalor.credit.core;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

import org.ellalor.account.core.session.AccountSession;
import org.ellalor.account.net.callback.RequestCallback;
import org.ellalor.credit.model.CreditModel;

/**
 * Keeps the local credit data in step with the server: fetches points and tasks, and reacts to
 * account events (1 network back, 2 login, 3 logout, 4 register, -1 device activated).
 */
final class CreditSync {
    /** True while an account is signed in, as the account events told. */
    static final AtomicBoolean loggedIn = new AtomicBoolean();

    static void fetchData(Context context) {
        CreditModel model = CreditModel.getInstance(context);
        if (AccountSession.isLoggedIn(context)) {
            model.refresh(null);
        }
        model.loadCreditTasks(null);
    }

    /** Re-reads the points and tells the pages that the goods they may exchange changed. */
    static void checkValid(final Context context, boolean notify) {
        if (!AccountSession.isLoggedIn(context)) {
            return;
        }
        CreditModel.getInstance(context).refresh(notify ? new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                CreditDynamicReceiver.sendValidGoods(context);
            }
        } : null);
    }

    static void notifyAccountEvent(Context context, int code) {
        switch (code) {
            case 1:
            case 2:
            case 4:
                fetchData(context);
                break;
            case 3:
                loggedIn.set(false);
                CreditModel.getInstance(context).loadCreditTasks(null);
                break;
            default:
                break;
        }
    }
}
