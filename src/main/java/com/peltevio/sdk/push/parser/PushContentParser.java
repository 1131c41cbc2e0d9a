package com.peltevio.sdk.push.parser;

import android.text.TextUtils;

import com.peltevio.sdk.push.model.PushContent;

import org.json.JSONObject;

/**
 * Parses a push message body, a JSON object whose keys are PushContent's field names. Returns null
 * for an empty or malformed body.
 */
public final class PushContentParser {
    public static PushContent parse(String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body);
            PushContent content = new PushContent();
            content.type = json.optInt("type");
            content.pushId = json.optInt("pushId");
            content.title = json.optString("title", null);
            content.content = json.optString("content", null);
            content.summary = json.optString("summary", null);
            content.url = json.optString("url", null);
            content.imageUrl = json.optString("imageUrl", null);
            content.iconUrl = json.optString("iconUrl", null);
            content.showType = json.optInt("showType");
            content.popupType = json.optInt("popupType");
            return content;
        } catch (Exception e) {
            return null;
        }
    }
}
