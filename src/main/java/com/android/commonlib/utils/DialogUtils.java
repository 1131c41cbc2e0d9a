package com.android.commonlib.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import org.obvabex.common.XalContext;

/**
 * Shows and dismisses dialogs without failing when their activity is already gone.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    private static boolean hostAlive(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    public static void show(Dialog dialog) {
        if (dialog != null && !dialog.isShowing() && hostAlive(dialog)) {
            dialog.show();
        }
    }

    public static void showDialog(Dialog dialog) {
        show(dialog);
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window was already detached
            }
        }
    }

    public static void dismissDialog(Dialog dialog) {
        dismiss(dialog);
    }

    /** Device RAM in KB (ActivityManager.MemoryInfo, as the home card reads it). */
    public static long getTotalMemory() {
        return memoryInfo().totalMem / 1024;
    }

    /** RAM apps can still get, in KB (ActivityManager.MemoryInfo). */
    public static long getAvailableMemory() {
        return memoryInfo().availMem / 1024;
    }

    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) XalContext.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static void dismiss(android.widget.PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /** Size in bytes as text, e.g. "2.00 MB". */
    public static String formatSize(long bytes) {
        return FormatUtils.formatFileSize(bytes);
    }

    /** Tells that the app's junk was already cleaned (a toast, as the context may be no Activity). */
    public static void showAppCleanDialog(Context context, String packageName) {
        String label = packageName;
        try {
            android.content.pm.PackageManager pm = context.getPackageManager();
            label = String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
        } catch (Exception e) {
            // not installed: keep the package name
        }
        android.widget.Toast.makeText(context, context.getString(
                com.renrenor.tools.booster.R.string.app_clean_nothing_left, label),
                android.widget.Toast.LENGTH_SHORT).show();
    }

    /** Opens this app's page in the Play Store (or its web page). */
    public static void openRatePage(Context context) {
        openAppPage(context, context.getPackageName(), null);
    }

    /** Opens an app's page in the Play Store (or its web page), with the channel as referrer. */
    public static void openAppPage(Context context, String packageName, String channel) {
        String query = "id=" + packageName + (channel != null ? "&referrer=" + android.net.Uri.encode(channel) : "");
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("market://details?" + query));
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            intent.setData(android.net.Uri.parse("https://play.google.com/store/apps/details?" + query));
            try {
                context.startActivity(intent);
            } catch (android.content.ActivityNotFoundException ignored) {
                // no browser either
            }
        }
    }
}
