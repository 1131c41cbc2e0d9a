package org.ellalor.credit.invite.utils;

import android.content.Context;

/**
 * Reads the host app's invite texts by resource name.
 */
public final class InviteResources {
    /** The string resource of that name; throws when the app has none. */
    public static String getStringByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no string resource " + name);
        }
        return context.getString(id);
    }
}
