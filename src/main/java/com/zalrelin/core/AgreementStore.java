package com.zalrelin.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the user accepted the privacy agreement, and for which app version.
 */
public final class AgreementStore {
    private static final String PREFS = "fantasy_agreement";
    Context context;

    /** Its own context, else the one the app start gave FantasyCore. */
    private Context ctx() {
        return context != null ? context : FantasyCore.Holder.INSTANCE.context;
    }

    private SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isAccepted() {
        Context context = ctx();
        return context != null && prefs(context).getBoolean("accepted", false);
    }

    public void setAccepted(boolean accepted) {
        Context context = ctx();
        if (context == null) {
            return;
        }
        int version = 0;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        prefs(context).edit().putBoolean("accepted", accepted).putInt("accepted_version", accepted ? version : 0).apply();
    }

    public void clear() {
        Context context = ctx();
        if (context != null) {
            prefs(context).edit().clear().apply();
        }
    }

    public int getAcceptedVersion(Context ctx) {
        return prefs(ctx).getInt("accepted_version", 0);
    }
}
