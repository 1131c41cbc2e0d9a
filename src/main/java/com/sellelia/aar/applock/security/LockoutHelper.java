package com.sellelia.aar.applock.security;

import android.content.Context;

import com.sellelia.aar.applock.share.PrefsUtil;

/**
 * A lockout that outlives the lock screen (key_lockout_until, ms).
 */
public final class LockoutHelper {
    public static boolean isLockedOut(Context context) {
        return PrefsUtil.getString(context, "key_lockout_until", null) != null
                && Long.parseLong(PrefsUtil.getString(context, "key_lockout_until", "0")) > System.currentTimeMillis();
    }
}
