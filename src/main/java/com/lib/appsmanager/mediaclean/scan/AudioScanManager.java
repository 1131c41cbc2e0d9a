package com.lib.appsmanager.mediaclean.scan;

import android.content.Context;
import android.os.Environment;

import com.lib.appsmanager.mediaclean.model.CleanCategory;
import com.lib.appsmanager.mediaclean.model.CleanItem;

import org.obvabex.common.thread.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Finds the audio files on shared storage: those under Download (category 2) and all others
 * (category 3). Hidden folders and app data are skipped. Listeners hear each finished scan and
 * each change after a delete.
 */
public final class AudioScanManager {

    public interface ScanListener {
        void onScanChanged(long totalSize, int categoryCount);
    }

    public interface DeleteListener {
        void onItemDeleted();

        void onDeleteFinished(long freedSize, List<String> deletedFiles);
    }

    private static final String[] AUDIO = {".mp3", ".m4a", ".aac", ".wav", ".ogg", ".amr", ".flac", ".opus", ".wma", ".mid"};

    private static AudioScanManager instance;

    /** The last scan's categories; null before the first scan ends. */
    public volatile List<CleanCategory> categories;

    private final Map<String, ScanListener> listeners = new LinkedHashMap<String, ScanListener>();
    private volatile boolean scanning;
    private volatile boolean stopped;
    private volatile int generation;

    private AudioScanManager() {
    }

    public static synchronized AudioScanManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioScanManager();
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
                File root = Environment.getExternalStorageDirectory();
                CleanCategory downloads = new CleanCategory(2);
                CleanCategory others = new CleanCategory(3);
                File download = new File(root, Environment.DIRECTORY_DOWNLOADS);
                collect(download, downloads, null);
                collect(root, others, download);
                List<CleanCategory> result = new ArrayList<CleanCategory>();
                result.add(downloads);
                result.add(others);
                normalize(result);
                if (gen != generation) {
                    return;
                }
                scanning = false;
                if (stopped) {
                    return;
                }
                categories = result;
                notifyChanged();
            }
        });
    }

    public void stopScan() {
        stopped = true;
    }

    /** Tells the listeners the categories changed. */
    public void notifyChanged() {
        List<CleanCategory> current = categories;
        long total = 0;
        int count = 0;
        if (current != null) {
            for (CleanCategory category : current) {
                total += category.size;
                count++;
            }
        }
        List<ScanListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<ScanListener>(listeners.values());
        }
        for (ScanListener listener : copy) {
            listener.onScanChanged(total, count);
        }
    }

    /**
     * Puts the categories in order (2 before 3), recounts each size from its files (newest
     * first) and drops empty ones.
     */
    public static void normalize(List<CleanCategory> categories) {
        if (categories == null) {
            return;
        }
        synchronized (categories) {
            for (Iterator<CleanCategory> it = categories.iterator(); it.hasNext(); ) {
                CleanCategory category = it.next();
                if (category == null || category.items == null || category.items.isEmpty()) {
                    it.remove();
                    continue;
                }
                long size = 0;
                for (CleanItem item : category.items) {
                    size += item.size;
                }
                category.size = size;
                Collections.sort(category.items, new Comparator<CleanItem>() {
                    @Override
                    public int compare(CleanItem a, CleanItem b) {
                        return a.modifiedTime == b.modifiedTime ? 0 : (a.modifiedTime > b.modifiedTime ? -1 : 1);
                    }
                });
            }
            Collections.sort(categories, new Comparator<CleanCategory>() {
                @Override
                public int compare(CleanCategory a, CleanCategory b) {
                    return a.type - b.type;
                }
            });
        }
    }

    private void collect(File dir, CleanCategory category, File skip) {
        if (stopped || dir == null || dir.equals(skip)) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                if (!name.startsWith(".") && !"Android".equals(name)) {
                    collect(file, category, skip);
                }
            } else if (isAudio(name) && file.length() > 0) {
                CleanItem item = new CleanItem();
                item.path = file.getAbsolutePath();
                item.size = file.length();
                item.modifiedTime = file.lastModified();
                category.items.add(item);
            }
        }
    }

    private static boolean isAudio(String name) {
        String lower = name.toLowerCase(Locale.US);
        for (String ext : AUDIO) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
}
