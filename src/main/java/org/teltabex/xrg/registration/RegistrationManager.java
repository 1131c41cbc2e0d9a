/*
 * A process-wide singleton that holds the state shared by the registration flow: the executor,
 * device profile, trigger receiver and watchers. register() turns an action name into a broadcast
 * limited to this package, delaying it by 3 s while no trigger receiver is set. sendLocalAction()
 * sends the same action extra plus a data extra through LocalBroadcastManager. startWatchers()
 * builds watcher instances by reflection the first time it runs, then starts each one on every
 * call.
 */
package org.teltabex.xrg.registration;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.teltabex.xrg.DefaultXrgHandler;
import org.teltabex.xrg.DeviceProfile;
import org.teltabex.xrg.event.EventLogger;
import org.obvabex.common.XalContext;

public final class RegistrationManager {

    /**
     * A single thread, so activation tasks run one at a time, in the order they were submitted.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public DeviceProfile deviceInfo = new DeviceProfile();
    public RegistrationTriggerReceiver receiver;
    /**
     * Set by the host when it starts the registration.
     */
    public boolean ready = false;
    /** Set by the host when it starts the registration, with its hook object. */
    public boolean started = false;
    public DefaultXrgHandler handler;

    /**
     * Built once, under the lock, the first time startWatchers() runs; null until then.
     */
    private List<ConfigChangeWatcher> watchers;

    @SuppressWarnings("rawtypes")
    private final Class[] watcherClasses = new Class[]{
            ShumengIdWatcher.class,
            DeviceIdWatcher.class,
    };

    private static final RegistrationManager instance = new RegistrationManager();

    private RegistrationManager() {
    }

    public static RegistrationManager getInstance() {
        return instance;
    }

    public static DeviceProfile getDeviceInfo() {
        return instance.deviceInfo;
    }

    final void startWatchers() {
        if (watchers == null) {
            synchronized (this) {
                if (watchers == null) {
                    watchers = new ArrayList<ConfigChangeWatcher>();
                    for (int i = 0; i < watcherClasses.length; i++) {
                        Class clazz = watcherClasses[i];
                        // DeviceIdWatcher is passed over, so the only watchers created come from
                        // the other listed classes.
                        if (clazz.getName().equals(DeviceIdWatcher.class.getName())) continue;
                        try {
                            ConfigChangeWatcher widget = (ConfigChangeWatcher) clazz.newInstance();
                            watchers.add(widget);
                        } catch (Exception ex) {
                            // never mind
                        }
                    }
                }
            }
        }
        // Runs on every call, so each call gives every watcher another startWatching() round.
        synchronized (this) {
            for (ConfigChangeWatcher watcher : watchers) {
                watcher.startWatching();
            }
        }
    }

    public static void register(final String action) {

        // With no receiver yet, dispatch waits 3 s on the bolts timer, whether or not a receiver
        // appears in that time.
        if (instance.receiver == null) {
            Task.delay(3000L).continueWith(new Continuation<Void, Object>() {
                @Override
                public final Object then(Task<Void> task) throws Exception {
                    dispatchAction(action);
                    return null;
                }
            });
        } else {
            dispatchAction(action);
        }
    }

    private static void dispatchAction(String action) {
        Context context = XalContext.getContext();
        EventLogger.logContext(context, action);
        Intent intent = new Intent("");
        intent.putExtra("extra_action_name", action);
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendLocalAction(String action, String name) {
        Intent intent = new Intent("");
        intent.setPackage(XalContext.getContext().getPackageName());
        intent.putExtra("extra_action_name", action);
        intent.putExtra("extra_action_data", name);
        // Goes only to receivers registered with LocalBroadcastManager in this process.
        LocalBroadcastManager.getInstance(XalContext.getContext()).sendBroadcast(intent);
    }

}
