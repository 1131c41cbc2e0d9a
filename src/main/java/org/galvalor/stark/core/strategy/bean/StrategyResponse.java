package org.galvalor.stark.core.strategy.bean;

import org.galvalor.stark.openapi.AdType;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad unit's strategy: request and strategy ids and the source groups, tried one after another.
 * JSON: {"requestId":..,"strategyId":..,"groups":[[{"key":"ath","priority":1,"adType":"TYPE_NATIVE","classData":"pid"}],..]}.
 */
public final class StrategyResponse {
    public String requestId;
    public String strategyId;
    public List<List<AdSourceConfig>> groups = new ArrayList<>();

    public static StrategyResponse parse(String text) throws Exception {
        JSONObject json = new JSONObject(text);
        StrategyResponse response = new StrategyResponse();
        response.requestId = json.optString("requestId", null);
        response.strategyId = json.optString("strategyId", null);
        JSONArray groups = json.optJSONArray("groups");
        if (groups != null) {
            for (int i = 0; i < groups.length(); i++) {
                JSONArray group = groups.getJSONArray(i);
                List<AdSourceConfig> sources = new ArrayList<>();
                for (int j = 0; j < group.length(); j++) {
                    JSONObject item = group.getJSONObject(j);
                    AdSourceConfig source = new AdSourceConfig();
                    source.key = item.getString("key");
                    source.priority = item.optInt("priority", (i + 1) * 20);
                    source.adType = AdType.valueOf(item.optString("adType", "TYPE_NATIVE"));
                    source.classData = item.optString("classData", null);
                    sources.add(source);
                }
                response.groups.add(sources);
            }
        }
        return response;
    }
}
