package com.lanvavik.booster.gm.appselect.model;

/**
 * One installed app as offered in the app selection.
 */
public class AppItem {
    public String packageName;
    public CharSequence label;
}
