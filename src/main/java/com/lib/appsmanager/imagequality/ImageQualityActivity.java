package com.lib.appsmanager.imagequality;

import android.app.Activity;
import android.content.Intent;

import com.lib.appsmanager.R;
import com.lib.appsmanager.imagequality.manager.ImageQualityManager;
import com.lib.appsmanager.mediaclean.MediaListActivity;
import com.renrenor.media.model.MediaFile;
import com.renrenor.media.model.MediaGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The similar images screen: one group per set of similar pictures ImageQualityManager found; on
 * leaving after a delete it tells the list (result 203 when no set is left, else 2032) what was
 * deleted and what the extra copies still take.
 */
public class ImageQualityActivity extends MediaListActivity implements ImageQualityManager.ScanCallback {

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ImageQualityActivity.class), 201);
    }

    public ImageQualityActivity() {
        super(R.string.string_similar_image, 203, 2032);
    }

    @Override
    protected void load() {
        ImageQualityManager.getInstance().addListener(this);
        ImageQualityManager.getInstance().startScan(getApplicationContext());
    }

    @Override
    public void onScanFinished(long totalSize, int groupCount) {
        refresh();
    }

    @Override
    protected List<MediaGroup> groups() {
        List<MediaGroup> groups = new ArrayList<MediaGroup>();
        for (List<File> pictures : ImageQualityManager.getInstance().groups) {
            List<MediaFile> rows = new ArrayList<MediaFile>();
            for (File picture : pictures) {
                rows.add(file(picture));
            }
            groups.add(group(getString(R.string.g6_similar_group, groups.size() + 1), rows));
        }
        return groups;
    }

    @Override
    protected void remove(List<MediaFile> deleted) {
        List<String> paths = new ArrayList<String>();
        for (MediaFile file : deleted) {
            paths.add(file.path);
        }
        ImageQualityManager.getInstance().remove(paths);
    }

    @Override
    protected long leftSize() {
        return ImageQualityManager.getInstance().totalSize;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageQualityManager.getInstance().removeListener(this);
    }
}
