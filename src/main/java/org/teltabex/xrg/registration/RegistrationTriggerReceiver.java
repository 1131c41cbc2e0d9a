/*
 * Turns registration broadcasts into delayed activation runs. A registration-action intent carries
 * a trigger name in extra_action_name. Each name maps to a TriggerHandler message with its own
 * delay, its trigger label and an arg1 of 20 or 21. Pending messages of the same kind, and usually
 * pending retries, are removed first, so a burst of triggers collapses into one run. The handler
 * runs on the main looper and passes each message to ActivationTask on the manager's single-thread
 * executor. Connectivity and activity-start broadcasts are limited to one per minute through
 * lastTriggerTime, then re-sent as local actions.
 */
package org.teltabex.xrg.registration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.TimeUnit;

import org.teltabex.xrg.startup.ActivationTask;
import org.obvabex.common.XalContext;
import org.obvabex.common.impl.RegistrationHelper;
import org.obvabex.common.net.NetworkInfoUtil;

public class RegistrationTriggerReceiver extends BroadcastReceiver {

    private TriggerHandler handler;
    /**
     * -1 until the first connectivity broadcast; after that it counts the broadcasts that arrived
     * while the network was connected.
     */
    private int connectivityChanges = -1;
    /**
     * Time of the last accepted trigger. A value of 0 lets the next connectivity or activity
     * trigger through at once.
     */
    private long lastTriggerTime = 0L;

    public RegistrationTriggerReceiver() {
        handler = new TriggerHandler();
        // MESSAGE_IDLE does nothing when handled; it is simply queued 20 s ahead.
        handler.sendEmptyMessageDelayed(TriggerHandler.MESSAGE_IDLE, 20000L);
    }

    /**
     * Bound to the main looper, so messages and the receiver's removeMessages calls are handled in
     * order on one thread.
     */
    static final class TriggerHandler extends Handler {

        private static final int MESSAGE_INIT_REGISTER = 1;
        private static final int MESSAGE_RETRY = 2;
        private static final int MESSAGE_REFERRER = 3;
        private static final int MESSAGE_SM_POLL = 4;
        private static final int MESSAGE_DEVICE_ID = 5;
        public static final int MESSAGE_IDLE = 6;
        public static final int MESSAGE_START_WATCHERS = 7;
        public static final int MESSAGE_CUSTOM = 8;

        private boolean activityStarted;

        TriggerHandler() {
            super(Looper.getMainLooper());
            activityStarted = false;

        }

        @Override
        public final void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case MESSAGE_CUSTOM:
                case MESSAGE_INIT_REGISTER:
                case MESSAGE_RETRY:
                case MESSAGE_REFERRER:
                case MESSAGE_SM_POLL:
                case MESSAGE_DEVICE_ID:
                    // arg1 of 20 means useCn is true, and 21 means false; obj is the trigger
                    // label, such as "start" or "retry".
                    handleActivationTask((String) msg.obj, 20 == msg.arg1);
                    break;
                case MESSAGE_START_WATCHERS:
                    RegistrationManager.getInstance().startWatchers();
                    break;
                case MESSAGE_IDLE:
                    break;
            }
        }

        private void handleActivationTask(String triggerName, boolean useCn) {

            RegistrationManager.getInstance().executor.execute(new ActivationTask(triggerName, useCn));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) return;
        String action = intent.getAction();
        if (action == null) return;
        if (action.equals("")) {

            // Stamped for every registration action, so the one-minute limit below counts from the
            // latest one.
            this.lastTriggerTime = System.currentTimeMillis();

            String actionName = intent.getStringExtra("extra_action_name");
            String extra = intent.getStringExtra("extra_action_data");

            if ("init_start_bn".equals(actionName)) {
                // When already registered, the stamp is cleared so the next connectivity or
                // activity trigger is not held back by the limit.
                if (XalContext.registered()) {
                    this.lastTriggerTime = 0L;
                    return;
                }
                // Pending init and retry messages are dropped first, so repeated start requests
                // lead to a single run 1 s after the last one.
                this.handler.removeMessages(TriggerHandler.MESSAGE_INIT_REGISTER);
                this.handler.removeMessages(TriggerHandler.MESSAGE_RETRY);
                Message message = handler.obtainMessage(TriggerHandler.MESSAGE_INIT_REGISTER, 21, 0, "start");
                handler.sendMessageDelayed(message, 1000L);
            } else if ("referrer_api_bn".equals(actionName) || "referrer_bn".equals(actionName)) {
                this.handler.removeMessages(TriggerHandler.MESSAGE_RETRY);
                this.handler.removeMessages(TriggerHandler.MESSAGE_REFERRER);
                Message message = handler.obtainMessage(TriggerHandler.MESSAGE_REFERRER, 20, 0, "referrer");
                handler.sendMessageDelayed(message, 1200L);
            } else if ("custom_bn".equals(actionName)) {
                // A custom status of 2 skips this trigger; any other value, including the default
                // 0, schedules it.
                if (RegistrationHelper.getInt("nrf_act_custom_sta", 0L) != 2) {
                    this.handler.removeMessages(TriggerHandler.MESSAGE_RETRY);
                    this.handler.removeMessages(TriggerHandler.MESSAGE_CUSTOM);
                    Message message = handler.obtainMessage(TriggerHandler.MESSAGE_CUSTOM, 20, 0, "custom");
                    handler.sendMessageDelayed(message, 1300L);
                }
            } else if ("shumeng_poll_bn".equals(actionName)) {
                this.handler.removeMessages(TriggerHandler.MESSAGE_RETRY);
                this.handler.removeMessages(TriggerHandler.MESSAGE_SM_POLL);
                Message message = handler.obtainMessage(TriggerHandler.MESSAGE_SM_POLL, 20, 0, "shumeng");
                handler.sendMessageDelayed(message, 1300L);
            } else if (ActionNames.deviceActionName.equals(actionName)) {
                this.handler.removeMessages(TriggerHandler.MESSAGE_RETRY);
                this.handler.removeMessages(TriggerHandler.MESSAGE_DEVICE_ID);
                Message message = handler.obtainMessage(TriggerHandler.MESSAGE_DEVICE_ID, 20, 0, "device");
                handler.sendMessageDelayed(message, 1300L);
            } else if ("net_connectivity_bn".equals(actionName) || "main_activity_start_bn".equals(actionName) || "reg_success".equals(actionName)) {

                // Custom status 1 with no custom message pending schedules the custom trigger in
                // place of a retry.
                if (RegistrationHelper.getInt("nrf_act_custom_sta", 0L) == 1 && !handler.hasMessages(TriggerHandler.MESSAGE_CUSTOM)) {
                    this.handler.removeMessages(TriggerHandler.MESSAGE_CUSTOM);
                    Message message = handler.obtainMessage(TriggerHandler.MESSAGE_CUSTOM, 20, 0, "custom");
                    handler.sendMessageDelayed(message, 1000L);
                } else {
                    int storedValue = RegistrationHelper.getInt("", 0L);
                    // A stored value above 0 gives 20. A value of 0 or below gives 21 if not
                    // registered, or 0 if registered, in which case no retry is sent. For example,
                    // stored 0 and not registered leads to a retry with useCn false.
                    int arg1 = storedValue <= 0 ? (XalContext.registered() ? 0 : 21) : 20;
                    if (arg1 != 0) {
                        this.handler.removeMessages(TriggerHandler.MESSAGE_RETRY);
                        Message message = handler.obtainMessage(TriggerHandler.MESSAGE_RETRY, arg1, 0, "retry");
                        this.handler.sendMessageDelayed(message, 1400L);
                    }
                    // Watchers start 1600 ms after this broadcast, 200 ms after the retry, and
                    // also when no retry was scheduled.
                    this.handler.removeMessages(TriggerHandler.MESSAGE_START_WATCHERS);
                    this.handler.sendEmptyMessageDelayed(TriggerHandler.MESSAGE_START_WATCHERS, 1600L);
                }
            }
        } else if (action.equals("")) {
            // Forwarded as a custom_bn local action with empty data.
            RegistrationManager.sendLocalAction("custom_bn", "");
        } else {
            // common broadcast
            String triggerActionName = null;
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean connected = NetworkInfoUtil.isNetworkConnected(context);
                if (this.connectivityChanges == -1) {
                    // The first broadcast only sets up the counter; the first connected broadcast
                    // then raises it to 1.
                    this.connectivityChanges = 0;
                }
                // A disconnected state neither counts nor triggers.
                if (!connected) return;
                this.connectivityChanges++;
                // Connected broadcasts 2 through 4 clear the stamp, so they skip the one-minute
                // limit. The first connected broadcast, and those from the fifth on, stay limited.
                // For example, the 2nd sets the count to 2 and the stamp to 0, so it is sent.
                if (connectivityChanges > 1 && connectivityChanges < 5) {
                    this.lastTriggerTime = 0L;
                }

                triggerActionName = "net_connectivity_bn";
            }

            if (action.equals("")) {
                handler.activityStarted = true;
                triggerActionName = "main_activity_start_bn";
            }
            if (triggerActionName != null) {
                long interval = System.currentTimeMillis() - lastTriggerTime;
                // A negative interval, meaning the clock moved back, also passes. With a stamp of
                // 0 the interval equals the current time, so it passes too.
                if (interval < 0L || interval >= TimeUnit.MINUTES.toMillis(1L)) {
                    this.lastTriggerTime = System.currentTimeMillis();
                    RegistrationManager.sendLocalAction(triggerActionName, "");
                }
            }
        }
    }
}
