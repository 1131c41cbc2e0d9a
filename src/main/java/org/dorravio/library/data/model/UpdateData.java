package org.dorravio.library.data.model;

import org.json.JSONObject;

/**
 * One update record as the update server sends it: a JSON object whose keys are these field names.
 */
public final class UpdateData {
    public String packageName;
    public int versionCode;
    public String versionName;
    public String title;
    public int flags;
    public String md5;
    public String message;
    public String url;
    public String action;
    public String image;
    public String notifyFlag;
    public String style;
    public String text;
    public String notifyTitle;
    public String notifyText;
    public String label;
    public String icon;
    public String button;
    public int size;

    public static UpdateData fromJson(JSONObject json) {
        UpdateData data = new UpdateData();
        data.packageName = json.optString("packageName", null);
        data.versionCode = json.optInt("versionCode");
        data.versionName = json.optString("versionName", null);
        data.title = json.optString("title", null);
        data.flags = json.optInt("flags");
        data.md5 = json.optString("md5", null);
        data.message = json.optString("message", null);
        data.url = json.optString("url", null);
        data.action = json.optString("action", null);
        data.image = json.optString("image", null);
        data.notifyFlag = json.optString("notifyFlag", null);
        data.style = json.optString("style", null);
        data.text = json.optString("text", null);
        data.notifyTitle = json.optString("notifyTitle", null);
        data.notifyText = json.optString("notifyText", null);
        data.label = json.optString("label", null);
        data.icon = json.optString("icon", null);
        data.button = json.optString("button", null);
        data.size = json.optInt("size");
        return data;
    }
}
