package com.android.commonlib.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts one at a time: a new toast replaces the one still on screen.
 */
public final class ToastUtils {
    private static Toast current;

    private ToastUtils() {
    }

    public static void show(Context context, CharSequence text, int duration) {
        show(Toast.makeText(context, text, duration));
    }

    public static void show(Toast toast) {
        if (toast == null) {
            return;
        }
        if (current != null) {
            current.cancel();
        }
        current = toast;
        toast.show();
    }
}
