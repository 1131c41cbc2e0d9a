/*
 * Entry point of the SDK. init stores the Application and the caller's XalCallback on the shared
 * UpdateReceiver singleton and then runs the setup steps. The persistent process also schedules
 * delayed init, registers the receiver for the update-finished broadcast and starts update
 * fetching. check depends on that stored state: it returns early until init has supplied a
 * callback, then runs an UpdateTask for this app's own package and, if the task passes, shows a
 * rate-limited update dialog on the current activity. startMainActivity sends a broadcast limited
 * to this package.
 */
package com.miralor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import bolts.Continuation;
import bolts.Task;

import com.miralor.core.CoreSetup;
import com.miralor.info.AppInfo;
import com.miralor.core.UpdateReceiver;
import com.miralor.update.UpdateStarter;

import java.util.concurrent.TimeUnit;

import nox.dialog.DialogShower;
import nox.gate.MarketIntentHandler;
import nox.install.InstallTask;
import nox.intent.IntentAction;
import nox.setup.PersistSetup;
import nox.setup.ProcessSetup;
import nox.store.InstallStore;

import org.dorravio.library.CloudConstants;
import org.obvabex.common.XalContext;
import org.xal.api.XalCallback;

public class NoxSdk {

    /**
     * Once set, any later init call returns at once, including calls from other threads.
     */
    private static boolean initialized;

    private NoxSdk() {
    }

    public static void init(final Application application, XalCallback config) {
        // The flag is set under the class lock before any setup work, so a concurrent second call
        // returns even while the first is still running.
        synchronized (NoxSdk.class) {
            if (initialized) {
                return;
            }
            initialized = true;
        }

        final UpdateReceiver receiver = UpdateReceiver.getInstance();
        // Throws IllegalArgumentException when the callback has no image loader. Nothing on the
        // receiver has been set at that point.
        if (config.getImageLoader() == null) {
            throw new IllegalArgumentException("image loader is not init");
        }
        // check reads these two fields, so init must run before it.
        receiver.mContext = application;
        receiver.callback = config;
        // Runs in every process, before the persistent-process-only steps.
        CoreSetup.init(application);
        // 以下只在常驻进程中执行
        if (XalContext.isPersistProcess()) {
            PersistSetup.init(application);
            // onDelayedInit runs about one second later on the Bolts background executor, not on
            // the calling thread.
            Task.delay(TimeUnit.SECONDS.toMillis(1L)).continueWith(new Continuation<Void, Object>() {
                @Override
                public Object then(Task<Void> task) throws Exception {
                    receiver.onDelayedInit(application);
                    return null;
                }
            }, Task.BACKGROUND_EXECUTOR);
            // Only the persistent process listens for CloudConstants.ACTION_UPDATE_FINISHED.
            application.registerReceiver(receiver, new IntentFilter(CloudConstants.ACTION_UPDATE_FINISHED));
            UpdateStarter.start(application);
        }
        // Runs in every process, after the persistent-process steps.
        ProcessSetup.init(application);
    }

    /**
     * Offers this app's own stored update on the activity in front: when the record is newer than
     * the installed version and passes UpdateTask's checks, the app allows a dialog now
     * (canShowDialog) and the popup interval since the last dialog has passed, the update dialog
     * shows; its button opens the store (market records), the link (web and plain records) or
     * downloads and installs the APK.
     */
    public static void check() {
        final UpdateReceiver receiver = UpdateReceiver.getInstance();
        final Context context = UpdateReceiver.getAppContext();
        // Does nothing until init has stored a callback and an app context is available.
        if (receiver.callback == null || context == null) {
            return;
        }
        // The task is tagged with source "check"; each button action built below receives that
        // tag.
        UpdateReceiver.applyIfValid(context, context.getPackageName(), new UpdateTask(context, "check") {
            @Override
            public void onCheckPassed(AppInfo app) {
                Activity activity = CoreSetup.currentActivity();
                if (activity == null || !receiver.callback.canShowDialog(activity)) {
                    return;
                }
                // Rate limit. A stored timestamp of 0 or less counts as never shown. For example,
                // with a popup interval of 86400000 ms and a last showing 3600000 ms ago, the
                // method returns without a dialog.
                long last = InstallStore.getTimestamp(context, app);
                if (last > 0 && System.currentTimeMillis() - last < receiver.callback.getPopupInterval()) {
                    return;
                }
                // Timestamp and count are written before the dialog is requested, so this attempt
                // counts toward the interval even if the dialog never appears.
                InstallStore.saveTimestamp(context, app);
                InstallStore.incrementCount(context, app);
                ActionCallback<Context> positive;
                // The market test comes first, so a record that is both a market link and a direct
                // link uses the store handler.
                if (app.isMarketLink()) {
                    positive = new MarketIntentHandler(app, source);
                } else if (app.isDirectLink() || app.isPlain()) {
                    positive = new IntentAction(app, source);
                } else {
                    positive = new InstallTask(app, false, source);
                }
                // The second callback only returns true and does nothing else.
                DialogShower.showDialog(activity, app, source, positive, new ActionCallback<Context>() {
                    @Override
                    public boolean accept(Context c) {
                        return true;
                    }
                });
            }
        });
    }

    /**
     * Asks a component in this package to start the main activity. The broadcast is limited to
     * this package, so a receiver here must filter on this action string.
     */
    public static void startMainActivity() {
        UpdateReceiver.getInstance();
        Context context = UpdateReceiver.getAppContext();
        Intent tryIntent = new Intent("org.neptune.act.mainactivity.start");
        tryIntent.setPackage(context.getPackageName());
        context.sendBroadcast(tryIntent);
    }
}
