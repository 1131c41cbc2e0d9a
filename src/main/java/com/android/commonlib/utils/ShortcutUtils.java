package com.android.commonlib.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Puts a shortcut on the launcher's desktop (the pre-Oreo INSTALL_SHORTCUT broadcast).
 */
public final class ShortcutUtils {

    private ShortcutUtils() {
    }

    public static void createShortcut(Context context, String title, int iconRes, ComponentName target, String id) {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.setComponent(target);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launch.putExtra("shortcut_id", id);
        Intent add = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        add.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        add.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconRes));
        add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        add.putExtra("duplicate", false);
        context.sendBroadcast(add);
    }
}
