package org.dorravio.library;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.dorravio.library.core.AbstractSyncModule;
import org.dorravio.library.core.CloudManager;
import org.dorravio.library.core.ConfigSyncModule;
import org.dorravio.library.core.SyncRequest;
import org.obvabex.common.XalContext;

/**
 * Runs the config sync outside the process that asked for it. Action "KHVvTdDxDkskNvUWuvydN" asks
 * for the keys in extra "c_e_d" with a sync now (on top of the registered modules); any other start
 * syncs when the module says it is due.
 */
public class CloudService extends Service {

    static final String ACTION_ADD_KEYS = "KHVvTdDxDkskNvUWuvydN";

    public static final class Launcher {

        private Launcher() {
        }

        public static void start(Intent intent) {
            Context context = XalContext.getContext();
            if (context == null) {
                return;
            }
            intent.setClass(context, CloudService.class);
            try {
                context.startService(intent);
            } catch (Exception e) {
                // background start not allowed now; the next start tries again
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final SyncRequest request = new SyncRequest("service");
        if (intent != null && ACTION_ADD_KEYS.equals(intent.getAction())) {
            String[] keys = intent.getStringArrayExtra("c_e_d");
            if (keys != null) {
                request.keys = keys;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                AbstractSyncModule module = CloudManager.INSTANCE.findOrCreateModule(ConfigSyncModule.class, true);
                if (module != null && (module.shouldSync() || request.keys != null)) {
                    module.start(new AbstractSyncModule.Payload(request));
                }
            }
        }, "CloudService").start();
        return START_NOT_STICKY;
    }
}
