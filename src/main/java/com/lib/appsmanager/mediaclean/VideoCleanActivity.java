package com.lib.appsmanager.mediaclean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lib.appsmanager.R;
import com.lib.appsmanager.mediaclean.model.CleanItem;
import com.lib.appsmanager.mediaclean.scan.VideoScanManager;

import java.util.List;

/**
 * The video screen; on leaving it tells the list (result 2052) what the videos take.
 */
public class VideoCleanActivity extends Activity {

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, VideoCleanActivity.class), 201);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.string_my_video);
    }

    @Override
    public void finish() {
        long left = 0;
        List<CleanItem> files = VideoScanManager.getInstance(this).files;
        if (files != null) {
            for (CleanItem item : files) {
                left += item.size;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("DELETE_SIZE_LONG", 0L);
        intent.putExtra("DELETE_COUNT_INT", 0);
        intent.putExtra("LEFT_SIZE_LONG", left);
        setResult(2052, intent);
        super.finish();
    }
}
