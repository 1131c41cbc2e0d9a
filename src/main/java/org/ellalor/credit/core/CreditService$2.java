/*
 * Callback passed to bindInviteCode on main-UI entry. After the base class handles the reward
 * result, it deletes the stored entered invite code whenever one was given, whatever the result,
 * so the next main-UI entry does not bind it again.
 */
package org.ellalor.credit.core;

import android.content.Context;
import android.text.TextUtils;

import org.ellalor.credit.entity.RewardResult;
import org.ellalor.credit.model.CreditPrefs;
import org.ellalor.credit.net.ShareRewardCallback;

final class CreditService$2 extends ShareRewardCallback {

    CreditService$2(final CreditService service, final String inviteCode, final Context context) {
        this.service = service;
        this.inviteCode = inviteCode;
        this.context = context;
    }
    @Override
    public final void onResult(RewardResult result) {
        super.onResult(result);
        if (!TextUtils.isEmpty(inviteCode)) {
            CreditPrefs.remove(context, CreditService.KEY_R_IN_INVITE_CODE);
        }

    }

    private final CreditService service;
    private final String inviteCode;
    private final Context context;
}
