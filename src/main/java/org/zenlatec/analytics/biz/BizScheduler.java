package org.zenlatec.analytics.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.stats.AppComponents;

import org.zenlatec.analytics.support.Prefs;

/**
 * Session bookkeeping of the pb channel: a dispatch stamps the session time ("s_k_l_l_c_t") and
 * queues a heartbeat on the channel thread it was first initialised with.
 */
public final class BizScheduler {
    private static Handler handler;

    public static synchronized void init(Context context, Looper looper) {
        if (handler == null) {
            handler = new Handler(looper);
        }
    }

    public static void dispatch(String eventName) {
        dispatch();
    }

    public static void dispatch() {
        Prefs.putLong("s_k_l_l_c_t", System.currentTimeMillis());
        final AppComponents components = AppComponents.Holder.get();
        if (handler == null || components == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                components.pbChannel.scheduleHeartbeat();
            }
        });
    }
}
