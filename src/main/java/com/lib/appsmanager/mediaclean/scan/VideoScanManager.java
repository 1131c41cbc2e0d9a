package com.lib.appsmanager.mediaclean.scan;

import android.content.Context;
import android.os.Environment;

import com.lib.appsmanager.mediaclean.model.CleanItem;

import org.obvabex.common.thread.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Finds the video files on shared storage (hidden folders and app data skipped). Listeners hear
 * the total size and count when a scan ends.
 */
public final class VideoScanManager {

    public interface ScanListener {
        void onScanChanged(long totalSize, int fileCount);
    }

    private static final String[] VIDEO = {".mp4", ".3gp", ".mkv", ".webm", ".avi", ".mov", ".flv", ".wmv", ".m4v"};

    private static VideoScanManager instance;

    /** The last scan's files, newest first; null before the first scan ends. */
    public volatile List<CleanItem> files;

    private final Map<String, ScanListener> listeners = new LinkedHashMap<String, ScanListener>();
    private volatile boolean scanning;
    private volatile boolean stopped;
    private volatile int generation;

    public static synchronized VideoScanManager getInstance(Context context) {
        if (instance == null) {
            instance = new VideoScanManager();
        }
        return instance;
    }

    public void addListener(String key, ScanListener listener) {
        synchronized (listeners) {
            listeners.put(key, listener);
        }
    }

    public void removeListener(String key) {
        synchronized (listeners) {
            listeners.remove(key);
        }
    }

    public void startScan() {
        if (scanning && !stopped) {
            return;
        }
        scanning = true;
        stopped = false;
        final int gen = ++generation;
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                List<CleanItem> found = new ArrayList<CleanItem>();
                collect(Environment.getExternalStorageDirectory(), found);
                if (gen != generation) {
                    return;
                }
                scanning = false;
                if (stopped) {
                    return;
                }
                files = found;
                long total = 0;
                for (CleanItem item : found) {
                    total += item.size;
                }
                List<ScanListener> copy;
                synchronized (listeners) {
                    copy = new ArrayList<ScanListener>(listeners.values());
                }
                for (ScanListener listener : copy) {
                    listener.onScanChanged(total, found.size());
                }
            }
        });
    }

    public void stopScan() {
        stopped = true;
    }

    private void collect(File dir, List<CleanItem> out) {
        File[] list = dir.listFiles();
        if (list == null || stopped) {
            return;
        }
        for (File file : list) {
            String name = file.getName();
            if (file.isDirectory()) {
                if (!name.startsWith(".") && !"Android".equals(name)) {
                    collect(file, out);
                }
            } else if (isVideo(name) && file.length() > 0) {
                CleanItem item = new CleanItem();
                item.path = file.getAbsolutePath();
                item.size = file.length();
                item.modifiedTime = file.lastModified();
                out.add(item);
            }
        }
    }

    private static boolean isVideo(String name) {
        String lower = name.toLowerCase(Locale.US);
        for (String ext : VIDEO) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
}
