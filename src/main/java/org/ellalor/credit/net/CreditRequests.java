package org.ellalor.credit.net;

import android.content.Context;

import net.Params;

import org.ellalor.account.core.util.AccountUtils;
import org.ellalor.credit.util.ApiConfig;

/**
 * URLs and bodies of the credit server's user requests.
 */
public final class CreditRequests {
    public static final class UserInfo {
        public static String getUrl(Context context) {
            return ApiConfig.get(context).getBaseUrl().concat("user/info");
        }
    }

    public static final class Invite {
        /** Body that reports the device activation together with the invite code it came with. */
        public static Params buildBody(Context context, String code) {
            Params.ParamsBuilder builder = new Params.ParamsBuilder();
            AccountUtils.addCommonParams(context, builder);
            builder.add("invite_code", code);
            builder.add("active", "1");
            return builder.build();
        }
    }
}
