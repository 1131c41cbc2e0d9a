package org.ellalor.credit.net;

import android.content.ContentValues;
import android.content.Context;

import org.ellalor.account.net.request.NetParser;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.dao.CreditDBProvider;
import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.model.CreditPrefs;
import org.json.JSONObject;

/**
 * Reads an exchange's answer: keeps the order in the user's exchanges and the points left, and
 * tells the credit pages the new points.
 */
public class ExchangeCallback extends NetParser<CreditExchangeModel> {
    public ExchangeCallback(Context context) {
        super(context);
    }

    @Override
    public CreditExchangeModel parse(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        CreditExchangeModel model = new CreditExchangeModel();
        model.orderId = data.optString("order_id");
        model.type = data.optInt("type");
        model.goodsId = data.optInt("goods_id");
        model.name = data.optString("name");
        model.cardCode = data.optString("card_code", null);
        model.score = data.optLong("score");
        ContentValues values = new ContentValues();
        values.put("order_id", model.orderId);
        values.put("goods_id", model.goodsId);
        values.put("name", model.name);
        values.put("type", model.type);
        values.put("card_code", model.cardCode);
        context.getContentResolver().insert(CreditDBProvider.getUri(context, CreditDBProvider.CODE_EXCHANGES), values);
        CreditPrefs.putLong(context, "key_score", model.score);
        CreditDynamicReceiver.sendCreditScoreUpdate(context, model.score);
        return model;
    }
}
