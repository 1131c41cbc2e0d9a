package com.android.commonlib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.TextView;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows an app's label in a text view; labels are read once from the package manager.
 */
public final class AppInfoLoader {
    private static AppInfoLoader instance;
    private final Context context;
    private final ConcurrentHashMap<String, String> labels = new ConcurrentHashMap<>();

    private AppInfoLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppInfoLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfoLoader(context);
        }
        return instance;
    }

    public void loadName(TextView view, String packageName) {
        if (view == null || packageName == null) {
            return;
        }
        String label = labels.get(packageName);
        if (label == null) {
            PackageManager pm = context.getPackageManager();
            try {
                label = String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
            } catch (Exception e) {
                label = packageName;
            }
            labels.put(packageName, label);
        }
        view.setText(label);
    }
}
