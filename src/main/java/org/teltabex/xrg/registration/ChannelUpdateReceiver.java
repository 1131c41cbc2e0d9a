/*
 * Keeps the stored channel id in step with the "channel" value from ConfigProvider. registerOnce()
 * registers a single receiver for config-updated broadcasts and applies the current value at once.
 * After that, each broadcast reruns the same check on the bolts background executor.
 */
package org.teltabex.xrg.registration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import bolts.Task;

import org.teltabex.xut.ConfigProvider;
import org.obvabex.common.XalContext;
import org.obvabex.common.impl.RegistrationHelper;

public class ChannelUpdateReceiver extends BroadcastReceiver implements Runnable {

    private ChannelUpdateReceiver() {
    }

    /**
     * -1 means the receiver is not registered yet; after that it counts how many times a changed
     * channel was applied.
     */
    private static int channelChanges = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        if (action == null) return;

        // Any non-null action triggers the check; the work is moved off the broadcast thread.
        Task.BACKGROUND_EXECUTOR.execute(this);
    }

    static void registerOnce() {
        if (channelChanges == -1) {
            // The sentinel is switched to 0 before registering, so later calls return straight
            // away.
            channelChanges = 0;

            ChannelUpdateReceiver receiver = new ChannelUpdateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConfigProvider.ACTION_CONFIG_UPDATED);
            XalContext.getContext().registerReceiver(receiver, filter);

            // Applies the current config right away, because the receiver only hears updates that
            // come later.
            receiver.run();
        }
    }

    @Override
    public void run() {
        String channel = ConfigProvider.getString("channel", "");
        String original = XalContext.getChannelId();
        // An empty or missing config channel keeps the existing id, and so does a value equal to
        // it.
        if (TextUtils.isEmpty(channel)) return;
        if (channel.equals(original)) return;
        channelChanges++;
        RegistrationHelper.setChannelId(channel);
    }

}
