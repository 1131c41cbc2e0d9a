package org.n.account.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Shows and dismisses dialogs only while their activity is alive.
 */
public final class DialogHelper {
    public static void show(Dialog dialog) {
        if (dialog != null && !dialog.isShowing() && alive(dialog)) {
            dialog.show();
        }
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    public static void release(Dialog dialog) {
        dismiss(dialog);
        if (dialog != null) {
            dialog.setOnDismissListener(null);
        }
    }

    private static boolean alive(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }
}
