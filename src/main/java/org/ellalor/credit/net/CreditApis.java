package org.ellalor.credit.net;

import android.content.Context;

import net.Params;

import org.ellalor.account.core.util.AccountUtils;
import org.ellalor.credit.util.ApiConfig;

/**
 * The store's list request.
 */
public final class CreditApis {
    public static final class StoreEndpoints {
        public static String getStoreUrl(Context context) {
            return ApiConfig.get(context).getBaseUrl().concat("shop/goods_list");
        }
    }

    public static final class RequestParams {
        public static Params build(Context context) {
            Params.ParamsBuilder builder = new Params.ParamsBuilder();
            AccountUtils.addCommonParams(context, builder);
            return builder.build();
        }
    }
}
