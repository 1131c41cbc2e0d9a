package nox.setup;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.miralor.update.InstallRecordStore;
import com.miralor.update.UpdateUtil;

import nox.notification.NotificationHelper;

/**
 * Set-up of the persistent process: when a package with an update record is installed or
 * replaced, its queued install is dropped and the update notice is removed.
 */
public final class PersistSetup {
    public static void init(Application application) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri data = intent.getData();
                String packageName = data == null ? null : data.getSchemeSpecificPart();
                if (packageName == null || UpdateUtil.getFlags(context, packageName) == -1) {
                    return;
                }
                InstallRecordStore.getInstance(context).remove(packageName);
                NotificationHelper.cancelAll(context);
            }
        }, filter);
    }
}
