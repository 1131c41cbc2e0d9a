package org.obvabex.common.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own SharedPreferences files.
 */
public final class InnerSharedPref {
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }
}
