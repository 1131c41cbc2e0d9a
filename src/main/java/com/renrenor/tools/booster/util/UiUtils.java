package com.renrenor.tools.booster.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.commonlib.utils.ToastUtils;

/**
 * Toasts and the soft keyboard.
 */
public final class UiUtils {

    private UiUtils() {
    }

    /** duration: 0 short, 1 long (Toast.LENGTH_*). */
    public static void showToast(Context context, String text, int duration) {
        ToastUtils.show(Toast.makeText(context, text, duration));
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
