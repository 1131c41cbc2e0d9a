package com.lib.appsmanager.imagequality;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lib.appsmanager.R;
import com.lib.appsmanager.imagequality.manager.ImageQualityManager;

/**
 * The similar images screen; on leaving it tells the list (result 2032) what the extra copies
 * still take.
 */
public class ImageQualityActivity extends Activity {

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ImageQualityActivity.class), 201);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.string_similar_image);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("DELETE_SIZE_LONG", 0L);
        intent.putExtra("DELETE_COUNT_INT", 0);
        intent.putExtra("LEFT_SIZE_LONG", ImageQualityManager.getInstance().totalSize);
        setResult(2032, intent);
        super.finish();
    }
}
