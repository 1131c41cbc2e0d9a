package org.ellalor.credit.core;

import android.os.Bundle;
import android.text.TextUtils;

import bolts.Continuation;

import org.ellalor.account.core.session.AccountSession;
import org.ellalor.credit.CreditApp;
import org.ellalor.credit.model.CreditSdk;

/**
 * Runs 10 s after a device activation that came with an invite code while nobody was signed in:
 * if the user has signed in meanwhile, the accepted invite is counted.
 */
final class InviteDelayTask implements Continuation<Void, Object> {
    private final String code;
    private final String source;

    InviteDelayTask(String code, String source) {
        this.code = code;
        this.source = source;
    }

    @Override
    public Object then(bolts.Task<Void> task) {
        CreditSdk sdk = CreditSdk.CreditSdkHolder.INSTANCE;
        if (CreditApp.context != null && AccountSession.isLoggedIn(CreditApp.context) && sdk.statsListener != null) {
            Bundle params = new Bundle();
            params.putString("name_s", "account_invite_friend_count");
            params.putString("type_s", code);
            if (!TextUtils.isEmpty(source)) {
                params.putString("from_source_s", source);
            }
            params.putString("action_s", "agree");
            sdk.statsListener.logEvent(67244405, params);
        }
        return null;
    }
}
