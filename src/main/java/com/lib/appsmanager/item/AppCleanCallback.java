package com.lib.appsmanager.item;

import android.content.Context;

import com.selritec.cache.scanner.AppCleanScanner;

/**
 * Takes the app cleaning scan's results into the card: each app's size, then the card's state
 * (0 nothing found, 1 still scanning, 3 done with files found).
 */
public class AppCleanCallback implements AppCleanScanner.Callback {

    private final AppCleanItem item;
    private final Context context;

    public AppCleanCallback(AppCleanItem item, Context context) {
        this.item = item;
        this.context = context;
    }

    /** Called on the main thread for each app scanned. */
    @Override
    public void onPackageScanned(String packageName, long size) {
        boolean scanning = false;
        long total = 0;
        for (AppCleanSubItem sub : item.subItems) {
            if (sub.packageName != null && sub.packageName.equals(packageName)) {
                sub.size = size;
                sub.scanning = false;
            }
            scanning |= sub.scanning;
            total += sub.size;
        }
        item.size = total;
        item.scanning = scanning;
        if (item.appProListener != null) {
            item.appProListener.onScanStateChanged(item, scanning ? 1 : (total > 0 ? 3 : 0));
        }
    }
}
