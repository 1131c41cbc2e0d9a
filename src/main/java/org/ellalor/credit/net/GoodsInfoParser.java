package org.ellalor.credit.net;

import android.content.Context;

import org.ellalor.account.net.request.NetParser;
import org.ellalor.credit.entity.GoodsModel;
import org.json.JSONObject;

/**
 * Reads one goods item from the shop's answer.
 */
public class GoodsInfoParser extends NetParser<GoodsModel> {
    public GoodsInfoParser(Context context) {
        super(context);
    }

    @Override
    public GoodsModel parse(JSONObject response) {
        return GoodsModel.fromJson(response.optJSONObject("data"));
    }
}
