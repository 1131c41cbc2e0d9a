package com.lib.appsmanager.largefiles;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.lib.appsmanager.R;
import com.lib.appsmanager.largefiles.selection.SelectionManager;
import com.lib.appsmanager.mediaclean.MediaListActivity;
import com.renrenor.media.model.MediaFile;
import com.renrenor.media.model.MediaGroup;
import com.selritec.cache.scanner.ScanResult;

import org.obvabex.common.thread.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The large files screen: the files of 10 MB or more on shared storage (hidden folders and app data
 * skipped), kept in SelectionManager's groups; on leaving after a delete it tells the list (result
 * 202 when none is left, else 2022) what was deleted and what the large files still take.
 */
public class LargeFilesActivity extends MediaListActivity {

    private static final long LARGE = 10L * 1024 * 1024;

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, LargeFilesActivity.class), 201);
    }

    public LargeFilesActivity() {
        super(R.string.g6_large_files, 202, 2022);
    }

    @Override
    protected void load() {
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                ScanResult.ScanGroup group = new ScanResult.ScanGroup();
                collect(Environment.getExternalStorageDirectory(), group);
                final List<ScanResult.ScanGroup> groups = new ArrayList<ScanResult.ScanGroup>();
                if (!group.files.isEmpty()) {
                    groups.add(group);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SelectionManager.getInstance(getApplicationContext()).groups = groups;
                        refresh();
                    }
                });
            }
        });
    }

    private static void collect(File dir, ScanResult.ScanGroup group) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                if (!f.getName().startsWith(".") && !"Android".equals(f.getName())) {
                    collect(f, group);
                }
            } else if (f.length() >= LARGE) {
                group.files.add(file(f));
                group.size += f.length();
            }
        }
    }

    @Override
    protected List<MediaGroup> groups() {
        List<MediaGroup> groups = new ArrayList<MediaGroup>();
        List<ScanResult.ScanGroup> found = SelectionManager.getInstance(getApplicationContext()).groups;
        if (found != null) {
            for (ScanResult.ScanGroup group : found) {
                groups.add(group(getString(R.string.g6_large_files), new ArrayList<MediaFile>(group.files)));
            }
        }
        return groups;
    }

    @Override
    protected void remove(List<MediaFile> deleted) {
        SelectionManager.getInstance(getApplicationContext()).removeItems(deleted);
    }
}
