package com.sellelia.aar.applock.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sellelia.aar.applock.share.PrefsUtil;

/**
 * Checks an entered secret against the stored one; key_lock_type 0 = pattern, 1 = password.
 */
public final class LockStore {
    public static boolean verifyPassword(Context context, String password) {
        String stored = PrefsUtil.getString(context, "k_l_p", null);
        return !TextUtils.isEmpty(stored) && stored.equals(DialogManager.encrypt(password));
    }

    public static boolean verifyPattern(Context context, String pattern) {
        String stored = PrefsUtil.getString(context, "k_l_pt", null);
        return !TextUtils.isEmpty(stored) && stored.equals(DialogManager.encrypt(pattern));
    }

    public static void setLockType(Context context, int type) {
        PrefsUtil.putInt(context, "key_lock_type", type);
    }
}
