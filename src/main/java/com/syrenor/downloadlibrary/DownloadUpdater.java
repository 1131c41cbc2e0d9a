package com.syrenor.downloadlibrary;

import android.content.Context;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps which download rows were handled (installed, opened or dismissed).
 */
public final class DownloadUpdater {
    private final Context context;

    public DownloadUpdater(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    void markHandled(Uri row) {
        Set<String> handled = new HashSet<>(context.getSharedPreferences("download_library", Context.MODE_PRIVATE)
                .getStringSet("handled_rows", new HashSet<String>()));
        handled.add(row.toString());
        context.getSharedPreferences("download_library", Context.MODE_PRIVATE).edit().putStringSet("handled_rows", handled).apply();
    }
}
