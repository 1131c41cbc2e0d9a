package org.galvalor.stark.core.source.model;

import org.json.JSONObject;

/**
 * One creative of an offer: texts and images.
 */
public final class AdItem {
    public String title;
    public String callToAction;
    public String description;
    public String mainImageUrl;
    String icon;

    public String iconUrl() {
        return icon;
    }

    static AdItem fromJson(JSONObject json) {
        AdItem item = new AdItem();
        item.title = json.optString("title", null);
        item.callToAction = json.optString("callToAction", null);
        item.description = json.optString("description", null);
        item.mainImageUrl = json.optString("mainImageUrl", null);
        item.icon = json.optString("iconUrl", null);
        return item;
    }
}
