package com.peltevio.sdk.push.model;

/**
 * What a push notification shows: texts, images, the click URL and how it is shown (showType 1
 * big picture, 2 text only; popupType 1 keeps the default priority).
 */
public class PushConfig {
    public int pushId;
    public String title;
    public String content;
    public String summary;
    public String url;
    public String imageUrl;
    public String iconUrl;
    public int showType;
    public int popupType;
}
