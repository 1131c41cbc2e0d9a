/*
 * A bolts continuation run after a manager start task. It registers the channel receiver once and
 * passes the manager's single-thread executor and device profile to ConfigProvider. It then starts
 * the preference watchers. The result of the earlier task is ignored.
 */
package org.teltabex.xrg.registration;

import bolts.Continuation;
import bolts.Task;

import org.teltabex.xut.ConfigProvider;

public final class ManagerStartContinuation implements Continuation<Void, Object> {

    final RegistrationManager manager;

    public ManagerStartContinuation(RegistrationManager registrationManager) {
        this.manager = registrationManager;
    }

    @Override
    public final Object then(Task<Void> task) throws Exception {

        ChannelUpdateReceiver.registerOnce();
        ConfigProvider.setExecutor(this.manager.executor);
        ConfigProvider.setDeviceProfile(this.manager.deviceInfo);
        // start watch shared preferences
        this.manager.startWatchers();

        return null;
    }
}
