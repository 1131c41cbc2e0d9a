package com.lib.appsmanager.item;

import android.content.Context;

import com.lib.appsmanager.holder.AppProViewHolder;
import com.selritec.cache.scanner.AppCleanScanner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app cleaning card: the installed messaging apps and what their files take.
 */
public class AppCleanItem extends CleanItem {

    public Context context;
    public AppCleanScanner scanner;
    public List<String> packageNames;
    public List<AppCleanSubItem> subItems = new ArrayList<AppCleanSubItem>();
    public AppCleanCallback scanCallback;
    public AppCleanCallback activeCallback;
    public AppProViewHolder.AppProListener appProListener;

    public AppCleanItem() {
        super(5);
    }

    @Override
    public void release() {
        super.release();
        if (scanner != null && activeCallback != null) {
            scanner.removeCallback(activeCallback);
        }
        activeCallback = null;
        appProListener = null;
    }
}
