package org.ellalor.credit.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.account.net.request.NetParser;
import org.ellalor.credit.entity.ActiveModel;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the game center's list.
 */
public class CreditParser extends NetParser<List<ActiveModel>> {
    public CreditParser(Context context) {
        super(context);
    }

    @Override
    public List<ActiveModel> parse(JSONObject response) {
        JSONArray items = response.optJSONObject("data").optJSONArray("activities");
        List<ActiveModel> list = new ArrayList<>();
        for (int i = 0; items != null && i < items.length(); i++) {
            list.add(ActiveModel.fromJson(items.optJSONObject(i)));
        }
        return list;
    }
}
