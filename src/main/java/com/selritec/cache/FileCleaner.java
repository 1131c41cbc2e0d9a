package com.selritec.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import com.renrenor.clean.model.CleanResult.CleanItem;
import com.renrenor.global.utils.FileUtils;
import com.selritec.cache.scanner.AppCleanScanner;
import com.selritec.data.prefs.CleanPrefs;

import java.io.File;
import java.util.List;

import org.obvabex.common.thread.ThreadPool;

/**
 * File cleaner
 *
 */
public final class FileCleaner {
    /**
     * A single shared cleaner. Deletes run on a pool thread and results come back through a
     * main-looper handler, so callbacks run on the UI thread.
     */
    Context context;

    private FileCleaner(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages go to whichever listener is set when they are handled. A later
                // cleanItems call replaces that listener, and a null listener drops them.
                if (listener == null) {
                    return;
                }
                switch (msg.what) {
                    case MSG_CLEAN_ITEM: {
                        CleanItem item = (CleanItem) msg.obj;
                        // A file that could not be deleted is reported with nothing freed.
                        listener.onItemCleaned(item, item.deleted ? item.size : 0);
                        break;
                    }
                    // A cancel reports onCancelled and then onFinished, so onFinished runs at the
                    // end of both paths.
                    case MSG_CLEAN_CANCEL: {
                        listener.onCancelled();
                        listener.onFinished();
                        break;
                    }
                    case MSG_CLEAN_COMPLETE: {
                        listener.onFinished();
                        break;
                    }
                    default:
                        break;
                }

            }
        };
    }

    Handler handler;

    private static final int MSG_CLEAN_ITEM = 100;
    private static final int MSG_CLEAN_CANCEL = 101;
    private static final int MSG_CLEAN_COMPLETE = 102;

    private static FileCleaner instance;

    boolean cancelled = false;
    CleanCallback listener;

    public static FileCleaner getInstance(Context context) {
        if (instance == null) {
            instance = new FileCleaner(context);
        }
        return instance;
    }

    public final void cleanItems(final String packageName, final int cleanType, final List<CleanItem> items, final CleanCallback listener) {
        // Resets the flag so that a cancel from an earlier run does not stop this one.
        this.cancelled = false;
        this.listener = listener;

        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (items == null || items.size() == 0) {
                    // complete
                    if (listener != null) {
                        handler.obtainMessage(MSG_CLEAN_COMPLETE).sendToTarget();
                    }
                    return;
                }

                if (cancelled) {
                    // cancelled
                    if (listener != null) {
                        handler.obtainMessage(MSG_CLEAN_CANCEL).sendToTarget();
                    }
                    return;
                }
                // Stores the clean time in minutes: 120000 ms gives 2. The key has no suffix for
                // the default package and the shown suffix for any other package.
                CleanPrefs.getInstance().getPrefs().putLong(context, new StringBuilder(
                        "sp_key_app_clean_last_clean_time").append("com.whatsapp".equals(packageName)
                        ? "" : "_facebook").toString(), System.currentTimeMillis() / 1000 /
                        60);

                for (CleanItem item : items) {

                    // Checked before each item. On cancel the scanner is still updated with the
                    // whole list, with the items done so far marked deleted.
                    if (cancelled) {
                        // cancelled
                        if (listener != null) {
                            handler.obtainMessage(MSG_CLEAN_CANCEL).sendToTarget();
                        }
                        AppCleanScanner.updateAfterClean(packageName, cleanType, items);
                        return;
                    }

                    File file = new File(item.path);
                    boolean isFile = file.isFile();
                    FileUtils.clearCache(item.path);
                    boolean deleted = FileUtils.deleteFile(file);
                    Context context = FileCleaner.this.context;
                    if (deleted && isFile) {
                        String path = file.getPath();
                        // The extension match is case-sensitive. Other extensions leave the media
                        // store untouched.
                        if (path.endsWith(".mp4")) {
                            context.getContentResolver().delete(MediaStore.Video.Media
                                    .EXTERNAL_CONTENT_URI, "_data=?", new String[]{path});
                        } else if (path.endsWith(".jpg") || path.endsWith(".png") || path
                                .endsWith(".bmp")) {
                            context.getContentResolver().delete(MediaStore.Images.Media
                                    .EXTERNAL_CONTENT_URI, "_data=?", new String[]{path});
                        }
                    }
                    item.deleted = deleted;
                    if (listener != null) {
                        // The listener receives item.size as the deleted size, 0 when it stayed.
                        handler.obtainMessage(MSG_CLEAN_ITEM, item).sendToTarget();
                    }
                }

                AppCleanScanner.updateAfterClean(packageName, cleanType, items);

                if (listener != null) {
                    // complete
                    handler.obtainMessage(MSG_CLEAN_COMPLETE).sendToTarget();
                }
            }
        });
    }

    public interface CleanCallback {
        void onItemCleaned(CleanItem item, long deleteSize);

        void onCancelled();

        void onFinished();
    }

}
