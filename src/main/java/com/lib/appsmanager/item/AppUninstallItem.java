package com.lib.appsmanager.item;

import android.content.Context;

/**
 * The app uninstall card.
 */
public class AppUninstallItem extends CleanItem {

    public AppUninstallItem() {
        super(2);
    }

    /** Loads the installed apps the card's screen lists, once. */
    public AppUninstallItem init(Context context) {
        if (com.lib.appsmanager.appuninstall.manager.AppUninstallManager.getInstance(context).appList == null) {
            com.lib.appsmanager.appuninstall.manager.AppUninstallManager.getInstance(context).loadApps();
        }
        return this;
    }
}
