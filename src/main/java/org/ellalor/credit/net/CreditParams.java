package org.ellalor.credit.net;

import android.content.Context;

import net.Params;

import org.ellalor.account.core.util.AccountUtils;

/**
 * Parameters of the credit server's list requests.
 */
public final class CreditParams {
    public static final class Factory {
        public static Params create(Context context) {
            Params.ParamsBuilder builder = new Params.ParamsBuilder();
            AccountUtils.addCommonParams(context, builder);
            return builder.build();
        }
    }
}
