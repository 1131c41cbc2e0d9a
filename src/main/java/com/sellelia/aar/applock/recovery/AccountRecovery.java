package com.sellelia.aar.applock.recovery;

import android.content.Context;

import com.sellelia.aar.applock.utils.RecoveryInfoHelper;

/**
 * Whether a recovery way is set up.
 */
public final class AccountRecovery {
    private final Context context;

    private AccountRecovery(Context context) {
        this.context = context;
    }

    public static AccountRecovery getInstance(Context context) {
        return new AccountRecovery(context);
    }

    public boolean hasRecovery() {
        return !"recovery_type_default".equals(RecoveryInfoHelper.getRecoveryType(context));
    }
}
