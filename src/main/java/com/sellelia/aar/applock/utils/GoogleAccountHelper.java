package com.sellelia.aar.applock.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sellelia.aar.applock.share.PrefsUtil;

/**
 * The Google account used to recover App Lock: verify passes when the recovery e-mail (g_r_e) is
 * still a Google account on this device.
 */
public final class GoogleAccountHelper {
    public interface Callback {
        void onError();

        void onSuccess();
    }

    private static Callback pending;

    public static String getAccountEmail(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        return accounts.length > 0 ? accounts[0].name : null;
    }

    /** The recovery e-mail that was set, or null. */
    public static String getAccount(Context context) {
        return PrefsUtil.getString(context, "g_r_e", null);
    }

    public static void verify(Activity activity, Callback callback) {
        pending = callback;
        String email = getAccount(activity);
        boolean found = false;
        if (!TextUtils.isEmpty(email)) {
            for (Account account : AccountManager.get(activity).getAccountsByType("com.google")) {
                if (email.equalsIgnoreCase(account.name)) {
                    found = true;
                }
            }
        }
        Callback cb = pending;
        if (cb != null) {
            if (found) {
                cb.onSuccess();
            } else {
                cb.onError();
            }
        }
    }

    /** Drops the callback of an activity that is going away. */
    public static void release() {
        pending = null;
    }
}
