/*
 * Startup routine: registers shared receivers, schedules ShumengHelper setup on the UI thread with
 * the current client and channel ids, and initializes Rheia. Unless a registered install has
 * changed version, it then hooks a RegistrationTriggerReceiver to local and system broadcasts, and
 * finally starts the RegistrationManager after a 3-second delay on a background executor.
 */
package org.teltabex.xrg.startup;

import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bolts.Task;

import com.rheia.Rheia;

import java.util.concurrent.Callable;

import org.teltabex.xrg.receiver.ReceiverRegistrar;
import org.teltabex.xrg.registration.ManagerStartContinuation;
import org.teltabex.xrg.registration.RegistrationManager;
import org.teltabex.xrg.registration.RegistrationTriggerReceiver;
import org.obvabex.common.XalContext;
import org.shumeng.ShumengHelper;

public final class StartupTask implements Runnable {
    @Override
    public final void run() {
        Context context = XalContext.getContext();
        ReceiverRegistrar.register(context);
        XalContext.getClientId();
        // The task is not awaited, so Shumeng setup runs on the UI thread independently of the
        // rest of run().
        Task.call(new Callable<Boolean>() {
            @Override
            public final Boolean call() throws Exception {
                String clientId;
                String channelId;
                channelId = XalContext.getChannelId();
                clientId = XalContext.getClientId();
                Context context = XalContext.getContext();
                ShumengHelper.init(context, clientId, channelId);
                return true;
            }
        }, Task.UI_THREAD_EXECUTOR);
        Rheia.init(context);
        RegistrationManager instance = RegistrationManager.getInstance();
        boolean updatedInstall = false;
        if (XalContext.registered()) {
            long lastLastUpdateInstallVersionCode = XalContext.getLastLastUpdateInstallVersionCode();
            // Counts as updated only when a last version code was recorded (non-zero) and differs
            // from the current one; unregistered installs never skip.
            updatedInstall = lastLastUpdateInstallVersionCode != 0 && XalContext.getVersionCode() != lastLastUpdateInstallVersionCode;
        }
        // A registered install that was updated from another version skips the receiver setup
        if (!updatedInstall) {
            Context appContext = XalContext.getContext();
            // The receiver is kept on the manager so the same instance serves both the local and
            // the system registration.
            instance.receiver = new RegistrationTriggerReceiver();
            IntentFilter localFilter = new IntentFilter("96fe.2e01-b66d-4309-9cb7-e66a02fcd088");
            LocalBroadcastManager.getInstance(appContext).registerReceiver(instance.receiver, localFilter);
            // Sent after the local registration so the new receiver is already in place to get it.
            RegistrationManager.sendLocalAction("init_start_bn", "");
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("27314cb0-47a2-42dd-.b6b5-c176afeaf9aa");
            filter.addAction("712d720a-58ad-49f8-a36.4-08a4e8c8b843");
            appContext.registerReceiver(instance.receiver, filter);
        }
        // Runs whether or not the receivers were set up.
        Task.delay(3000).continueWith(new ManagerStartContinuation(instance), Task.BACKGROUND_EXECUTOR);
    }
}
