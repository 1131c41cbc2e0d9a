package com.zalrelin.core.sync;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Bundle;

import com.zalrelin.core.FantasyCore;
import com.zalrelin.core.report.EventLogger;

/** The guide process's sync thread; message 1001 reports the agreement state at process start. */
public final class SyncManager {

    public static final class Holder {
        public static final SyncManager INSTANCE = new SyncManager();
    }

    public final Handler handler;

    private SyncManager() {
        HandlerThread thread = new HandlerThread("fantasy-sync");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1001) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "fantasy_state");
                    bundle.putString("type_s", String.valueOf(FantasyCore.Holder.INSTANCE.agreementStore.isAccepted()));
                    EventLogger.log(67240565, bundle);
                }
            }
        };
    }
}
