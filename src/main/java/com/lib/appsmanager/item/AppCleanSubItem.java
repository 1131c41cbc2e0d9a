package com.lib.appsmanager.item;

/**
 * One messaging app in the app cleaning card (51 WeChat, 52 Facebook, 53 WhatsApp) with the size
 * of its files.
 */
public class AppCleanSubItem {
    public final int type;
    public String packageName;
    public boolean scanning;
    public long size;

    public AppCleanSubItem(int type) {
        this.type = type;
    }
}
