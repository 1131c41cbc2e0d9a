package org.ellalor.credit.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.account.net.request.NetParser;
import org.ellalor.credit.entity.InviteLog;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads one page of the user's invite log.
 */
public class InviteDataParser extends NetParser<List<InviteLog>> {
    public InviteDataParser(Context context) {
        super(context);
    }

    @Override
    public List<InviteLog> parse(JSONObject response) {
        JSONArray logs = response.optJSONObject("data").optJSONArray("logs");
        List<InviteLog> list = new ArrayList<>();
        for (int i = 0; logs != null && i < logs.length(); i++) {
            JSONObject o = logs.optJSONObject(i);
            InviteLog log = new InviteLog();
            log.name = o.optString("name");
            log.time = o.optLong("time");
            log.score = o.optLong("score");
            list.add(log);
        }
        return list;
    }
}
