package com.sellelia.aar.applock.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows and dismisses the app lock's dialogs (tracking the open ones per activity), and turns a
 * secret into the form it is stored in (SHA-256 hex).
 */
public final class DialogManager {
    private static final List<Dialog> open = new ArrayList<Dialog>();

    public static void show(Dialog dialog) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        Context context = dialog.getContext();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            dialog.show();
            open.add(dialog);
        } catch (Exception e) {
        }
    }

    public static void dismiss(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        open.remove(dialog);
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    public static void dismissAll(Activity activity) {
        for (Dialog dialog : new ArrayList<Dialog>(open)) {
            Context context = dialog.getContext();
            while (context instanceof android.content.ContextWrapper && context != activity
                    && !(context instanceof Activity)) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            if (context == activity) {
                dismiss(dialog);
            }
        }
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static String encrypt(String secret) {
        if (secret == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
