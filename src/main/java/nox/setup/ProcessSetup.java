package nox.setup;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.obvabex.common.utils.Libs;

/**
 * Set-up of each process. The main process answers NoxSdk.startMainActivity's broadcast
 * "org.neptune.act.mainactivity.start" by starting the app's launcher activity.
 */
public final class ProcessSetup {
    public static void init(Application application) {
        if (!application.getPackageName().equals(Libs.getCurrentProcessName())) {
            return;
        }
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (launch != null) {
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launch);
                }
            }
        }, new IntentFilter("org.neptune.act.mainactivity.start"));
    }
}
