package org.ellalor.credit.util;

import android.content.Context;

import org.ellalor.credit.utils.CreditSessionManager;

/**
 * Facts about the user's credit tasks.
 */
public final class CreditTaskHelper {
    /** True for users who get cash red packets instead of only points. */
    public static boolean isRedEnvelopeUser(Context context) {
        return CreditSessionManager.getInstance(context).isRedpackEnabled();
    }
}
