package com.lib.appsmanager.appuninstall.manager;

import android.content.Context;

import com.lib.appsmanager.appreset.manager.AppResetManager;
import com.lib.appsmanager.appreset.model.AppInfo;

import java.util.Iterator;
import java.util.List;

/**
 * The apps that can be uninstalled (the installed apps that are not part of the system).
 */
public final class AppUninstallManager {

    private static AppUninstallManager instance;

    public volatile List<AppInfo> appList;
    private final Context context;

    private AppUninstallManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppUninstallManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppUninstallManager(context);
        }
        return instance;
    }

    public void loadApps() {
        appList = AppResetManager.loadInstalledApps(context);
    }

    public void remove(String packageName) {
        List<AppInfo> list = appList;
        if (list == null || packageName == null) {
            return;
        }
        synchronized (list) {
            for (Iterator<AppInfo> it = list.iterator(); it.hasNext(); ) {
                if (packageName.equals(it.next().packageName)) {
                    it.remove();
                }
            }
        }
    }
}
