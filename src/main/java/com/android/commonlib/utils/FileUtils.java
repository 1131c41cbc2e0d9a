package com.android.commonlib.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * File helpers shared by the cleaner screens.
 */
public final class FileUtils {

    /** Tells the media store to look at paths again, so deleted files leave its index. */
    public static void scanDeletedFiles(Context context, String[] paths) {
        if (context == null || paths == null || paths.length == 0) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null, null);
    }
}
