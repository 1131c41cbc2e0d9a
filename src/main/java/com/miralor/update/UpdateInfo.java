/*
 * Holds one update record for a package: the version, the download fields (url, md5, size) and the
 * display texts. A record is built either from raw values, as UpdateUtil.loadInfo does from
 * preferences, or from a cloud item's data, which stamps timestamp with the current time. Both
 * constructors turn CR LF pairs into LF in action and text only.
 */
package com.miralor.update;

import org.dorravio.library.CloudUpdateItem;

public final class UpdateInfo implements Cloneable {
    public final String packageName;
    public final String versionName;
    public final int versionCode;
    public final String title;
    public final int flags;
    public final String md5;
    public final int size;
    public final String message;
    public final String url;
    public final String action;
    public final String image;
    public final String notifyFlag;
    public final String style;
    public final String text;
    public final String label;
    public final String icon;
    public final String notifyText;
    public final String notifyTitle;
    public final String button;
    /**
     * This is the only field that can change. clone uses Object.clone, so the copy shares the same
     * String references.
     */
    public long timestamp;

    /**
     * The parameter order differs from the field order: notifyTitle comes before notifyText, and
     * size and timestamp come last. Callers must match it by position.
     */
    public UpdateInfo(
            String packageName, String versionName, int versionCode, String title, int flags,
            String md5, String message, String url, String action,
            String image, String notifyFlag, String style, String text,
            String notifyTitle, String notifyText, String label, String icon,
            String button, int size, long timestamp
    ) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.title = title;
        this.flags = flags;
        this.md5 = md5;
        this.message = message;
        this.url = url;
        this.action = normalizeNewlines(action);
        this.image = image;
        this.notifyFlag = notifyFlag;
        this.style = style;
        this.text = normalizeNewlines(text);
        this.notifyTitle = notifyTitle;
        this.notifyText = notifyText;
        this.label = label;
        this.icon = icon;
        this.button = button;
        this.size = size;
        this.timestamp = timestamp;
    }

    private static String normalizeNewlines(String v) {
        if (v == null) return null;
        // The input is returned as it is when it has no CR LF pair, which avoids the regex.
        // Otherwise each pair becomes a single LF, and a lone CR is kept.
        if (!v.contains("\r\n")) return v;
        return v.replaceAll("\r\n", "\n");
    }

    /**
     * item.data must not be null. timestamp is set to the current time because the item carries no
     * saved time.
     */
    public UpdateInfo(CloudUpdateItem item) {
        this.packageName = item.data.packageName;
        this.versionCode = item.data.versionCode;
        this.title = item.data.title;
        this.flags = item.data.flags;
        this.md5 = item.data.md5;
        this.message = item.data.message;
        this.url = item.data.url;
        this.action = normalizeNewlines(item.data.action);
        this.versionName = item.data.versionName;
        this.image = item.data.image;
        this.notifyFlag = item.data.notifyFlag;
        this.style = item.data.style;
        this.text = normalizeNewlines(item.data.text);
        this.notifyTitle = item.data.notifyTitle;
        this.notifyText = item.data.notifyText;
        this.label = item.data.label;
        this.icon = item.data.icon;
        this.button = item.data.button;
        this.size = item.data.size;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return (UpdateInfo)super.clone();
    }

    @Override
    public final String toString() {
        return "";
    }
}
