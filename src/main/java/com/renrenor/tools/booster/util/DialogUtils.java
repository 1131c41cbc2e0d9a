package com.renrenor.tools.booster.util;

import android.app.Dialog;

public final class DialogUtils {
    public static void show(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                // the window is gone
            }
        }
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // the window is gone
            }
        }
    }
}
