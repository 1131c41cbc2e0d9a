/*
 * Lists the files a scan finds for one app and one detail type, grouped by how recently each was
 * modified, and lets the user open, select and delete them. loadData scans on a thread pool,
 * orders items newest first and sorts them into up to six age groups. For image and video types it
 * also splits each group into rows, then posts the groups to the main-thread handler, which builds
 * or refreshes the adapter, the delete button and the select-all box. Selection changes are sent
 * as messages to the adapter's stateHandler. Deletion goes through a confirm dialog, then
 * FileCleaner with a progress dialog, and reloads the list when the run completes. Bytes deleted
 * here or reported by child screens are returned to the caller when the activity finishes, and an
 * empty scan closes the screen after half a second.
 */
package com.selritec.cache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.commonlib.utils.DialogUtils;
import com.android.commonlib.utils.FileUtils;
import com.android.commonlib.utils.FormatUtils;
import com.android.commonlib.widget.expandable.StickyHeaderExpandableListView;
import com.android.commonlib.widget.expandable.model.ExpandableChild;
import com.renrenor.clean.model.CleanResult;
import com.renrenor.launcher.stats.event.LauncherEventLogger;
import com.renrenor.launcher.stats.event.StatsKeys;
import com.selritec.cache.adapter.AppCleanAdapter;
import com.selritec.cache.appclean.model.AppCleanGroup;
import com.selritec.cache.appclean.model.ChildClickListener;
import com.selritec.cache.appclean.model.ChildItemGroup;
import com.selritec.cache.scanner.AppCleanScanner;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.selritec.cache.stats.CleanStats;
import com.selritec.utils.app.AppLabels;
import com.selritec.common.utils.FileTypeUtils;
import com.ui.lib.customview.CommonCheckBox;
import com.ui.widget.dialog.ConfirmDialog;
import com.ui.widget.dialog.ProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.obvabex.common.thread.ThreadPool;

/**
 * Implements OnClickListener itself, so onClick handles the back button, the delete area and the
 * select-all row by view id.
 */
public class AppCleanDetailListActivity extends ProcessBaseActivity implements View.OnClickListener {

    /**
     * Read from the display once, on the first load of a row-split type, and then shared by every
     * instance; it decides columnCount.
     */
    public static int screenWidth;

    /**
     * Display order of the age groups by id: 4 (today), 5 (yesterday), 0 (last 7 days), 1 (last 30
     * days), 2 (under half a year), 3 (older). The ids are assigned by the bucketing in loadData.
     */
    private static final int[] groupOrder = {4, 5, 0, 1, 2, 3};

    // 每一图片默认占一排默认3个或者4个
    public static int columnCount = 3;

    private TextView deleteButton;
    private TextView titleView;

    private View deleteLayout;

    private CommonCheckBox selectAllCheckBox;

    // 是否已完成首次加载
    private boolean hasLoaded;

    private StickyHeaderExpandableListView listView;

    private static boolean sPendingRefresh = false;

    /**
     * Does nothing for a null activity. Otherwise it passes the type and package as the extras
     * that onCreate reads, and starts with request code 1, the only code onActivityResult accepts.
     */
    public static void start(Activity activity, int detailListType, String packageName) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, AppCleanDetailListActivity.class);
        intent.putExtra("extra_detail_list_type", detailListType);
        intent.putExtra("extra_key_app_clean_package", packageName);
        activity.startActivityForResult(intent, 1);
    }

    // 删除流程进行中时忽略列表点击
    boolean isDeleting;

    // 对话框的响应
    ConfirmDialog deleteDialog;
    /**
     * Created on the first confirmed delete and reused afterwards, so its listener is attached
     * only once.
     */
    ProgressDialog progressDialog;

    /**
     * Is -1 when the launching intent lacks the extra. It selects the title, the opener in
     * openItem, whether groups are split into rows, and the stats key.
     */
    int detailType;
    /**
     * Kept when the intent carries no non-empty package name.
     */
    String packageName = "com.whatsapp";

    /**
     * Replaced on each load by the pool thread. A null result or a zero total size makes the
     * handler close the screen.
     */
    private CleanResult scanResult;
    /**
     * The scanner's item list, ordered newest first. Its size is the count at which select-all
     * shows checked, and its indexes are what image preview receives.
     */
    List<CleanResult.CleanItem> cacheItems;

    /**
     * Keyed by age-group id. It is rebuilt on each load under its own lock, after its checked
     * flags are saved into checkedStates.
     */
    private final Map<Integer, AppCleanGroup> groupMap = new HashMap<>();
    /**
     * The list object handed to the adapter. Loads clear and refill it on the main thread rather
     * than replacing it.
     */
    List<AppCleanGroup> groups;

    AppCleanAdapter adapter;

    /**
     * Created with the activity, so it runs on the main thread. Message what 1 applies freshly
     * loaded groups to the list; what 2 closes the screen.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                // The first load builds the adapter and wires its callbacks. Later loads pass the
                // same groups list to setGroups and redraw.
                case 1:
                    if (adapter == null) {
                        adapter = new AppCleanAdapter(AppCleanDetailListActivity.this, groups);
                        // Called by the adapter with the selected bytes and item count. Select-all
                        // shows checked only when every scanned item is selected, e.g. 5 of 5. The
                        // delete area is disabled only when both bytes and count are zero or less.
                        adapter.checkBoxCallback = new AppCleanAdapter.CheckBoxCallback() {
                            @Override
                            public final void onCheckChanged(long selectedSize, int selectedCount) {
                                if (selectAllCheckBox == null || cacheItems == null) {
                                    return;
                                }

                                boolean isChecked = selectedCount == cacheItems.size();
                                selectAllCheckBox.setChecked(isChecked);

                                if (deleteButton != null) {
                                    deleteButton.setText(String.format(Locale.US,
                                            getResources().getString(R.string.string_app_clean_btn_delete), FormatUtils.formatSize(selectedSize)));
                                }

                                if (selectedSize <= 0) {
                                    if (selectedCount <= 0) {
                                        isDeleting = false;
                                        deleteLayout.setClickable(false);
                                        deleteLayout.setBackgroundResource(R.drawable.app_clean_dialog_btn_delete_disabled);
                                        return;
                                    }
                                }

                                deleteLayout.setClickable(true);
                                deleteLayout.setBackgroundResource(R.drawable.selector_app_clean_dialog_btn_delete);
                            }
                        };
                        // Ignored while a delete is under way. The button text comes from the
                        // adapter's own totals, and select-all is checked when the size argument
                        // equals the number of scanned items.
                        adapter.selectionCallback = new AppCleanAdapter.SelectionCallback() {
                            @Override
                            public final void onSelectionChanged(int size, boolean checked) {
                                if (isDeleting) {
                                    return;
                                }
                                if (scanResult == null || scanResult.items == null) {
                                    return;
                                }

                                int selectSize = scanResult.items.size();
                                if (adapter != null && deleteButton != null) {
                                    long selectedSize = adapter.selectedSize;
                                    int selectedCount = adapter.getSelectedCount();
                                    deleteButton.setText(String.format(Locale.US,
                                            getResources().getString(R.string.string_app_clean_btn_delete), FormatUtils.formatSize(selectedSize)));
                                    if (selectedSize <= 0) {
                                        if (selectedCount <= 0) {
                                            isDeleting = false;
                                            deleteLayout.setClickable(false);
                                            deleteLayout.setBackgroundResource(R.drawable.app_clean_dialog_btn_delete_disabled);
                                            return;
                                        }
                                    }
                                }

                                deleteLayout.setClickable(true);
                                deleteLayout.setBackgroundResource(R.drawable.selector_app_clean_dialog_btn_delete);

                                if (selectAllCheckBox == null) {
                                    return;
                                } else {
                                    selectAllCheckBox.setChecked(size == selectSize);
                                }
                            }
                        };

                        // Clicks and checks arrive as positions, and each handler rechecks them
                        // against groups. A position that is stale after a reload then returns
                        // quietly instead of throwing.
                        adapter.childClickListener = new ChildClickListener() {
                            @Override
                            public final void onChildClick(int groupPosition, int childPosition) {
                                if (groups == null
                                        || groupPosition < 0 || groupPosition >= groups.size()) {
                                    return;
                                }

                                AppCleanGroup group = groups.get(groupPosition);

                                if (group == null) {
                                    return;
                                }

                                List<ExpandableChild> children = group.children;
                                if (children == null
                                        || childPosition < 0 || childPosition >= children.size()) {
                                    return;
                                }

                                ExpandableChild expandableChild = children.get(childPosition);

                                // Plain children are CleanItems only for types that are not split
                                // into rows; clicks on split rows come through onChildItemClick
                                // instead.
                                if (expandableChild != null
                                        && expandableChild instanceof CleanResult.CleanItem) {
                                    CleanResult.CleanItem cleanItem = (CleanResult.CleanItem) expandableChild;

                                    openItem(cleanItem);
                                }
                            }

                            // For row-split types, childPosition picks the ChildItemGroup row and
                            // childItemPosition the item within it. For example, with 3 columns
                            // the sixth item of a group is row 1, position 2.
                            @Override
                            public final void onChildItemClick(int groupPosition, int childPosition, int childItemPosition) {
                                if (groups == null
                                        || groupPosition < 0 || groupPosition >= groups.size()) {
                                    return;
                                }

                                AppCleanGroup group = groups.get(groupPosition);

                                if (group == null) {
                                    return;
                                }

                                List<ExpandableChild> children = group.children;
                                if (children == null
                                        || childPosition < 0 || childPosition >= children.size()) {
                                    return;
                                }

                                ExpandableChild child = children.get(childPosition);

                                if (child != null
                                        && child instanceof ChildItemGroup) {
                                    ChildItemGroup childItemGroup = (ChildItemGroup) child;

                                    List<CleanResult.CleanItem> cleanItems = childItemGroup.items;
                                    if (cleanItems == null
                                            || childItemPosition < 0 || childItemPosition >= cleanItems.size()) {
                                        return;
                                    }

                                    CleanResult.CleanItem cleanItem = cleanItems.get(childItemPosition);
                                    openItem(cleanItem);
                                }
                            }

                            // Ignores items without a path, calls made while deleting, and calls
                            // made before any load has set cacheItems. index is the item's place
                            // in the whole newest-first list, or -1 if it is absent, not its
                            // position inside a group.
                            private void openItem(CleanResult.CleanItem cleanItem) {
                                if (cleanItem == null || TextUtils.isEmpty(cleanItem.path) || cacheItems == null) {
                                    return;
                                }

                                if (isDeleting) {
                                    return;
                                }

                                int index = cacheItems.indexOf(cleanItem);
                                File file = null;

                                // Each detail type picks its opener and stats event; any other
                                // type does nothing.
                                switch (detailType) {
                                    case 128:
                                        CleanStats.logEvent(10192);
                                        FileTypeUtils.openAudio(AppCleanDetailListActivity.this, cleanItem.path);
                                        break;
                                    case 134:
                                        CleanStats.logEvent(10192);
                                        FileTypeUtils.openAudio(AppCleanDetailListActivity.this, cleanItem.path);
                                        break;
                                    case 129:
                                        CleanStats.logEvent(10193);
                                        FileTypeUtils.openVideo(AppCleanDetailListActivity.this, cleanItem.path);
                                        break;
                                    case 130:
                                        CleanStats.logEvent(10194);
                                        FileTypeUtils.openFile(AppCleanDetailListActivity.this, new File(cleanItem.path));
                                        break;
                                    case 133:
                                    case 135:
                                        CleanStats.logEvent(10191);
                                        ImagePreviewActivity.startForPackage(AppCleanDetailListActivity.this, index, packageName, detailType);
                                        break;
                                    case 4:
                                        // 缓存中视频直接打开，其余按图片预览
                                        file = new File(cleanItem.path);
                                        // A MIME type such as video/mp4 contains "video" and is
                                        // opened directly, while image/jpeg falls through to the
                                        // preview with the same index.
                                        String fileType = FileTypeUtils.getMimeType(file);
                                        if (fileType.contains("video")) {
                                            CleanStats.logEvent(10193);
                                            FileTypeUtils.openFile(getApplicationContext(), file);
                                        } else {
                                            CleanStats.logEvent(10191);
                                            ImagePreviewActivity.startForPackage(AppCleanDetailListActivity.this, index, packageName, detailType);
                                        }
                                        break;
                                    case 132:
                                        CleanStats.logEvent(10195);
                                        FileTypeUtils.openAudio(AppCleanDetailListActivity.this, cleanItem.path);
                                        break;
                                    default:
                                        break;
                                }
                            }

                            // The listener receives the state shown before the tap, so the request
                            // carries its inverse. The adapter's stateHandler makes the change
                            // when it receives what 3 with the positions. Nothing is sent while
                            // deleting or before the adapter has a handler.
                            @Override
                            public final void onChildCheck(int groupPosition, int childPosition, boolean checkState) {
                                if (isDeleting) {
                                    return;
                                }
                                if (adapter != null) {
                                    boolean checked = !checkState;
                                    if (adapter.stateHandler != null) {
                                        Message message = Message.obtain();
                                        message.what = 3;
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("extra_group_position", groupPosition);
                                        bundle.putInt("extra_child_position", childPosition);
                                        bundle.putBoolean("extra_checked", checked);
                                        message.setData(bundle);
                                        adapter.stateHandler.sendMessage(message);
                                    }
                                }
                            }

                            // Works like onChildCheck for one item inside a row, sent as what 4
                            // with the extra item position.
                            @Override
                            public final void onChildItemCheck(int groupPosition, int childPosition, int itemChildPosition, boolean checkState) {
                                if (isDeleting) {
                                    return;
                                }
                                if (adapter != null) {
                                    boolean checked = !checkState;
                                    if (adapter.stateHandler != null) {
                                        Message message = Message.obtain();
                                        message.what = 4;
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("extra_group_position", groupPosition);
                                        bundle.putInt("extra_child_position", childPosition);
                                        bundle.putInt("extra_child_item_position", itemChildPosition);
                                        bundle.putBoolean("extra_checked", checked);
                                        message.setData(bundle);
                                        adapter.stateHandler.sendMessage(message);
                                    }
                                }
                            }
                        };

                        // The adapter fills both parameters of setAdapter and also receives group
                        // clicks.
                        listView.setAdapter(adapter, adapter);
                        listView.setOnGroupClickListener(adapter);
                    } else {
                        adapter.setGroups(groups);
                        adapter.notifyDataSetChanged();
                    }

                    // Groups are expanded only on the first load; later reloads do not call
                    // expandAllGroups again.
                    if (!hasLoaded) {
                        hasLoaded = true;
                        listView.expandAllGroups();
                    }

                    // Brings the button into line with the adapter's totals after every load,
                    // since a delete may have removed selections. For example, 0 bytes and 0 items
                    // disable the area and clear isDeleting.
                    if (deleteButton != null) {
                        long selectedSize = adapter.selectedSize;
                        int selectedCount = adapter.getSelectedCount();
                        deleteButton.setText(String.format(Locale.US,
                                getResources().getString(R.string.string_app_clean_btn_delete), FormatUtils.formatSize(selectedSize)));

                        if (selectedSize <= 0 && selectedCount <= 0) {
                            isDeleting = false;
                            deleteLayout.setClickable(false);
                            deleteLayout.setBackgroundResource(R.drawable.app_clean_dialog_btn_delete_disabled);
                        } else {
                            deleteLayout.setClickable(true);
                            deleteLayout.setBackgroundResource(R.drawable.selector_app_clean_dialog_btn_delete);
                        }
                    }

                    if (selectAllCheckBox != null && cacheItems != null) {
                        selectAllCheckBox.setChecked(adapter.getSelectedCount() == cacheItems.size());
                    }

                    // Any close already pending is dropped first. A scan with no result or zero
                    // total bytes then schedules what 2 half a second later, which closes the
                    // screen, e.g. after the last files are deleted.
                    removeMessages(2);
                    if (scanResult == null || scanResult.totalSize == 0L) {
                        sendEmptyMessageDelayed(2, 500L);
                    }
                    break;
                // Goes through the overridden finish, so deleted bytes still reach the caller.
                case 2:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the type and package, binds views and click targets, and sets the title. Loading
     * starts in onResume, not here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_clean_detail);

        setStatusBarColor(getResources().getColor(R.color.color_common_status_bar));

        Intent intent = getIntent();
        if (intent != null) {
            detailType = intent.getIntExtra("extra_detail_list_type", -1);

            String pkg = intent.getStringExtra("extra_key_app_clean_package");

            if (!TextUtils.isEmpty(pkg)) {
                packageName = pkg;
            }
        }
        deleteLayout = findViewById(R.id.app_clean_detail_btn_delete_layout);
        deleteButton = findViewById(R.id.app_clean_detail_btn_delete);
        selectAllCheckBox = findViewById(R.id.app_clean_detail_checkbox);
        titleView = findViewById(R.id.title);
        listView = findViewById(R.id.app_clean_detail_listview);

        deleteLayout.setOnClickListener(this);
        findViewById(R.id.app_clean_detail_layout_up_btn_back).setOnClickListener(this);
        findViewById(R.id.app_clean_detail_select_all).setOnClickListener(this);

        String title;
        // Types that share a title share a case. Any other value, including -1 from a missing
        // extra, gets the file title.
        switch (detailType) {
            case 4:
                title = getString(R.string.string_app_clean_title_cache);
                break;
            case 128:
            case 132:
                title = getString(R.string.string_app_clean_title_voice_note);
                break;
            case 129:
                title = getString(R.string.string_app_clean_title_video);
                break;
            case 134:
                title = getString(R.string.string_app_clean_title_audio);
                break;
            case 130:
                title = getString(R.string.string_app_clean_title_file);
                break;
            case 133:
            case 135:
                title = getString(R.string.string_app_clean_title_image);
                break;
            default:
                title = getString(R.string.string_app_clean_title_file);
                break;
        }

        titleView.setText(title);
    }

    /**
     * Reloads on every resume, so returning from a preview or another screen shows the files as
     * they are now.
     */
    @Override
    public void onResume() {
        super.onResume();

        loadData();
    }

    /**
     * Scans and builds the groups on a pool thread, then posts them to the handler. The
     * isFinishing checks stop the work, before anything is posted, when the screen is closing.
     */
    final void loadData() {
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public final void run() {
                // Loads run one at a time, because they share groupMap and checkedStates.
                synchronized (groupMap) {
                // 重新进行新一轮数据加载时，保存之前的状态
                final List<AppCleanGroup> localGroups = new ArrayList<>();

                // Group checked flags are saved by id before groupMap is cleared, so
                // getOrCreateGroup can restore them on the groups rebuilt below.
                checkedStates.clear();
                for (Map.Entry<Integer, AppCleanGroup> entry : groupMap.entrySet()) {
                    int groupId = entry.getValue().id;
                    boolean selected = entry.getValue().checked;
                    checkedStates.put(groupId, selected);
                }

                groupMap.clear();

                scanResult = AppCleanScanner.scan(packageName, detailType);
                cacheItems = scanResult.items;

                // 按照从近到远排列
                if (cacheItems.size() > 1) {
                    // Only the first two items are compared. If the first is older, the whole list
                    // is reversed, e.g. times 10, 20, 30 become 30, 20, 10; a list already newest
                    // first is left as it is.
                    if (cacheItems.get(0).modifiedTime < cacheItems.get(1).modifiedTime) {
                        Collections.reverse(cacheItems);
                    }
                }

                if (scanResult != null && cacheItems != null) {
                    long size;

                    // Thresholds: today is midnight, yesterday one day (86,400,000 ms) earlier,
                    // and last7Days seven days (604,800,000 ms) before today's midnight.
                    // last30Days is the midnight of 30 days (2,592,000,000 ms) before now, and
                    // lastHalfYear the midnight six calendar months back. All midnights are in
                    // GMT+8, from startOfDay.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date(System.currentTimeMillis()));
                    // Moving back six calendar months makes that span follow month lengths rather
                    // than a fixed number of days.
                    calendar.add(Calendar.MONTH, -6);

                    // 半年前
                    final long lastHalfYear = startOfDay(calendar.getTime().getTime()); // 当前时间人为减去半年
                    calendar.add(Calendar.MONTH, 5);

                    // 30天前
                    final long last30Days = startOfDay(System.currentTimeMillis() - 2592000000L);

                    calendar.add(Calendar.WEEK_OF_MONTH, 4);
                    // 7天前
                    final long last7Days = startOfDay(System.currentTimeMillis()) - 604800000L;

                    calendar.add(Calendar.DAY_OF_MONTH, 0);
                    // 昨天前
                    final long yesterday = startOfDay(System.currentTimeMillis()) - 86400000L;

                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    // 今天0点
                    final long today = startOfDay(System.currentTimeMillis());

                    // 清除允许的组
                    for (int type : groupOrder) {
                        AppCleanGroup group = groupMap.get(type);
                        if (group != null) {
                            List<ExpandableChild> children = group.children;
                            if (children != null) {
                                children.clear();
                            }
                        }
                    }

                    // 分成不同组
                    for (int i = 0; i < cacheItems.size(); i++) {
                        // Stops mid-build without posting anything when the activity is closing.
                        // The half-built groups stay in groupMap until the next load clears it.
                        if (isFinishing()) {
                            return;
                        }

                        CleanResult.CleanItem cleanItem = cacheItems.get(i);
                        // Null entries are skipped and so appear in no group.
                        if (cleanItem == null) {
                            continue;
                        }

                        // 是否选中
                        if (!hasLoaded) {
                            // Applies only while hasLoaded is false, which the handler sets once
                            // the first load is shown. Later loads leave each item's checkState as
                            // the scan returned it.
                            cleanItem.checkState = 101;
                        }

                        AppCleanGroup group;
                        // Bounds are strict, so an item exactly at a threshold falls into the next
                        // older group, e.g. one stamped at today's midnight goes to yesterday. An
                        // item modified three days ago is not after yesterday's midnight but is
                        // after last7Days, so it goes to group 0.
                        if (cleanItem.modifiedTime > today) {
                            // 今天
                            group = getOrCreateGroup(4);
                            group.title = getResources().getString(R.string.weather_today_title);
                        } else if (cleanItem.modifiedTime > yesterday) {
                            // 昨天
                            group = getOrCreateGroup(5);
                            group.title = getResources().getString(R.string.weather_yesterday_title);
                        } else if (cleanItem.modifiedTime > last7Days) {
                            group = getOrCreateGroup(0);
                            // The interval string gets the day count as text: 7 here and 30 below.
                            group.title = String.format(Locale.US,
                                    getResources().getString(R.string.string_interval_days), "7");
                        } else if (cleanItem.modifiedTime > last30Days) {
                            group = getOrCreateGroup(1);
                            group.title = String.format(Locale.US,
                                    getResources().getString(R.string.string_interval_days), "30");
                        } else if (cleanItem.modifiedTime > lastHalfYear) {
                            group = getOrCreateGroup(2);
                            group.title = getResources().getString(R.string.app_clean_less_half_year);
                        } else {
                            group = getOrCreateGroup(3);
                            group.title = getResources().getString(R.string.app_clean_more_half_year);
                        }

                        // getOrCreateGroup guarantees a non-null children list.
                        List<ExpandableChild> groupItems = group.children;
                        groupItems.add(cleanItem);
                    }

                    // Totals are summed while children are still single CleanItems; after the row
                    // split below, these casts would no longer hold.
                    for (Map.Entry<Integer, AppCleanGroup> entry : groupMap.entrySet()) {
                        AppCleanGroup group = entry.getValue();
                        size = 0;
                        final int groupSize = group.children.size();
                        for (int i = 0; i < groupSize; i++) {
                            size += ((CleanResult.CleanItem) group.children.get(i)).size;
                        }
                        Log.i("ACDetailListActivity", "initData: groupsize" + String.valueOf(size));
                        group.totalSize = size;
                    }

                    // Walking groupOrder puts the newest group first in localGroups, and groups
                    // left empty are not shown. childCount is the item count, taken before any
                    // rows are formed.
                    for (int type : groupOrder) {
                        AppCleanGroup group = groupMap.get(type);
                        if (group == null) {
                            continue;
                        }

                        List<ExpandableChild> children = group.children;
                        if (children != null && children.size() > 0) {
                            group.childCount = children.size();
                            group.prepare();
                            localGroups.add(group);
                        }
                    }
                }

                if (isFinishing()) {
                    return;
                }

                // 图片和视频按行分组显示
                if (detailType == 4
                        || detailType == 129
                        || detailType == 133
                        || detailType == 135) {
                    // The width is read once and cached in the static field; 1920 pixels or wider
                    // gives 4 columns.
                    if (screenWidth == 0) {
                        screenWidth = getResources().getDisplayMetrics().widthPixels;
                    }
                    if (screenWidth < 1920) {
                        columnCount = 3;
                    } else {
                        columnCount = 4;
                    }

                    for (AppCleanGroup group : localGroups) {
                        if (isFinishing()) {
                            return;
                        }

                        List<ExpandableChild> children = group.children;

                        if (children == null) {
                            continue;
                        }

                        List<ExpandableChild> groupLists = new ArrayList<>();

                        ChildItemGroup childItemGroup = null;
                        List<CleanResult.CleanItem> items = null;
                        // Packs items into rows of columnCount and starts a new row after each
                        // full one, e.g. 7 items with 3 columns give rows of 3, 3 and 1.
                        for (ExpandableChild child : children) {
                            if (childItemGroup == null) {
                                childItemGroup = new ChildItemGroup();
                                items = new ArrayList<>();
                                childItemGroup.items = items;

                                groupLists.add(childItemGroup);
                            }

                            items.add((CleanResult.CleanItem) child);

                            if (items.size() == columnCount) {
                                childItemGroup = null;
                            }
                        }

                        // 设置图片分割后的数据
                        group.children = groupLists;
                    }
                }

                if (isFinishing()) {
                    return;
                }

                if (isFinishing()) {
                    return;
                }

                // The handler is null after onDestroy, so the result of a load that outlives the
                // screen is dropped.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            // Checked again on the main thread, because onDestroy may run between
                            // the post and this runnable.
                            if (handler == null) {
                                return;
                            }
                            // The same groups list object is kept and refilled on the main thread,
                            // because the adapter was created with this list.
                            if (groups == null) {
                                groups = new ArrayList<>();
                            } else {
                                groups.clear();
                            }

                            groups.addAll(localGroups);
                            // handleMessage is called directly because this runnable already runs
                            // on the handler's thread, so the list updates at once instead of
                            // being queued again.
                            handler.handleMessage(handler.obtainMessage(1));
                        }
                    });
                }
                }
            }
        });
    }

    /**
     * Returns midnight of the timestamp's day in GMT+8: TextUtils.isEmpty(null) is true, so
     * tzGMTCode is always that zone. For example, 15:30 in GMT+8 becomes 00:00 of the same GMT+8
     * day, whatever the device's own zone.
     */
    private static long startOfDay(long timestamp) {
        String tzGMTCode = TextUtils.isEmpty(null) ? "GMT+8" : null;
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(tzGMTCode));
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    // 查找或创建具体类型的group
    private AppCleanGroup getOrCreateGroup(int groupType) {
        // Creates at most one group per id in each load. A new group takes its checked flag from
        // checkedStates when that id was saved, so whole-group selections survive a reload.
        AppCleanGroup group = groupMap.get(groupType);
        if (group == null) {
            group = new AppCleanGroup(detailType);
            group.id = groupType;
            groupMap.put(groupType, group);

            if (checkedStates != null && checkedStates.get(group.id) != null) {
                group.checked = checkedStates.get(group.id);
            }
        }

        // A children list is present on return, even for an existing group that had none.
        if (group.children == null) {
            group.children = new ArrayList<>();
        }

        return group;
    }

    // 保存删除前的状态：选中个数及各组checked状态
    HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    /**
     * The selected item count, captured when delete is pressed and again on confirm. Three or more
     * highlights the confirm button.
     */
    int selectedCount = 0;

    /**
     * Dispatches by view id among the three click targets set in onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_clean_detail_layout_up_btn_back:
                finish();
                break;
            case R.id.app_clean_detail_btn_delete_layout:
                // Delete does nothing while no item is selected, and a dialog that is already
                // showing is not replaced.
                if (adapter != null && adapter.getSelectedCount() != 0) {
                    selectedCount = adapter.getSelectedCount();
                    if (deleteDialog == null || !deleteDialog.isShowing()) {
                        final int cleanItemsSize = adapter.getSelectedCount();
                        // The title uses the plural form that matches the count.
                        String delete = String.format(Locale.US,
                                getResources().getQuantityString(R.plurals.wa_dialog_delete_x_items, cleanItemsSize),
                                cleanItemsSize);
                        // The description names the app by its label for packageName.
                        String name = AppLabels.getAppName(this, packageName);
                        String desc = String.format(Locale.US, getString(R.string.app_clean_confirm_delete_dialog_desc), name);
                        String cancel = getString(R.string.wa_clean_dialog_cancel_text);
                        String ok = getString(R.string.wa_clean_dialog_delete_text);
                        deleteDialog = new ConfirmDialog(this, delete, desc, cancel, ok);
                        deleteDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public final void onConfirm() {
                                DialogUtils.dismissDialog(deleteDialog);

                                if (adapter != null) {
                                    selectedCount = adapter.getSelectedCount();
                                    // The progress dialog and its listener are created on the
                                    // first confirmed delete and reused; only the total and max
                                    // are reset each time.
                                    if (progressDialog == null) {
                                        progressDialog = new ProgressDialog(AppCleanDetailListActivity.this);
                                        progressDialog.setListener(new ProgressDialog.ProgressListener() {
                                            // Stops the dialog and sets FileCleaner's shared
                                            // cancelled flag, then dismisses the dialog and logs
                                            // the stop as a cancel.
                                            @Override
                                            public final void onStopClicked() {
                                                if (progressDialog != null) {
                                                    progressDialog.stop();
                                                }

                                                FileCleaner.getInstance(AppCleanDetailListActivity.this).cancelled = true;

                                                DialogUtils.dismissDialog(progressDialog);
                                                CleanStats.logEvent(10199);

                                                // 按下停止
                                                logDeleteStats(false);
                                            }

                                            // Reloads the list and clears the adapter's selection,
                                            // then reports the bytes counted in selectedSize and
                                            // resets it for the next run.
                                            @Override
                                            public final void onFinish() {
                                                DialogUtils.dismissDialog(progressDialog);

                                                loadData();

                                                if (adapter != null) {
                                                    adapter.selectedItems.clear();
                                                }

                                                String toast = String.format(Locale.US,
                                                        getString(R.string.app_clean_h_c_d_d), FormatUtils.formatSize(selectedSize));
                                                showToast(getApplicationContext(), toast);
                                                selectedSize = 0;
                                            }

                                            // The text always shows selectedSize, the bytes
                                            // reported by onItemCleaned so far; the passed value
                                            // is shown only when it already matches.
                                            @Override
                                            public final void onProgress(long foundFileSize) {
                                                if (foundFileSize != selectedSize) {
                                                    foundFileSize = selectedSize;
                                                }
                                                progressDialog.setProgressText(FormatUtils.formatSize(foundFileSize));
                                            }
                                        });
                                    }

                                    // The total bytes and item count are taken from the selection
                                    // before cleaning starts, so progress counts up to the number
                                    // selected now.
                                    String message = FormatUtils.formatSize(adapter.selectedSize);

                                    progressDialog.setTotalSize(message);
                                    progressDialog.setMax(adapter.getSelectedCount());
                                }

                                // The cleaner gets a copy of the selection, so removing cleaned
                                // items from adapter.selectedItems during the run leaves its input
                                // unchanged.
                                FileCleaner.getInstance(AppCleanDetailListActivity.this).cleanItems(packageName, detailType,
                                        new ArrayList<>(adapter.selectedItems), new FileCleaner.CleanCallback() {
                                            // Counts the items cleaned in this run only; it drives
                                            // the progress bar.
                                            private int deletedCount = 0;
                                            private java.util.List<String> deletedPaths = new ArrayList<>();

                                            // deletedSize keeps growing across runs and becomes
                                            // the activity result, while selectedSize is reset
                                            // after each finished run. The adapter's total drops
                                            // by the item's own size, keeping the button total in
                                            // step.
                                            @Override
                                            public final void onItemCleaned(CleanResult.CleanItem item, long size) {
                                                deletedSize += size;
                                                selectedSize += size;
                                                deletedCount++;

                                                progressDialog.setProgress(deletedCount, true);

                                                if (adapter != null) {
                                                    adapter.selectedItems.remove(item);
                                                    adapter.selectedSize -= item.size;
                                                }

                                                // Paths are kept so that a cancelled run can report
                                                // what was removed before it stopped.
                                                if (item != null && !TextUtils.isEmpty(item.path)) {
                                                    deletedPaths.add(item.path);
                                                }
                                            }

                                            // Reloads to drop deleted files from the list. A list
                                            // that is now empty closes the screen through handler
                                            // message 2.
                                            @Override
                                            public final void onFinished() {
                                                loadData();

                                                CleanStats.logEvent(10201);

                                                String toast = String.format(Locale.US,
                                                        getString(R.string.app_clean_h_c_d_d), FormatUtils.formatSize(selectedSize));
                                                showToast(getApplicationContext(), toast);
                                                selectedSize = 0;
                                            }

                                            // A cancelled run does not reload here; only the paths
                                            // removed before the stop are passed on.
                                            @Override
                                            public final void onCancelled() {
                                                CleanStats.logEvent(10200);

                                                // 通知系统刷新已删除的文件
                                                if (deletedPaths != null && deletedPaths.size() > 0) {
                                                    Context baseContext = getApplicationContext();
                                                    String[] deletedArray = deletedPaths.toArray(new String[deletedPaths.size()]);
                                                    FileUtils.scanDeletedFiles(baseContext, deletedArray);
                                                }
                                            }
                                        });

                                // Shown after the clean has been started; the callbacks above
                                // update it.
                                DialogUtils.showDialog(progressDialog);

                                CleanStats.logEvent(10189);
                                // Logs the confirm under the type-specific key, then a general
                                // delete-confirm event.
                                logDeleteStats(true);
                                LauncherEventLogger.log(packageName, StatsKeys.DELETE_CONFIRM, null);
                            }

                            @Override
                            public final void onCancel() {
                                DialogUtils.dismissDialog(deleteDialog);
                                logDeleteStats(false);
                            }

                            // Clears isDeleting when the confirm dialog reports dismissal, so list
                            // clicks and checks work again.
                            @Override
                            public final void onDismiss() {
                                CleanStats.logEvent(10198);
                                isDeleting = false;
                            }
                        });

                        // The confirm button is highlighted when AccessHelper says so or when
                        // three or more items are selected, and in that case markHighlighted is
                        // called.
                        if (AccessHelper.shouldHighlight(getApplicationContext()) || selectedCount >= 3) {
                            deleteDialog.confirmHighlighted = true;
                            AccessHelper.markHighlighted(getApplicationContext());
                        } else {
                            deleteDialog.confirmHighlighted = false;
                        }

                        DialogUtils.showDialog(deleteDialog);
                    }
                }

                // Set on every press of the delete area, even when nothing is selected and no
                // dialog opens. The confirm dialog's onDismiss and the callbacks' empty-selection
                // paths clear it.
                isDeleting = true;
                break;
            case R.id.app_clean_detail_select_all:
                if (adapter != null && selectAllCheckBox != null) {
                    // Requests the opposite of the box's current state. The adapter's stateHandler
                    // makes the change when it receives message what 1.
                    boolean checked = !selectAllCheckBox.isChecked();
                    if (adapter.stateHandler != null) {
                        Message message = Message.obtain();
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("extra_checked", checked);
                        message.setData(bundle);
                        adapter.stateHandler.sendMessage(message);
                    }
                    CleanStats.logEvent(10197);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears queued messages and nulls both handlers, so a background load that finishes later, or
     * a scheduled close, does nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adapter != null && adapter.stateHandler != null) {
            adapter.stateHandler.removeCallbacksAndMessages(null);
            adapter.stateHandler = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Dialogs are dismissed so that none outlives the activity window.
        DialogUtils.dismissDialog(deleteDialog);
        DialogUtils.dismissDialog(progressDialog);
    }

    /**
     * Only a positive deleted total sets result 201 with the type and byte count; otherwise the
     * caller gets the default result.
     */
    @Override
    public void finish() {
        if (deletedSize > 0) {
            Intent intent = new Intent();
            intent.putExtra("extra_type", detailType);
            intent.putExtra("extra_delete_size", deletedSize);
            setResult(201, intent);
        }

        super.finish();
    }

    /**
     * Bytes deleted while this screen was open, including those reported by child screens; sent
     * back in finish.
     */
    long deletedSize;
    /**
     * Bytes cleaned in the current run. They are shown in the progress text and the toast, then
     * reset to 0.
     */
    long selectedSize;

    /**
     * Adds the bytes reported by a screen started with request code 1 that returned 201, so this
     * screen's own result counts them too.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        if (requestCode == 1 && responseCode == 201) {
            if (intent != null) {
                long deletedSize = intent.getLongExtra("extra_delete_size", 0L);
                this.deletedSize += deletedSize;
            }
        }
    }

    // 按文件类型记录删除确认或取消
    private void logDeleteStats(boolean confirmed) {
        // Maps the detail type to a delete or cancel key; some types share a cancel key. A type
        // without a case, such as -1, logs nothing.
        switch (detailType) {
            case 4:
                LauncherEventLogger.log(packageName, confirmed ? StatsKeys.CACHE_DELETE : StatsKeys.CACHE_CANCEL, null);
                break;
            case 128:
            case 134:
                LauncherEventLogger.log(packageName, confirmed ? StatsKeys.AUDIO_DELETE : StatsKeys.MEDIA_CANCEL, null);
                break;
            case 129:
                LauncherEventLogger.log(packageName, confirmed ? StatsKeys.VIDEO_DELETE : StatsKeys.VIDEO_CANCEL, null);
                break;
            case 130:
                LauncherEventLogger.log(packageName, confirmed ? StatsKeys.FILE_DELETE : StatsKeys.FILE_CANCEL, null);
                break;
            case 132:
                LauncherEventLogger.log(packageName, confirmed ? StatsKeys.VOICE_DELETE : StatsKeys.VOICE_CANCEL, null);
                break;
            case 133:
            case 135:
                LauncherEventLogger.log(packageName, confirmed ? StatsKeys.IMAGE_DELETE : StatsKeys.MEDIA_CANCEL, null);
                break;
            default:
                break;
        }
    }
}
