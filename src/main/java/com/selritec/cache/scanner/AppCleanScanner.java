package com.selritec.cache.scanner;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.renrenor.clean.model.CleanResult;
import com.selritec.cache.AppCleanActivity;
import com.selritec.cache.CleanItemHolderFactory;
import com.selritec.scan.config.RubbishScanConfig;

import org.obvabex.common.thread.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Finds one messaging app's files of one kind on shared storage. Kinds: 1 and 4 junk and cache,
 * 2 temporary files, 128 and 132 voice notes, 129 video, 130 documents and downloads, 133 and 135
 * images, 134 audio. The last result per app and kind is kept, so a clean can take the deleted
 * files out of it.
 */
public final class AppCleanScanner {

    private static final Map<String, CleanResult> results = new HashMap<String, CleanResult>();

    /** Hears each app's total size of files after scan(List, Callback). */
    public interface Callback {
        void onPackageScanned(String packageName, long size);
    }

    private static AppCleanScanner instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Callback> callbacks = new ArrayList<Callback>();
    private final List<RubbishScanConfig.RubbishScanListener> listeners = new ArrayList<RubbishScanConfig.RubbishScanListener>();

    public static synchronized AppCleanScanner getInstance(Context context) {
        if (instance == null) {
            instance = new AppCleanScanner();
        }
        return instance;
    }

    /** Adds listeners that hear each app's total once it is scanned. */
    public void addListeners(List<RubbishScanConfig.RubbishScanListener> more) {
        if (more != null) {
            synchronized (listeners) {
                listeners.addAll(more);
            }
        }
    }

    public void removeCallback(Callback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    /**
     * Scans the kinds of files that each app's cleaning cards show (AppCleanActivity.kindFor) in
     * the background; the callback hears each app's total size on the main thread.
     */
    public void scan(final List<String> packageNames, final Callback callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                for (final String pkg : packageNames) {
                    long total = 0;
                    for (int card : CleanItemHolderFactory.typesForPackage(pkg)) {
                        if (card != 2) {
                            total += scan(pkg, AppCleanActivity.kindFor(card)).totalSize;
                        }
                    }
                    final long size = total;
                    List<RubbishScanConfig.RubbishScanListener> copy;
                    synchronized (listeners) {
                        copy = new ArrayList<RubbishScanConfig.RubbishScanListener>(listeners);
                    }
                    for (RubbishScanConfig.RubbishScanListener l : copy) {
                        l.onScanFinished(pkg, size);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            boolean active;
                            synchronized (callbacks) {
                                active = callbacks.contains(callback);
                            }
                            if (active) {
                                callback.onPackageScanned(pkg, size);
                            }
                        }
                    });
                }
            }
        });
    }

    /** Folders per app and kind, relative to shared storage; "*" stands for any one folder. */
    private static String[] folders(String pkg, int type) {
        if ("com.facebook.katana".equals(pkg)) {
            switch (type) {
                case 1:
                case 4:
                    return new String[]{"Android/data/com.facebook.katana/cache", "com.facebook.katana/fb_temp"};
                case 129:
                    return new String[]{"Movies/Facebook"};
                case 133:
                case 135:
                    return new String[]{"Pictures/Facebook", "DCIM/Facebook"};
                default:
                    return new String[0];
            }
        }
        if ("com.tencent.mm".equals(pkg)) {
            switch (type) {
                case 1:
                case 4:
                    return new String[]{"tencent/MicroMsg/*/image2"};
                case 2:
                    return new String[]{"tencent/MicroMsg/.tmp", "tencent/MicroMsg/CDNTemp"};
                case 128:
                case 132:
                    return new String[]{"tencent/MicroMsg/*/voice2"};
                case 129:
                    return new String[]{"tencent/MicroMsg/*/video"};
                case 130:
                    return new String[]{"tencent/MicroMsg/Download"};
                case 133:
                case 135:
                    return new String[]{"tencent/MicroMsg/WeiXin"};
                default:
                    return new String[0];
            }
        }
        switch (type) {
            case 1:
            case 4:
                return new String[]{"WhatsApp/.trash", "WhatsApp/Media/.Statuses"};
            case 2:
                return new String[]{"WhatsApp/.Shared"};
            case 128:
            case 132:
                return new String[]{"WhatsApp/Media/WhatsApp Voice Notes"};
            case 129:
                return new String[]{"WhatsApp/Media/WhatsApp Video"};
            case 130:
                return new String[]{"WhatsApp/Media/WhatsApp Documents"};
            case 133:
            case 135:
                return new String[]{"WhatsApp/Media/WhatsApp Images"};
            case 134:
                return new String[]{"WhatsApp/Media/WhatsApp Audio"};
            default:
                return new String[0];
        }
    }

    /** Scans the app's folders for the kind; files come newest first. */
    public static CleanResult scan(String packageName, int type) {
        CleanResult result = new CleanResult();
        result.packageName = packageName;
        File root = Environment.getExternalStorageDirectory();
        for (String folder : folders(packageName, type)) {
            for (File dir : resolve(root, folder.split("/"), 0)) {
                collect(dir, result);
            }
        }
        Collections.sort(result.items, new Comparator<CleanResult.CleanItem>() {
            @Override
            public int compare(CleanResult.CleanItem a, CleanResult.CleanItem b) {
                return a.modifiedTime == b.modifiedTime ? 0 : (a.modifiedTime > b.modifiedTime ? -1 : 1);
            }
        });
        synchronized (results) {
            results.put(packageName + ":" + type, result);
        }
        return result;
    }

    /** Takes the files a clean deleted out of the kept result for the app and kind. */
    public static void updateAfterClean(String packageName, int type, List<CleanResult.CleanItem> cleaned) {
        CleanResult result;
        synchronized (results) {
            result = results.get(packageName + ":" + type);
        }
        if (result == null || cleaned == null) {
            return;
        }
        synchronized (result) {
            for (Iterator<CleanResult.CleanItem> it = result.items.iterator(); it.hasNext(); ) {
                CleanResult.CleanItem item = it.next();
                int i = cleaned.indexOf(item);
                if (item.deleted || (i >= 0 && cleaned.get(i).deleted)) {
                    it.remove();
                    result.totalSize -= item.size;
                    synchronized (results) {
                        Integer n = cleanedCounts.get(packageName);
                        cleanedCounts.put(packageName, n == null ? 1 : n + 1);
                    }
                }
            }
        }
    }

    /** An app's junk left (kinds 1 and 4, bytes) after its last scans and cleans, and the files cleaned. */
    public static final class Result {
        public long junkSize;
        public int cleanedCount;
    }

    private static final Map<String, Integer> cleanedCounts = new HashMap<String, Integer>();

    /** The app's junk from its kept results, or null when it was not scanned yet. */
    public static Result getResult(String packageName) {
        synchronized (results) {
            CleanResult cache = results.get(packageName + ":1");
            CleanResult junk = results.get(packageName + ":4");
            if (cache == null && junk == null) {
                return null;
            }
            Result result = new Result();
            result.junkSize = (cache == null ? 0 : cache.totalSize) + (junk == null ? 0 : junk.totalSize);
            Integer n = cleanedCounts.get(packageName);
            result.cleanedCount = n == null ? 0 : n;
            return result;
        }
    }

    private static List<File> resolve(File base, String[] parts, int index) {
        List<File> out = new ArrayList<File>();
        if (index == parts.length) {
            if (base.isDirectory()) {
                out.add(base);
            }
            return out;
        }
        if ("*".equals(parts[index])) {
            File[] children = base.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        out.addAll(resolve(child, parts, index + 1));
                    }
                }
            }
        } else {
            out.addAll(resolve(new File(base, parts[index]), parts, index + 1));
        }
        return out;
    }

    /** Adds the files under dir (but .nomedia) to the result. */
    public static void collect(File dir, CleanResult result) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, result);
            } else if (!".nomedia".equals(file.getName())) {
                CleanResult.CleanItem item = new CleanResult.CleanItem();
                item.path = file.getAbsolutePath();
                item.size = file.length();
                item.displaySize = item.size;
                item.modifiedTime = file.lastModified();
                result.items.add(item);
                result.totalSize += item.size;
            }
        }
    }
}
