package com.lib.appsmanager.largefiles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lib.appsmanager.R;

/**
 * The large files screen; on leaving it reports to the list (result 2022).
 */
public class LargeFilesActivity extends Activity {

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, LargeFilesActivity.class), 201);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.string_large_files_item_action);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("DELETE_SIZE_LONG", 0L);
        intent.putExtra("DELETE_COUNT_INT", 0);
        intent.putExtra("LEFT_SIZE_LONG", 0L);
        setResult(2022, intent);
        super.finish();
    }
}
