package org.ellalor.credit.core;

import android.content.Context;

import org.ellalor.account.net.callback.RequestCallback;
import org.ellalor.credit.model.CreditPrefs;

/**
 * Result of reporting a device activation with its invite code: once the server took it, the
 * stored code is dropped.
 */
final class InviteRequestCallback extends RequestCallback<Object> {
    private final Context context;
    private final String code;

    InviteRequestCallback(Context context, String code) {
        this.context = context;
        this.code = code;
    }

    @Override
    public void onSuccess(Object result) {
        if (code != null && code.equals(CreditPrefs.getString(context, "key_act_invite_code"))) {
            CreditPrefs.remove(context, "key_act_invite_code");
        }
    }
}
