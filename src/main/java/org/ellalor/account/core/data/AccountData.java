package org.ellalor.account.core.data;

import android.content.Context;

/**
 * Flags of the account SDK kept between runs (e.g. key_is_active once the device is activated).
 */
public final class AccountData {
    public static void save(Context context, String key, boolean value) {
        context.getApplicationContext().getSharedPreferences("ellalor_account", Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).apply();
    }
}
