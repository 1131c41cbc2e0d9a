package com.android.commonlib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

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

    /** Device RAM in KB (MemTotal of /proc/meminfo), 0 when unknown. */
    public static long getTotalMemory() {
        return readMeminfo("MemTotal:");
    }

    /** RAM apps can still get, in KB (MemAvailable of /proc/meminfo), 0 when unknown. */
    public static long getAvailableMemory() {
        return readMeminfo("MemAvailable:");
    }

    private static long readMeminfo(String field) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(field)) {
                    String[] parts = line.substring(field.length()).trim().split("\\s+");
                    return Long.parseLong(parts[0]);
                }
            }
        } catch (IOException | NumberFormatException e) {
            // not readable here
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return 0L;
    }

    public static void dismiss(android.widget.PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
