package com.selritec.cache.scanner.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.commonlib.utils.FormatUtils;
import com.android.commonlib.utils.ToastUtils;
import com.android.commonlib.widget.expandable.StickyHeaderExpandableListView;
import com.android.commonlib.widget.expandable.model.ExpandableChild;
import com.renrenor.clean.model.CleanResult;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.ui.BoostHomeRouter;
import com.renrenor.tools.booster.ui.CommonTransitionActivity;
import com.selritec.cache.FileCleaner;
import com.selritec.cache.adapter.AppCleanAdapter;
import com.selritec.cache.appclean.model.AppCleanGroup;
import com.selritec.cache.appclean.model.ChildClickListener;
import com.selritec.cache.provider.PkgCacheProvider;
import com.selritec.cache.scanner.AppCleanScanner;
import com.selritec.utils.app.AppLabels;

import org.obvabex.common.thread.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Junk-file scan screen (home junk entry, open API "rubbish"): the cache files of the installed
 * apps (their external cache folder and the paths the PkgCacheProvider rules list for them), one
 * group per app, all ticked. Clean deletes the ticked files app by app through FileCleaner (cache
 * kind 4) and opens the result page with the size freed.
 */
public class RubbishScanningActivity extends Activity implements ChildClickListener {

    /** The apps with cache files, in the order of the groups. */
    final List<CleanResult> results = new ArrayList<CleanResult>();
    AppCleanAdapter adapter;
    long cleanedSize;
    boolean cleaning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.junk_files);
        setContentView(R.layout.activity_app_clean_detail);
        ((TextView) findViewById(R.id.title)).setText(R.string.junk_files);
        findViewById(R.id.app_clean_detail_select_all).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.app_clean_detail_btn_delete)).setText(R.string.string_app_clean_btn_clean);
        View clean = findViewById(R.id.app_clean_detail_btn_delete_layout);
        clean.setBackgroundResource(R.drawable.selector_app_clean_dialog_btn_delete);
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null || adapter.getSelectedCount() == 0) {
                    ToastUtils.show(getApplicationContext(), getString(R.string.setting_no_clear_data_seleted), Toast.LENGTH_SHORT);
                    return;
                }
                if (cleaning) {
                    return;
                }
                cleaning = true;
                cleanNext(0);
            }
        });
        findViewById(R.id.app_clean_detail_layout_up_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                final List<CleanResult> found = scan();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(found);
                    }
                });
            }
        });
    }

    private List<CleanResult> scan() {
        File root = Environment.getExternalStorageDirectory();
        Map<String, CleanResult> byPackage = new LinkedHashMap<String, CleanResult>();
        for (PackageInfo info : getPackageManager().getInstalledPackages(0)) {
            CleanResult result = new CleanResult();
            result.packageName = info.packageName;
            byPackage.put(info.packageName, result);
            AppCleanScanner.collect(new File(root, "Android/data/" + info.packageName + "/cache"), result);
        }
        Cursor rules = getContentResolver().query(PkgCacheProvider.getTableUri(this, 100),
                new String[]{"pkgname", "path"}, null, null, null);
        if (rules != null) {
            while (rules.moveToNext()) {
                CleanResult result = byPackage.get(rules.getString(0));
                if (result != null) {
                    AppCleanScanner.collect(new File(root, rules.getString(1)), result);
                }
            }
            rules.close();
        }
        List<CleanResult> found = new ArrayList<CleanResult>();
        for (CleanResult result : byPackage.values()) {
            if (!result.items.isEmpty()) {
                found.add(result);
            }
        }
        return found;
    }

    private void show(List<CleanResult> found) {
        List<AppCleanGroup> groups = new ArrayList<AppCleanGroup>();
        long total = 0;
        for (CleanResult result : found) {
            AppCleanGroup group = new AppCleanGroup(4);
            group.id = groups.size();
            group.title = AppLabels.getAppName(this, result.packageName);
            group.totalSize = result.totalSize;
            group.children = new ArrayList<ExpandableChild>();
            for (CleanResult.CleanItem item : result.items) {
                item.checkState = AppCleanGroup.CHECKED;
                group.children.add(item);
            }
            group.prepare();
            groups.add(group);
            results.add(result);
            total += result.totalSize;
        }
        ((TextView) findViewById(R.id.title)).setText(String.format(Locale.US,
                getString(R.string.ne_activity_junk_title_new), FormatUtils.formatSize(total)));
        adapter = new AppCleanAdapter(this, groups);
        adapter.childClickListener = this;
        StickyHeaderExpandableListView list = findViewById(R.id.app_clean_detail_listview);
        list.setAdapter(adapter, adapter);
        list.setOnGroupClickListener(adapter);
        list.expandAllGroups();
    }

    /** Cleans the ticked files of the app at index and the apps after it, then opens the result page. */
    void cleanNext(final int index) {
        if (index == results.size()) {
            Intent intent = new Intent(this, BoostHomeRouter.resultActivity);
            intent.putExtra("clean_size", cleanedSize);
            CommonTransitionActivity.start(this, intent);
            finish();
            return;
        }
        CleanResult result = results.get(index);
        List<CleanResult.CleanItem> ticked = new ArrayList<CleanResult.CleanItem>();
        for (CleanResult.CleanItem item : result.items) {
            if (item.checkState == AppCleanGroup.CHECKED) {
                ticked.add(item);
            }
        }
        if (ticked.isEmpty()) {
            cleanNext(index + 1);
            return;
        }
        FileCleaner.getInstance(getApplicationContext()).cleanItems(result.packageName, 4, ticked,
                new FileCleaner.CleanCallback() {
                    @Override
                    public void onItemCleaned(CleanResult.CleanItem item, long deleteSize) {
                        cleanedSize += deleteSize;
                    }

                    @Override
                    public void onCancelled() {
                    }

                    @Override
                    public void onFinished() {
                        cleanNext(index + 1);
                    }
                });
    }

    @Override
    public void onChildClick(int groupPosition, int childPosition) {
    }

    @Override
    public void onChildItemClick(int groupPosition, int childPosition, int childItemPosition) {
    }

    /** A file's tick flips through the adapter's stateHandler (what 3), as in the detail list. */
    @Override
    public void onChildCheck(int groupPosition, int childPosition, boolean checkState) {
        Message message = Message.obtain();
        message.what = 3;
        message.getData().putInt("extra_group_position", groupPosition);
        message.getData().putInt("extra_child_position", childPosition);
        message.getData().putBoolean("extra_checked", !checkState);
        adapter.stateHandler.sendMessage(message);
    }

    @Override
    public void onChildItemCheck(int groupPosition, int childPosition, int itemChildPosition, boolean checkState) {
    }
}
