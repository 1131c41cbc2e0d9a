/*
 * Lists installed apps whose data can be reset, lets the user pick one, and removes its row once
 * that app's storage reports empty. onCreate wires the views and a CommonRecyclerView callback
 * whose loadItems reads AppResetManager's app list, puts a usage-access header first when that
 * permission is supported but not granted, sorts the rows and indexes them by package in
 * appsByPackage. Tapping a row stores packageName and shows a confirm dialog that opens the reset
 * guide. On the next onResume the stored package's storage stats are queried, and an empty result
 * posts MSG_RESET_COMPLETED, which removes the row. Progress-bar changes and row removal run
 * through one handler, and the search bar swaps the list between filtered results and the saved
 * apps list.
 */
package com.lib.appsmanager.appreset;

import android.app.Activity;
import android.app.usage.StorageStats;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonlib.anim.ListItemAnimator;
import com.android.commonlib.utils.DialogUtils;
import com.android.commonlib.utils.FormatUtils;
import com.android.commonlib.utils.PinyinHelper;
import com.android.commonlib.recycler.CommonRecyclerView;
import com.android.commonlib.recycler.ListItem;
import com.android.commonlib.recycler.RecyclerItem;
import com.lib.appsmanager.R;
import com.lib.appsmanager.appreset.manager.AppResetManager;
import com.lib.appsmanager.appreset.model.AppInfo;
import com.lib.appsmanager.appreset.model.AppResetItem;
import com.lib.appsmanager.appreset.model.UsageAccessItem;
import com.lib.appsmanager.appreset.holder.HeaderViewHolder;
import com.lib.appsmanager.appreset.holder.AppViewHolder;
import com.renrenor.launcher.stats.StatsReporter;
import com.renrenor.launcher.stats.event.LauncherEventLogger;
import com.renrenor.launcher.stats.event.StatsKeys;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.selritec.tools.usage.AppLabels;
import com.ui.lib.customview.ConfirmDialog;
import com.ui.lib.customview.SearchBarLayout;
import com.ui.lib.customview.CustomToast;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Screen that shows resettable apps and reacts to AppResetManager's reset events through the
 * ResetListener methods onResetStart, onAppReset and onAllReset.
 */
public class AppResetActivity extends ProcessBaseActivity implements
        View.OnClickListener,
        AppResetManager.ResetListener {

    /***
     * 启动AppResetActivity
     * @param context 上下文
     */
    public static void start(Context context) {
        // A null context is ignored rather than failing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AppResetActivity.class);
        // Only an Activity context carries a task, so any other context, such as a service or the
        // application, needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // CLEAR_TOP finishes any activities above an existing instance of this screen, so it comes
        // back to the front instead of stacking a second copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(intent);
    }

    /**
     * Builds the screen, logs the open event and then calls reload, which fills the list through
     * the callback's loadItems.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_reset);
        setStatusBarColor(getResources().getColor(com.ui.lib.R.color.color_common_status_bar));

        LauncherEventLogger.logEvent("Menu",
                StatsKeys.APP_RESET, null);
        StatsReporter.report(getApplicationContext(), 10765, 1);

        // bind views and listeners
        recyclerView = (CommonRecyclerView) findViewById(R.id.id_apps_cleaner_recyclerView);
        TextView tvTitle = (TextView) findViewById(R.id.tv_app_bar_title);
        tvTitle.setText(R.string.string_app_reset);
        progressBar = findViewById(R.id.id_apps_cleaner_progressBar);
        backButton = findViewById(R.id.iv_app_bar_back);
        backButton.setOnClickListener(this);

        searchButton = (ImageView) findViewById(R.id.iv_uninstall_search);
        titleBarLayout = findViewById(R.id.app_uninstall_title_bar_layout);
        searchBar = (SearchBarLayout) findViewById(R.id.app_uninstall_search_layout);
        searchBar.setSearchCallback(this.searchCallback);
        searchBar.bindViews(titleBarLayout, null);
        searchButton.setOnClickListener(this);
        // set callback
        recyclerView.setCallback(new CommonRecyclerView.Callback() {
            // Called on reload with the list the recycler will display; any header and the app
            // rows are appended to it in display order.
            @Override
            public void loadItems(List<RecyclerItem> itemList) {
                showProgress();

                // The manager's cached list is read directly; nothing is loaded here, so when that
                // list is null no rows are added and hideProgress is not reached.
                List<AppInfo> installedApps = AppResetManager.getInstance(getApplicationContext()).appList;
                if (installedApps != null) {
                    // The map is rebuilt on every load so that MSG_RESET_COMPLETED only finds
                    // items that belong to the rows now shown.
                    appsByPackage.clear();

                    List<AppResetItem> appItems = new ArrayList<AppResetItem>();
                    // A fresh list is created on each load because the search bar keeps the
                    // reference it is given, and onSearchCancel restores rows from it.
                    apps = new ArrayList<AppResetItem>();
                    for (int i = 0;i < installedApps.size();i ++) {
                        AppResetItem item = AppResetItem.from(installedApps.get(i));
                        item.clickListener = itemClickListener;
                        appItems.add(item);
                        // Two apps with the same package name would leave only the later item in
                        // the map.
                        appsByPackage.put(item.packageName, item);
                    }
                    // When access is supported but missing, the header goes in first so it sits
                    // above every app row.
                    if (com.lanvavik.booster.gm.permission.UsageAccessUtils.isSupported()
                            && !com.lanvavik.booster.gm.permission.UsageAccessUtils.hasUsageAccess(AppResetActivity.this)) {
                        UsageAccessItem accessItem = new UsageAccessItem();
                        accessItem.callback = usageAccessCallback;
                        itemList.add(accessItem);

                        // Without usage access the apps are ordered by name; with access they are
                        // ordered by size, largest first.
                        sortApps(appItems, SORT_TYPE_NAMES);
                    } else {
                        sortApps(appItems, SORT_TYPE_SIZES);
                    }
                    itemList.addAll(appItems);

                    // apps holds only app rows, never the header, so search results and
                    // onSearchCancel can add the header separately.
                    apps.addAll(appItems);
                    searchBar.setApps(apps);
                    hideProgress();
                }
            }

            @Override
            public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
                // type 0 is the usage access header, type 1 an app row
                View view = null;
                switch (viewType) {
                    case 0:
                        view = LayoutInflater.from(context).inflate(R.layout.layout_app_reset_header_item, parent, false);
                        break;
                    case 1:
                        view = LayoutInflater.from(context).inflate(R.layout.layout_app_reset_item, parent, false);
                        break;
                }

                // View types other than 0 and 1 get no holder; the first switch leaves the view
                // null in that case as well.
                switch (viewType) {
                    case 0:
                        return new HeaderViewHolder(view);
                    case 1:
                        return new AppViewHolder(context, view);
                    default:
                        return null;
                }
            }
        });
        RecyclerView.ItemAnimator animator = new ListItemAnimator();
        // Removal animations run for 500 ms, which covers the row dropped in MSG_RESET_COMPLETED.
        animator.setRemoveDuration(500L);
        recyclerView.setItemAnimator(animator);
        recyclerView.reload();
    }

    /**
     * Reloads the list whenever the activity receives a new intent, for example when start is
     * called again after usage access is granted.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        recyclerView.reload();
    }

    // usage access start begin.
    private BroadcastReceiver usageReceiver;

    /**
     * Safe to call more than once: the receiver is only unregistered while a reference is held,
     * and an exception from unregisterReceiver is swallowed.
     */
    final void unregisterUsageReceiver() {
        if (usageReceiver != null) {
            try {
                unregisterReceiver(usageReceiver);
                // The reference is cleared only after a successful unregister, so a later
                // onRequestAccess can register a new receiver.
                usageReceiver = null;
            } catch (Exception e) {
            }
        }
    }
    // usage access end.

    // sort begin.
    private static final int SORT_TYPE_USERS    = 0;
    /**
     * Sort keys passed to sortApps; loadItems picks NAMES or SIZES depending on usage access.
     */
    private static final int SORT_TYPE_SIZES    = 1;
    private static final int SORT_TYPE_NAMES    = 2;
    /**
     * Sorts the list in place; Collections.sort is stable, so items that compare equal keep their
     * incoming order.
     */
    public final void sortApps(List<AppResetItem> apps, final int sortType) {
        Collections.sort(apps, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                AppResetItem l = (AppResetItem) lhs;
                AppResetItem r = (AppResetItem) rhs;

                // A null entry compares equal to everything, so it is neither moved forward nor
                // backward on its own account.
                if (l == null || r == null) {
                    return 0;
                }

                switch (sortType) {
                    case SORT_TYPE_USERS: {
                        if (l.usage != r.usage) {
                            // Descending order: with usage 9 and 3 the first item gets -1 and
                            // comes first.
                            return l.usage > r.usage ? -1 : 1;
                        }
                        // Equal values fall through to return 0, leaving ties in list order.
                        break;
                    }
                    case SORT_TYPE_SIZES: {
                        // Descending by size: sizes 300 and 120 return -1, so the 300 item is
                        // placed before the 120 one.
                        if (l.size != r.size) {
                            return l.size > r.size ? -1 : 1;
                        }
                        break;
                    }
                    case SORT_TYPE_NAMES: {
                        // The collator is created on first use and reused for every comparison
                        // within this sort call; each sortApps call builds a new comparator and a
                        // new collator.
                        if (this.collator == null) {
                            this.collator = Collator.getInstance(Locale.CHINA);
                        }
                        // Both sides are turned into collation keys for the Chinese locale, so
                        // names are compared by that locale's collation rules rather than by raw
                        // character codes.
                        return collator.getCollationKey(getPinyin(l.packageName)).compareTo(collator.getCollationKey(getPinyin(r.packageName)));
                    }
                }

                return 0;
            }

            Collator collator;
            PinyinHelper pinyinHelper;

            // Returns the text cached for a package in PinyinHelper; when nothing is cached it
            // fetches the app label, caches it under the package name and returns it, so later
            // sorts and the confirm dialog reuse it.
            private String getPinyin(String source) {
                if (pinyinHelper == null) {
                    pinyinHelper = PinyinHelper.getInstance(getApplicationContext());
                }
                CharSequence target = pinyinHelper.get(source);
                if (TextUtils.isEmpty(target)) {
                    target = com.selritec.utils.app.AppLabels.getAppName(getApplicationContext(), source);
                    pinyinHelper.put(source, target);
                }
                // The cast assumes both the cached value and the app label are String instances.
                return (String) target;
            }
        });
    }
    // sort end.

    final void showProgress() {
        // Goes through the handler so the visibility change runs on the handler's looper, after
        // any messages already queued.
        handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
    }

    /**
     * Posted like showProgress, so a hide sent after a show is applied after it.
     */
    final void hideProgress() {
        handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
    }

    /**
     * The back arrow closes the screen; the search icon opens the search bar and logs the search
     * event.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_app_bar_back) {
            AppResetActivity.this.finish();
        } else if (id == R.id.iv_uninstall_search) {
            if (searchBar != null) {
                searchBar.openSearch(true);
            }
            LauncherEventLogger.logEvent(StatsKeys.APP_RESET,
                    "Search", null);
            StatsReporter.report(getApplicationContext(), 10777, 1);
        }
    }

    /**
     * packageName is set only by a row tap, so the stats query runs once after the user returns
     * from the reset guide and is skipped otherwise.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(packageName)) {
            AppLabels.queryStorageStats(getPackageManager(), packageName, getApplicationContext(), statsObserver,
                    new AppLabels.StatsCallback() {
                        @Override
                        public final void onStatsLoaded(final StorageStats s) {
                            // A null stats result is treated the same as fully cleared data: the
                            // row is removed and the clear is logged.
                            if (s == null) {
                                handler.obtainMessage(MSG_RESET_COMPLETED, packageName).sendToTarget();
                                LauncherEventLogger.logAction("Menu",
                                        StatsKeys.APP_DATA_CLEARED, packageName);
                            } else {
                                (new Object[2])[0] = s;
                                // With stats present, the row is removed only when the package
                                // reports zero data bytes, which include cache and external data.
                                if (s.getDataBytes() == 0) {
                                    handler.obtainMessage(MSG_RESET_COMPLETED, packageName).sendToTarget();
                                    LauncherEventLogger.logAction("Menu",
                                            StatsKeys.APP_DATA_CLEARED, packageName);
                                }
                            }
                        }
                    });
            // The list is reloaded immediately, independent of when the stats callback arrives.
            this.recyclerView.reload();
            // Clearing the field stops the same package from being checked again on a later
            // resume.
            packageName = null;
        }
    }

    /**
     * Removing all pending handler messages keeps queued progress, removal or guide messages from
     * running after the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        DialogUtils.dismiss(confirmDialog);
        unregisterUsageReceiver();
    }

    /**
     * Back first tries to close an open search before leaving the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final int softInputMode = getWindow().getAttributes().softInputMode;
            // While the soft-input state is VISIBLE, back goes straight to the default handling
            // without touching the search bar.
            if (softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                return super.onKeyDown(keyCode, event);
            }

            // If closeSearch reports that it closed the search, the default back handling is
            // skipped, so this key press only closes the search.
            if (searchBar.closeSearch()) {
                return false;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Flips the selected flag of a group from the search results each time it is chosen.
     */
    private com.android.commonlib.model.GroupItem.OnSelectListener selectionToggler = new com.android.commonlib.model.GroupItem.OnSelectListener() {
        @Override
        public void onSelect(com.android.commonlib.model.GroupItem groupItem) {
            groupItem.selected = !groupItem.selected;
        }
    };

    // search begin.
    SearchBarLayout searchBar;
    private ImageView searchButton;
    private View titleBarLayout;

    /**
     * Replaces the list rows with search results and restores the full list when the search ends.
     */
    private SearchBarLayout.SearchCallback searchCallback = new SearchBarLayout.SearchCallback() {
        @Override
        public void onSearchResult(List<com.android.commonlib.widget.expandable.model.ExpandableGroup> filterGroups) {
            // Each group's children are flattened into one list in group order; a null result
            // shows an empty list.
            List filterItems = new ArrayList();
            if (filterGroups != null) {
                for (com.android.commonlib.widget.expandable.model.ExpandableGroup baseGroup : filterGroups) {
                    com.android.commonlib.model.GroupItem group = (com.android.commonlib.model.GroupItem) baseGroup;
                    // Every result group gets the same toggling listener.
                    group.selectListener = selectionToggler;

                    for (com.android.commonlib.widget.expandable.model.ExpandableChild childBase : group.children) {
                        filterItems.add(childBase);
                    }
                }
            }
            // The list is not touched once the activity is finishing.
            if (AppResetActivity.this.recyclerView != null && !isFinishing()) {
                AppResetActivity.this.recyclerView.setItemList(filterItems);
                recyclerView.notifyDataChanged();
            }

        }

        // Rebuilds the unfiltered list from apps, adding the usage-access header again when access
        // is still missing.
        @Override
        public void onSearchCancel() {
            List<ListItem> appItems = new ArrayList<ListItem>();

            if (com.lanvavik.booster.gm.permission.UsageAccessUtils.isSupported()
                    && !com.lanvavik.booster.gm.permission.UsageAccessUtils.hasUsageAccess(AppResetActivity.this)) {
                UsageAccessItem accessItem = new UsageAccessItem();
                accessItem.callback = usageAccessCallback;
                appItems.add(accessItem);
            }
            if (apps != null && apps.size() > 0) {
                appItems.addAll(apps);
            }
            // An empty rebuild leaves the current rows in place instead of clearing the list.
            if (AppResetActivity.this.recyclerView != null && !isFinishing() && appItems.size() > 0) {
                AppResetActivity.this.recyclerView.setItemList(appItems);
                recyclerView.notifyDataChanged();
            }
        }
    };
    // search end.

    private IPackageStatsObserver.Stub statsObserver = new IPackageStatsObserver.Stub() {
        // Legacy stats callback passed to queryStorageStats; a package counts as cleared only when
        // its data, cache, external cache and external data sizes sum to zero.
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            if (pStats == null) {
                return;
            }
            // Example: data 0, cache 0, external cache 0 and external data 4096 sum to 4096, so no
            // message is sent and the row stays.
            long sumSize = pStats.dataSize + pStats.cacheSize + pStats.externalCacheSize +
                    pStats.externalDataSize;
            if (sumSize == 0) {
                handler.obtainMessage(MSG_RESET_COMPLETED, pStats.packageName).sendToTarget();
                LauncherEventLogger.logAction("Menu",
                        StatsKeys.APP_DATA_CLEARED, pStats.packageName);
            }
        }
    };

    /**
     * Appends one reset app as a new row and scrolls to it so the latest entry is visible.
     */
    @Override
    public final void onAppReset(AppInfo info) {
        hideProgress();
        // itemList starts null and is created on the first reset event; only this method adds to
        // it.
        if (itemList == null) {
            itemList = new ArrayList<ListItem>();
        }

        AppResetItem item = AppResetItem.from(info);

        if (recyclerView != null && itemList != null) {
            if (item != null) {
                itemList.add(item);
                recyclerView.setItemList(itemList);
                if (itemList.size() > 0) {
                    // After a single add, for example, size 1 scrolls to position 0.
                    recyclerView.scrollToItem(itemList.size() - 1);
                }
            }
        }
    }

    /**
     * A full reset reloads the list through loadItems instead of appending items one by one.
     */
    @Override
    public final void onAllReset(List<AppInfo> list) {
        recyclerView.reload();
    }

    @Override
    public final void onResetStart() {
        showProgress();
    }

    private View backButton;
    private CommonRecyclerView recyclerView;
    private View progressBar;

    /**
     * Rows accumulated by onAppReset; this list is separate from the one loadItems fills.
     */
    private List<ListItem> itemList;

    /**
     * Message codes for the handler; every value is distinct, so each case branch is reached by
     * one code only.
     */
    private static final int MSG_SHOW_PROGRESS      = 1;
    private static final int MSG_RESET_COMPLETED    = 4;
    private static final int MSG_GUIDE_ACTIVITY     = 6;
    private static final int MSG_REFRESH        = 5;
    private static final int MSG_HIDE_PROGRESS       = 2;
    /**
     * Handler for the activity's UI updates; progress visibility, row removal and the delayed
     * guide launch are all posted here.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_PROGRESS:{
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case MSG_HIDE_PROGRESS:{
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    break;
                }
                case MSG_REFRESH: {
                    if (recyclerView != null) {
                        recyclerView.notifyDataChanged();
                    }
                    break;
                }
                // msg.obj carries the package name of the app whose data was found cleared.
                case MSG_RESET_COMPLETED:
                    String pkg = (String) msg.obj;
                    AppResetItem item = appsByPackage.get(pkg);
                    List<ListItem> appItems = recyclerView.getItemList();
                    // The row is removed only if it is in the list now shown, so a package
                    // filtered out by search shows no toast and animates nothing.
                    if (item != null && appItems.contains(item)) {
                        // The position is read before removal because indexOf no longer finds the
                        // item afterwards.
                        final int position = appItems.indexOf(item);
                        appItems.remove(item);

                        // The toast reports the app's size as recorded when the list was loaded,
                        // formatted into the resource string.
                        String sizeText = FormatUtils.formatSize(item.size);
                        String string = String.format(Locale.US,
                                getString(com.selritec.cache.R.string.app_clean_h_c_d_d),
                                sizeText);
                        new CustomToast(getApplicationContext()).show(string);
                        AppResetActivity.this.recyclerView.removeItem(item);
                        AppResetActivity.this.recyclerView.getAdapter().notifyItemRemoved(position);
                    }
                    // Both managers drop the package even when no row was found, so later loads no
                    // longer include it.
                    AppResetManager.getInstance(getApplicationContext()).remove(pkg);
                    com.lib.appsmanager.appuninstall.manager.AppUninstallManager.getInstance(getApplicationContext()).remove(pkg);
                    break;
                // Launched from the handler so that the 500 ms delay set in onConfirm can apply;
                // it uses packageName and packageLabel as they are when the message runs.
                case MSG_GUIDE_ACTIVITY:
                    AppResetGuideActivity.start(getApplicationContext(), packageName, packageLabel);
                    break;
            }
        }
    };

    /**
     * Package name to row item, used by MSG_RESET_COMPLETED to find the row for a cleared package.
     */
    final Map<String, AppResetItem> appsByPackage = new HashMap<>();
    /**
     * App rows from the last load in sorted order, shared with the search bar and used by
     * onSearchCancel.
     */
    List<AppResetItem> apps;
    /**
     * Package of the last tapped row, read by onResume and the guide launch; onResume sets it back
     * to null.
     */
    String packageName;
    /**
     * Holds the formatted size of the last tapped app, passed to the reset guide together with
     * packageName.
     */
    private String packageLabel;

    /**
     * Called from the header row: registers a receiver for the activation broadcast, then opens
     * the system usage access settings.
     */
    HeaderViewHolder.UsageAccessListener usageAccessCallback = new HeaderViewHolder.UsageAccessListener() {
        @Override
        public void onRequestAccess() {
            IntentFilter filter = new IntentFilter();
            filter.addAction("usagestats_activate");
            // The receiver is created and registered only when none is held, so repeated taps do
            // not register it twice.
            if (usageReceiver == null) {
                usageReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent == null) {
                            return;
                        }
                        String action = intent.getAction();
                        if ("usagestats_activate".equals(action)) {
                            // The receiver unregisters itself on the first matching broadcast, so
                            // it handles activation only once.
                            unregisterUsageReceiver();
                            AppResetManager manager = AppResetManager.getInstance(AppResetActivity.this);
                            // The manager's listener is set before loadApps so reset callbacks
                            // from this load reach this activity.
                            manager.listener = AppResetActivity.this;
                            AppResetManager.getInstance(AppResetActivity.this).loadApps();
                            // Restarting this screen brings it to the front again after the
                            // settings screen.
                            AppResetActivity.start(AppResetActivity.this);
                        }
                    }
                };
                // A failed registration is ignored, and the settings screen is opened anyway.
                try {
                    registerReceiver(usageReceiver, filter);
                } catch (Exception e) {
                }
            }

            com.lanvavik.booster.gm.permission.UsageAccessUtils.openUsageAccessSettings(AppResetActivity.this);
        }
    };

    /**
     * Handles a tap on an app row by recording the package and asking for confirmation before the
     * reset guide opens.
     */
    AppViewHolder.AppClickListener itemClickListener = new AppViewHolder.AppClickListener() {
        @Override
        public void onAppClick(final AppResetItem item) {
            if (item == null) {
                return;
            }
            // These fields are stored before the dialog appears, so onResume checks this package
            // even if the dialog is cancelled.
            packageName = item.packageName;
            packageLabel = FormatUtils.formatSize(item.size);
            // The dialog and its listener are built once and reused; later taps only change the
            // message.
            if (AppResetActivity.this.confirmDialog == null) {
                AppResetActivity.this.confirmDialog = new ConfirmDialog(AppResetActivity.this);
                AppResetActivity.this.confirmDialog.listener = new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onConfirm() {
                        // Above Lollipop the guide starts after a 500 ms handler delay; on
                        // Lollipop and below it starts at once.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                            handler.sendEmptyMessageDelayed(MSG_GUIDE_ACTIVITY, 500);
                        } else {
                            AppResetGuideActivity.start(getApplicationContext(), packageName, packageLabel);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                };
                AppResetActivity.this.confirmDialog.setCancelText(AppResetActivity.this.getString(R.string.string_cancel));
                AppResetActivity.this.confirmDialog.setConfirmText(AppResetActivity.this.getString(R.string.string_delete));
            }

            // app name shown in the dialog content
            CharSequence name = PinyinHelper.getInstance(AppResetActivity.this.getApplicationContext()).get(item.packageName);
            if (TextUtils.isEmpty(name)) {
                // only the name sort caches labels: sorted by size, the app's label stands in
                name = com.selritec.utils.app.AppLabels.getAppName(getApplicationContext(), item.packageName);
            }
            final String content = AppResetActivity.this.getString(R.string.string_app_reset_tips_content);
            AppResetActivity.this.confirmDialog.setMessage(String.format(Locale.US, content, name));
            DialogUtils.show(AppResetActivity.this.confirmDialog);
        }
    };

    /**
     * Created on the first row tap and dismissed in onDestroy.
     */
    ConfirmDialog confirmDialog;
}
