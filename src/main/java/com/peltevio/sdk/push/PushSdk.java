/*
 * Bootstraps the push SDK and exposes its shared settings and event logger. start runs its setup
 * only on its first call in the process. That setup installs the fixed PushConfig, gives
 * PushManager the app context and registers PushManager's screen-on receiver. It then queues
 * PushManager's init task on the PushExecutor and registers PushReceiverHolder's receiver for the
 * message and click broadcasts. setHandler stores the display handler in PushReceiverHolder,
 * getConfig falls back to a placeholder until start has run, and SDK events go through the logger
 * returned by getAlexLogWatcher.
 */
package com.peltevio.sdk.push;

import android.content.IntentFilter;
import android.os.Bundle;

import com.peltevio.sdk.push.handler.PushHandler;

import java.util.concurrent.atomic.AtomicBoolean;

import org.obvabex.common.XalContext;

/**
 * Entry point for the push SDK. start sets everything up once per process, and getConfig never
 * returns null.
 */
public class PushSdk {
    /**
     * Set once when the class is initialised; FcmBaseService subtracts it from the current time to
     * get the milliseconds elapsed since then.
     */
    public static long startTime = System.currentTimeMillis();
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    private static PushConfig config;
    /**
     * Returned by getConfig while config is still null, so callers get -1 ids and counts and an
     * empty name instead of null.
     */
    private static PushConfig emptyConfig = new PushConfig() {
        @Override
        public final int getId() {
            return -1;
        }

        @Override
        public final int getType() {
            return -1;
        }

        @Override
        public final String getName() {
            return "";
        }

        @Override
        public final int getCount() {
            return -1;
        }

        @Override
        public final String toString() {
            return "sEmptyConfig";
        }
    };
    /**
     * Forwards each event to XalContext.logEvent under the "push" category with the caller's event
     * id and bundle.
     */
    private static IPushAlexLogger alexLogger = new IPushAlexLogger() {
        @Override
        public final void log(int i, Bundle bundle) {
            XalContext.logEvent("push", i, bundle);
        }
    };

    public static void start() {
        // compareAndSet lets only the first caller, even across threads, run the setup; later
        // calls do nothing.
        if (initialized.compareAndSet(false, true)) {
            config = new PushConfig() {
                @Override
                public final int getId() {
                    return 100115;
                }

                @Override
                public final int getType() {
                    return 16004;
                }

                @Override
                public final String getName() {
                    return null;
                }

                @Override
                public final int getCount() {
                    return 121;
                }
            };
            PushManager pushManager = PushManager.getInstance();
            pushManager.context = XalContext.getContext();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.SCREEN_ON");
            try {
                // A failed registration is swallowed so the rest of start still runs.
                pushManager.context.registerReceiver(pushManager.receiver, intentFilter);
            } catch (Exception ignored) {
            }
            PushExecutor.getInstance().executor.submit(new PushManager.InitTask(pushManager));
            PushReceiverHolder pushReceiverHolder = PushReceiverHolder.getInstance();
            IntentFilter messageFilter = new IntentFilter();
            messageFilter.addAction("com.peltevio.push.onreceivemsg");
            messageFilter.addAction("com.peltevio.push.onreceivemsg.click");
            pushReceiverHolder.context.registerReceiver(pushReceiverHolder.receiver, messageFilter);
            // Reuses a handler already present rather than creating a second one on the main
            // looper.
            if (pushReceiverHolder.handler == null) {
                pushReceiverHolder.handler = new PushReceiverHolder.ReceiverHandler(pushReceiverHolder, pushReceiverHolder.context.getMainLooper());
            }
        }
    }

    public static void setHandler(PushHandler pushHandler) {
        PushReceiverHolder pushReceiverHolder = PushReceiverHolder.getInstance();
        // A handler without supported types is ignored.
        if (pushHandler.getSupportedTypes() == null || pushHandler.getSupportedTypes().length == 0) {
            return;
        }
        pushReceiverHolder.pushHandler = pushHandler;
    }

    public static PushConfig getConfig() {
        return config == null ? emptyConfig : config;
    }

    public static IPushAlexLogger getAlexLogWatcher() {
        return alexLogger;
    }
}
