package com.syrenor.downloadlibrary;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs in the download service: while downloads are pending, running or paused in the system
 * download manager the service stays; finished files are handed to the media scanner; with nothing
 * left the service stops.
 */
public final class DownloadEngine {
    private static DownloadEngine instance;

    private final Context context;
    private Service service;
    public MediaScanner mediaScanner;

    /** The media scanner connection the finished files go through. */
    public static final class MediaScanner {
        public final MediaScannerConnection connection;

        MediaScanner(Context context) {
            connection = new MediaScannerConnection(context, null);
        }
    }

    private DownloadEngine(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DownloadEngine getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadEngine(context);
        }
        return instance;
    }

    public void attach(Service service) {
        this.service = service;
    }

    public void start() {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        int active = 0;
        List<String> finished = new ArrayList<>();
        if (manager != null) {
            Cursor cursor = null;
            try {
                cursor = manager.query(new DownloadManager.Query());
                while (cursor != null && cursor.moveToNext()) {
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        String local = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                        if (local != null) {
                            finished.add(Uri.parse(local).getPath());
                        }
                    } else if (status != DownloadManager.STATUS_FAILED) {
                        active++;
                    }
                }
            } catch (Exception e) {
                // the download provider is not there
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (!finished.isEmpty()) {
            if (mediaScanner == null) {
                mediaScanner = new MediaScanner(context);
            }
            MediaScannerConnection.scanFile(context, finished.toArray(new String[0]), null, null);
        }
        if (active == 0 && service != null) {
            service.stopForeground(true);
            service.stopSelf();
        }
    }
}
