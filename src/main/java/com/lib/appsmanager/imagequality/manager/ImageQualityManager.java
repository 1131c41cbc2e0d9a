package com.lib.appsmanager.imagequality.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.obvabex.common.thread.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds similar pictures in the camera and picture folders: each picture gets an 8x8 average
 * hash, and pictures whose hashes differ in at most 5 bits form a group. totalSize is what the
 * extra copies take (every picture of a group but its largest).
 */
public final class ImageQualityManager {

    public interface ScanCallback {
        void onScanFinished(long totalSize, int groupCount);
    }

    private static final ImageQualityManager instance = new ImageQualityManager();

    public volatile long totalSize;
    /** The groups of similar pictures of the last scan. */
    public volatile List<List<File>> groups = new ArrayList<List<File>>();

    private final List<ScanCallback> listeners = new ArrayList<ScanCallback>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean scanning;

    public static ImageQualityManager getInstance() {
        return instance;
    }

    public void addListener(ScanCallback callback) {
        synchronized (listeners) {
            if (callback != null && !listeners.contains(callback)) {
                listeners.add(callback);
            }
        }
    }

    public void removeListener(ScanCallback callback) {
        synchronized (listeners) {
            listeners.remove(callback);
        }
    }

    public void startScan(Context context) {
        if (scanning) {
            return;
        }
        scanning = true;
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                File root = Environment.getExternalStorageDirectory();
                List<File> pictures = new ArrayList<File>();
                collect(new File(root, Environment.DIRECTORY_DCIM), pictures);
                collect(new File(root, Environment.DIRECTORY_PICTURES), pictures);
                List<Long> hashes = new ArrayList<Long>();
                List<File> hashed = new ArrayList<File>();
                for (File picture : pictures) {
                    Long hash = hash(picture);
                    if (hash != null) {
                        hashes.add(hash);
                        hashed.add(picture);
                    }
                }
                List<List<File>> found = new ArrayList<List<File>>();
                boolean[] used = new boolean[hashed.size()];
                long extra = 0;
                for (int i = 0; i < hashed.size(); i++) {
                    if (used[i]) {
                        continue;
                    }
                    List<File> group = new ArrayList<File>();
                    group.add(hashed.get(i));
                    for (int j = i + 1; j < hashed.size(); j++) {
                        if (!used[j] && Long.bitCount(hashes.get(i) ^ hashes.get(j)) <= 5) {
                            used[j] = true;
                            group.add(hashed.get(j));
                        }
                    }
                    if (group.size() > 1) {
                        extra += extraSize(group);
                        found.add(group);
                    }
                }
                groups = found;
                totalSize = extra;
                scanning = false;
                final long size = extra;
                final int count = found.size();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        List<ScanCallback> copy;
                        synchronized (listeners) {
                            copy = new ArrayList<ScanCallback>(listeners);
                        }
                        for (ScanCallback callback : copy) {
                            callback.onScanFinished(size, count);
                        }
                    }
                });
            }
        });
    }

    /** Drops the deleted pictures from the groups, and the groups left with one picture. */
    public void remove(List<String> deleted) {
        List<List<File>> left = new ArrayList<List<File>>();
        long extra = 0;
        for (List<File> group : groups) {
            List<File> kept = new ArrayList<File>();
            for (File f : group) {
                if (!deleted.contains(f.getPath())) {
                    kept.add(f);
                }
            }
            if (kept.size() > 1) {
                extra += extraSize(kept);
                left.add(kept);
            }
        }
        groups = left;
        totalSize = extra;
    }

    /** What a group's pictures take besides its largest. */
    private static long extraSize(List<File> group) {
        long largest = 0;
        long sum = 0;
        for (File f : group) {
            sum += f.length();
            largest = Math.max(largest, f.length());
        }
        return sum - largest;
    }

    private static void collect(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.US);
            if (file.isDirectory()) {
                if (!name.startsWith(".")) {
                    collect(file, out);
                }
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                out.add(file);
            }
        }
    }

    /** The picture's 8x8 average hash, or null when it cannot be read. */
    private static Long hash(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = Math.max(1, Math.min(bounds.outWidth, bounds.outHeight) / 64);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
        if (bitmap == null) {
            return null;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 8, 8, true);
        int[] gray = new int[64];
        long sum = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                int c = small.getPixel(x, y);
                int g = (((c >> 16) & 0xff) * 30 + ((c >> 8) & 0xff) * 59 + (c & 0xff) * 11) / 100;
                gray[y * 8 + x] = g;
                sum += g;
            }
        }
        long mean = sum / 64;
        long hash = 0;
        for (int i = 0; i < 64; i++) {
            if (gray[i] >= mean) {
                hash |= 1L << i;
            }
        }
        return hash;
    }
}
