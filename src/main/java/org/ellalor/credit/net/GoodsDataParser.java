package org.ellalor.credit.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.account.net.request.NetParser;
import org.ellalor.credit.entity.GoodsModel;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads one page of the store's goods list.
 */
public class GoodsDataParser extends NetParser<List<GoodsModel>> {
    public GoodsDataParser(Context context) {
        super(context);
    }

    @Override
    public List<GoodsModel> parse(JSONObject response) {
        JSONArray goods = response.optJSONObject("data").optJSONArray("goods");
        List<GoodsModel> list = new ArrayList<>();
        for (int i = 0; goods != null && i < goods.length(); i++) {
            list.add(GoodsModel.fromJson(goods.optJSONObject(i)));
        }
        return list;
    }
}
