package com.lib.appsmanager.item;

import android.content.Context;

/**
 * The app reset card.
 */
public class AppResetItem extends CleanItem {

    public AppResetItem() {
        super(1);
    }

    /** Loads the installed apps the card's screen lists, once. */
    public AppResetItem init(Context context) {
        if (com.lib.appsmanager.appreset.manager.AppResetManager.getInstance(context).appList == null) {
            com.lib.appsmanager.appreset.manager.AppResetManager.getInstance(context).loadApps();
        }
        return this;
    }
}
