package com.lib.feedback.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

/**
 * Helpers of the feedback form.
 */
public final class FeedbackUtils {

    private FeedbackUtils() {
    }

    /** The e-mail of the device's first Google account, or null. */
    public static String getAccountEmail(Context context) {
        try {
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            return accounts.length > 0 ? accounts[0].name : null;
        } catch (RuntimeException e) {
            // no permission to read the accounts
            return null;
        }
    }

    public static void hideSoftInput(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }
}
