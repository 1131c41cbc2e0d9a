package com.sellelia.aar.applock;

import android.content.Context;

import com.sellelia.aar.applock.activity.AppLockEntryActivity;
import com.sellelia.aar.applock.service.AppLockService;
import com.sellelia.aar.applock.share.LockedAppStore;
import com.sellelia.aar.applock.utils.UsageAccessUtil;

/**
 * App Lock's start: the host app hands over its context, and the lock monitor is started when
 * App Lock is on, some app is locked and usage access is granted.
 */
public final class AppLockSdk {
    private static Host host;

    /** What the host app gives App Lock. */
    public abstract static class Host {
        public final Context context;

        protected Host(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static void setHost(Host newHost) {
        host = newHost;
        Context context = newHost.context;
        AppLockManager.attach(context);
        if (AppLockEntryActivity.isEnabled(context) && !LockedAppStore.getLockedApps().isEmpty()
                && UsageAccessUtil.hasUsageAccess(context)) {
            AppLockService.start(context);
        }
    }

    public static Host getHost() {
        return host;
    }
}
