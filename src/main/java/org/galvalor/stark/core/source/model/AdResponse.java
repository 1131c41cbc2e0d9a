package org.galvalor.stark.core.source.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One offer of the offer server: ids, the promoted app, click type and tracking url, image urls,
 * its creatives (adItems) and when it expires (expireAt, epoch ms; 0 never).
 */
public final class AdResponse {
    public String adId;
    public String sourceId;
    public String appId;
    public String packageName;
    public String priority;
    public String clickType;
    public String trackingUrl;
    public List<String> iconUrls = new ArrayList<>();
    public List<String> imageUrls = new ArrayList<>();
    public List<String> extraUrls = new ArrayList<>();
    public List<AdItem> adItems = new ArrayList<>();
    public long expireAt;

    public boolean isExpired() {
        return expireAt > 0 && System.currentTimeMillis() > expireAt;
    }

    static AdResponse fromJson(JSONObject json) {
        AdResponse response = new AdResponse();
        response.adId = json.optString("adId", null);
        response.sourceId = json.optString("sourceId", null);
        response.appId = json.optString("appId", null);
        response.packageName = json.optString("packageName", null);
        response.priority = json.optString("priority", null);
        response.clickType = json.optString("clickType", null);
        response.trackingUrl = json.optString("trackingUrl", null);
        response.expireAt = json.optLong("expireAt");
        strings(json.optJSONArray("iconUrls"), response.iconUrls);
        strings(json.optJSONArray("imageUrls"), response.imageUrls);
        strings(json.optJSONArray("extraUrls"), response.extraUrls);
        JSONArray items = json.optJSONArray("items");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null) {
                    response.adItems.add(AdItem.fromJson(item));
                }
            }
        }
        return response;
    }

    private static void strings(JSONArray array, List<String> into) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                into.add(array.optString(i));
            }
        }
    }
}
