package com.miralor;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import bolts.Continuation;
import bolts.Task;

import com.miralor.core.CoreSetup;
import com.miralor.core.UpdateReceiver;
import com.miralor.update.UpdateStarter;

import java.util.concurrent.TimeUnit;

import nox.setup.PersistSetup;
import nox.setup.ProcessSetup;

import org.dorravio.library.CloudConst;
import org.obvabex.common.XalContext;
import org.xal.config.SdkConfig;

public class NoxSdk {

    private static boolean initialized;

    private NoxSdk() {
    }

    public static void init(final Application application, SdkConfig config) {
        // The flag is set under the class lock, so repeated or concurrent calls run the setup
        // below only once.
        synchronized (NoxSdk.class) {
            if (initialized) {
                return;
            }
            initialized = true;
        }

        final UpdateReceiver receiver = UpdateReceiver.getInstance();
        // An image loader is required; without one the call throws IllegalArgumentException.
        if (config.getImageLoader() == null) {
            throw new IllegalArgumentException("image loader is not init");
        }
        receiver.application = application;
        receiver.config = config;
        // Runs in every process. The block below runs only in the persistent process.
        CoreSetup.init(application);
        // 以下只在常驻进程中执行
        if (XalContext.isPersistProcess()) {
            PersistSetup.init(application);
            // The receiver's fields are assigned above, so onDelayedInit sees them. It runs on the
            // background executor.
            Task.delay(TimeUnit.SECONDS.toSeconds(1L)).continueWith(new Continuation<Void, Object>() {
                @Override
                public Object then(Task<Void> task) throws Exception {
                    receiver.onDelayedInit(application);
                    return null;
                }
            }, Task.BACKGROUND_EXECUTOR);
            // Only the persistent process listens for CloudConst.ACTION_UPDATE.
            application.registerReceiver(receiver, new IntentFilter(CloudConst.ACTION_UPDATE));
            UpdateStarter.start(receiver.application);
        }
        ProcessSetup.init(application);
    }

    public static void startMainActivity() {
        // The return value is discarded. The call is made before getAppContext is read.
        UpdateReceiver.getInstance();
        Context context = UpdateReceiver.getAppContext();
        Intent tryIntent = new Intent("org.neptune.act.mainactivity.start");
        // setPackage limits the broadcast to this app's own package.
        tryIntent.setPackage(context.getPackageName());
        context.sendBroadcast(tryIntent);
    }
}
