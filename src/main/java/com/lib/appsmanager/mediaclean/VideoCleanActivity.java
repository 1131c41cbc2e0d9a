package com.lib.appsmanager.mediaclean;

import android.app.Activity;
import android.content.Intent;

import com.lib.appsmanager.R;
import com.lib.appsmanager.mediaclean.model.CleanCategory;
import com.lib.appsmanager.mediaclean.model.CleanItem;
import com.lib.appsmanager.mediaclean.scan.VideoScanManager;
import com.renrenor.media.model.MediaFile;
import com.renrenor.media.model.MediaGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The video screen: the videos VideoScanManager found; on leaving after a delete it tells the list
 * (result 205 when none is left, else 2052) what was deleted and what the videos still take.
 */
public class VideoCleanActivity extends MediaListActivity implements VideoScanManager.ScanListener {

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, VideoCleanActivity.class), 201);
    }

    public VideoCleanActivity() {
        super(R.string.string_my_video, 205, 2052);
    }

    @Override
    protected void load() {
        VideoScanManager manager = VideoScanManager.getInstance(this);
        if (manager.files != null) {
            refresh();
            return;
        }
        manager.addListener(getLocalClassName(), this);
        manager.startScan();
    }

    @Override
    public void onScanChanged(long totalSize, int fileCount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    protected List<MediaGroup> groups() {
        List<MediaGroup> groups = new ArrayList<MediaGroup>();
        List<CleanItem> files = VideoScanManager.getInstance(this).files;
        if (files != null && !files.isEmpty()) {
            CleanCategory videos = new CleanCategory(0);
            videos.items = files;
            groups.add(group(getString(R.string.string_my_video), CleanCategory.loadItems(this, videos)));
        }
        return groups;
    }

    @Override
    protected void remove(List<MediaFile> deleted) {
        List<CleanItem> files = VideoScanManager.getInstance(this).files;
        for (Iterator<CleanItem> it = files.iterator(); it.hasNext(); ) {
            CleanItem item = it.next();
            for (MediaFile file : deleted) {
                if (file.path.equals(item.path)) {
                    it.remove();
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VideoScanManager.getInstance(this).removeListener(getLocalClassName());
    }
}
