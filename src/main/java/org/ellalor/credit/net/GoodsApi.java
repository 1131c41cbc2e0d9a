package org.ellalor.credit.net;

import android.content.Context;

import net.Params;

import org.ellalor.account.core.util.AccountUtils;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.util.ApiConfig;

/**
 * The points shop's exchange request.
 */
public final class GoodsApi {
    public static final class Urls {
        public static String exchangeUrl(Context context) {
            return ApiConfig.get(context).getBaseUrl().concat("shop/exchange");
        }
    }

    public static final class ExchangeParams {
        public static Params build(Context context, GoodsModel goods) {
            Params.ParamsBuilder builder = new Params.ParamsBuilder();
            AccountUtils.addCommonParams(context, builder);
            builder.add("goods_id", String.valueOf(goods.goodsId));
            return builder.build();
        }
    }
}
