package com.selritec.cache;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.commonlib.utils.FormatUtils;
import com.renrenor.clean.model.CleanResult;
import com.selritec.cache.scanner.AppCleanScanner;
import com.selritec.utils.app.AppLabels;

import org.obvabex.common.thread.ThreadPool;

/**
 * One messaging app's cleaning: a row per kind of file with what it takes; a row opens the file
 * list of that kind. On leaving it tells the caller (result 204) what was deleted and what is
 * left, with the app's package.
 */
public class AppCleanActivity extends Activity {

    private static final String EXTRA_PACKAGE = "extra_key_app_clean_package";

    public static void startForResult(Activity activity, int requestCode, String packageName) {
        Intent intent = new Intent(activity, AppCleanActivity.class);
        intent.putExtra(EXTRA_PACKAGE, packageName);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Kinds of files per app, as the detail list shows them. */
    static int[] typesFor(String pkg) {
        if ("com.facebook.katana".equals(pkg)) {
            return new int[]{4, 135};
        }
        if ("com.tencent.mm".equals(pkg)) {
            return new int[]{4, 135, 128, 130};
        }
        return new int[]{4, 133, 129, 134, 130, 132};
    }

    static int titleFor(int type) {
        switch (type) {
            case 4:
                return R.string.string_app_clean_title_cache;
            case 128:
            case 132:
                return R.string.string_app_clean_title_voice_note;
            case 129:
                return R.string.string_app_clean_title_video;
            case 134:
                return R.string.string_app_clean_title_audio;
            case 133:
            case 135:
                return R.string.string_app_clean_title_image;
            default:
                return R.string.string_app_clean_title_file;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    String packageName = "com.whatsapp";
    LinearLayout list;
    long deletedSize;
    long leftSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pkg = getIntent().getStringExtra(EXTRA_PACKAGE);
        if (pkg != null && pkg.length() > 0) {
            packageName = pkg;
        }
        setTitle(AppLabels.getAppName(this, packageName));
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    @Override
    protected void onResume() {
        super.onResume();
        load();
    }

    private void load() {
        final int[] types = typesFor(packageName);
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                final long[] sizes = new long[types.length];
                for (int i = 0; i < types.length; i++) {
                    CleanResult result = AppCleanScanner.scan(packageName, types[i]);
                    sizes[i] = result.totalSize;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        show(types, sizes);
                    }
                });
            }
        });
    }

    void show(int[] types, long[] sizes) {
        if (isFinishing()) {
            return;
        }
        list.removeAllViews();
        leftSize = 0;
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < types.length; i++) {
            final int type = types[i];
            leftSize += sizes[i];
            LinearLayout row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            TextView title = new TextView(this);
            title.setText(titleFor(type));
            title.setTextColor(Color.BLACK);
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView size = new TextView(this);
            size.setText(FormatUtils.formatSize(sizes[i]));
            size.setTextColor(Color.DKGRAY);
            row.addView(size);
            row.setTag(type);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppCleanDetailListActivity.start(AppCleanActivity.this, type, packageName);
                }
            });
            list.addView(row);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 201 && data != null) {
            deletedSize += data.getLongExtra("extra_delete_size", 0L);
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("DELETE_SIZE_LONG", deletedSize);
        intent.putExtra("LEFT_SIZE_LONG", leftSize);
        intent.putExtra("TAR_PKGNAME", packageName);
        setResult(204, intent);
        super.finish();
    }
}
