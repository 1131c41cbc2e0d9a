package org.dau.active.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.dau.active.callback.ActiveListener;
import org.obvabex.common.XalContext;

/** Daily-active report: once per calendar day it logs the active days and the client tag. */
public final class ActiveReporter {

    public static final int EVENT_ACTIVE = 67293045;

    public abstract static class Params {
        public abstract String getActiveDays();

        public abstract String getClientTag();
    }

    private static volatile ActiveListener listener;

    private ActiveReporter() {
    }

    public static void init(Context context, Params params, ActiveListener activeListener) {
        listener = activeListener;
        SharedPreferences sp = context.getSharedPreferences("dau_active", Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (today.equals(sp.getString("last_day", null))) {
            return;
        }
        sp.edit().putString("last_day", today).apply();
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "active");
        bundle.putString("text_s", params.getActiveDays());
        bundle.putString("flag_s", params.getClientTag());
        XalContext.logEvent("dau", EVENT_ACTIVE, bundle);
    }
}
