package com.android.commonlib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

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
}
