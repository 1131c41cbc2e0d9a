package com.syrenor.downloadlibrary;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Marks a finished download's row handled once the user acted on it.
 */
public final class DownloadCompleteHandler {
    public DownloadUpdater updater;

    public void markHandled(Context context, Uri row, Cursor cursor) {
        if (updater == null) {
            updater = new DownloadUpdater(context);
        }
        updater.markHandled(row);
    }
}
