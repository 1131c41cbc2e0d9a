package com.syrenor.downloadlibrary;

/**
 * The download library's broadcast actions, one set per app package.
 */
public final class DownloadActions {
    public static String getRetryAction(String packageName) {
        return packageName + ".downloadlibrary.action.RETRY";
    }

    public static String getInstallAction(String packageName) {
        return packageName + ".downloadlibrary.action.INSTALL";
    }

    public static String getNotificationClickAction(String packageName) {
        return packageName + ".downloadlibrary.action.NOTIFICATION_CLICK";
    }

    public static String getDismissAction(String packageName) {
        return packageName + ".downloadlibrary.action.DISMISS";
    }
}
