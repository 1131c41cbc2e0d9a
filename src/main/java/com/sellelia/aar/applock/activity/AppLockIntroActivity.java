/*
 * Shows the app-lock introduction screen: a three-column grid of recommended and other apps with
 * lock toggles, a title with the number of recommended apps, and a start button labelled with the
 * locked-app count. If the shared AppLockDataStore lists already hold apps when the screen is
 * created, the grid is built at once; otherwise a message to a handler on the work looper loads
 * them, builds the items and posts to a main-thread handler that reloads the grid and updates the
 * texts. Toggling an app writes LockedAppStore and updates the same texts. The start button and
 * onNewIntent both lead to the main app-lock screen when logged in, or to password setup
 * otherwise, and then finish this screen.
 */
package com.sellelia.aar.applock.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonlib.recycler.CommonRecyclerView;
import com.android.commonlib.recycler.RecyclerItem;
import com.android.commonlib.utils.StatusBarUtil;
import com.android.commonlib.utils.ThreadHelper;
import com.android.commonlib.widget.expandable.model.ExpandableItem;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.data.model.AppInfo;
import com.sellelia.aar.applock.share.LockedAppStore;
import com.sellelia.aar.applock.share.PrefsUtil;
import com.sellelia.aar.applock.data.AppLockDataStore;
import com.sellelia.aar.applock.widget.intro.holder.ChildItemViewHolder;
import com.sellelia.aar.applock.widget.intro.holder.EmptyItemViewHolder;
import com.sellelia.aar.applock.widget.intro.holder.GroupItemViewHolder;
import com.sellelia.aar.applock.widget.intro.holder.IntroItemViewHolder;
import com.sellelia.aar.applock.widget.intro.item.IntroListItem;
import com.renrenor.launcher.stats.event.LauncherEventLogger;
import com.renrenor.plus.process.ProcessBaseAppCompatActivity;
import com.ui.lib.customview.CustomToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppLockIntroActivity extends ProcessBaseAppCompatActivity {

    /**
     * A null context is ignored; a context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK,
     * because Android requires a new task to start an activity from outside an activity context.
     */
    public static void start(Context context) {
        if(null == context) {
            return;
        }
        Intent intent = new Intent(context, AppLockIntroActivity.class);
        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private TextView startButton;
    private View backButton;
    private CardView startCard;
    private TextView titleText, descText;
    private CommonRecyclerView recyclerView;
    /**
     * Nothing here sets this to true; while it is true, the next onResume clears it, unregisters
     * usageReceiver, moves on to the next page and shows the usage-access failure toast.
     */
    private boolean pendingUsageCheck = false;
    private BroadcastReceiver usageReceiver;
    private AppOpsManager appOpsManager = null;
    private View statusBarView;
    private List<IntroListItem> introItems = new ArrayList<>();
    private List<RecyclerItem> recyclerItems = new ArrayList<>();
    /**
     * Created during activity construction with no looper argument, so it runs on the main thread
     * and may touch views; only message 1 is handled.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (recyclerView != null) {
                    recyclerView.reload();
                }
                // Lock the recommended apps once, the first time they are available
                ArrayList<ExpandableItem> recommendList = AppLockDataStore.recommendedApps;
                // The preference flag makes this auto-lock run at most once: every recommended app
                // is added, the store is saved, and only then is the flag written.
                if (!PrefsUtil.getBoolean(getApplicationContext(), "save_recommend_data_before", false)
                        && recommendList != null && !recommendList.isEmpty()) {
                    for (ExpandableItem recommendItem : recommendList) {
                        AppInfo recommendRec = (AppInfo) recommendItem;
                        LockedAppStore.addLockedApp(recommendRec.packageName);
                    }
                    LockedAppStore.save();
                    PrefsUtil.putBoolean(getApplication(), "save_recommend_data_before", true);
                }
                // The title shows the recommended count, e.g. 4 recommended apps put "4" into the
                // format string; a null or empty list leaves the text empty, so the -1 id stays
                // and the title is hidden.
                String recommendDesc = "";
                if (AppLockDataStore.recommendedApps != null
                        && AppLockDataStore.recommendedApps.size() > 0) {
                    recommendDesc = String.valueOf(AppLockDataStore.recommendedApps.size());
                }
                int recommendStatusTipId = -1;
                if (!TextUtils.isEmpty(recommendDesc)) {
                    recommendStatusTipId = R.string.applock_main_warning_title_close;
                }
                if (recommendStatusTipId >= 0) {
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText(String.format(Locale.US, getString(recommendStatusTipId), recommendDesc));
                } else {
                    titleText.setVisibility(View.GONE);
                }

                List<String> lockedlist = LockedAppStore.getLockedApps();
                int lockedCount = 0;
                if (lockedlist != null) {
                    lockedCount = lockedlist.size();
                }
                // A null or empty locked list shows the bare label; 3 locked apps show the label
                // followed by " (3)".
                if (lockedCount <= 0) {
                    startButton.setText(getString(R.string.string_immediately_protect));
                } else {
                    startButton.setText(getString(R.string.string_immediately_protect)
                            + " (" + lockedCount + ")");
                }
            }
        }
    };

    // Loads the app lists off the main thread, then hands over to refreshHandler
    Handler firstLaunchHandler = new Handler(ThreadHelper.getWorkLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            // Runs on the work looper, so the slow app loading stays off the main thread; the
            // first-launch flag is cleared and introItems rebuilt here, and message 1 to
            // refreshHandler moves the view updates back to the main thread.
            if (msg.what == 1) {
                AppLockDataStore.loadApps(getApplicationContext());
                PrefsUtil.putBoolean(getApplicationContext(), "key_first_launch", false);
                buildItemList();
                if (refreshHandler != null) {
                    refreshHandler.sendEmptyMessage(1);
                }
            }
        }
    };

    private CommonRecyclerView.Callback adapterCallback = new CommonRecyclerView.Callback() {
        @Override
        public final void loadItems(List<RecyclerItem> recyclerItemList) {
            // Copies whatever list buildItemList last assigned, so a reload after a rebuild shows
            // the new items.
            recyclerItemList.addAll(introItems);
        }

        @Override
        public final RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
            // View types 2 and 3 are the only ones buildItemList creates; an unknown type leaves
            // the view and holder null and returns null.
            RecyclerView.ViewHolder holder = null;
            View view = null;
            // 0: group, 1: child, 2: app item, 3: empty placeholder
            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(context).inflate(R.layout.layout_applock_intro_group, parent, false);
                    break;
                case 1:
                    view = LayoutInflater.from(context).inflate(R.layout.layout_applock_intro_child, parent, false);
                    break;
                case 2:
                    view = LayoutInflater.from(context).inflate(R.layout.layout_applock_intro_item, parent, false);
                    break;
                case 3:
                    view = LayoutInflater.from(context).inflate(R.layout.layout_applock_intro_empty_item, parent, false);
                    break;
            }

            switch (viewType) {
                case 0:
                    holder = new GroupItemViewHolder(context, view);
                    break;
                case 1:
                    holder = new ChildItemViewHolder(context, view);
                    break;
                case 2:
                    holder = new IntroItemViewHolder(context, view);
                    break;
                case 3:
                    holder = new EmptyItemViewHolder(view);
                    break;
            }

            return holder;
        }
    };

    IntroItemViewHolder.OnItemActionListener itemListener = new IntroItemViewHolder.OnItemActionListener() {

        @Override
        public final void onLockStateChanged(AppInfo appInfo) {
            if (null == appInfo) {
                return;
            }
            if (appInfo.checked) {
                LockedAppStore.addLockedApp(appInfo.packageName);
            } else {
                LockedAppStore.removeLockedApp(appInfo.packageName);
            }
            LockedAppStore.save();

            recyclerView.notifyDataChanged();
            String recommendDesc = "";
            if (AppLockDataStore.recommendedApps != null
                    && AppLockDataStore.recommendedApps.size() > 0) {
                recommendDesc = String.valueOf(AppLockDataStore.recommendedApps.size());
            }
            int recommendStatusTipId = -1;
            if (!TextUtils.isEmpty(recommendDesc)) {
                recommendStatusTipId = R.string.applock_main_warning_title_close;
            }
            if (recommendStatusTipId >= 0) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(String.format(Locale.US, getString(recommendStatusTipId), recommendDesc));
            } else {
                titleText.setVisibility(View.GONE);
            }

            List<String> lockedlist = LockedAppStore.getLockedApps();
            int lockedCount = 0;
            if (lockedlist != null) {
                lockedCount = lockedlist.size();
            }
            if (lockedCount <= 0) {
                startButton.setText(getString(R.string.string_immediately_protect));
            } else {
                startButton.setText(getString(R.string.string_immediately_protect)
                        + " (" + lockedCount + ")");
            }
        }

    };

    @Override
    public void onCreate(Bundle save) {
        super.onCreate(save);

        setContentView(R.layout.activity_applock_intro);

        statusBarView = findViewById(R.id.status_bar);
        // On KitKat and later the window draws under a translucent status bar, so the status_bar
        // view is sized to the bar's height to push content below it; the cast assumes its parent
        // is a FrameLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
            }
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) statusBarView.getLayoutParams();
            layoutParams.height = statusBarHeight;
            statusBarView.setLayoutParams(layoutParams);
            statusBarView.setVisibility(View.VISIBLE);
        }

        startButton = findViewById(R.id.start);
        backButton = findViewById(R.id.back);
        startCard = findViewById(R.id.cardview_start);
        titleText = findViewById(R.id.applock_intro_title);
        descText = findViewById(R.id.applock_intro_desc);

        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When logged in, the entry activity is started first and openNextPage then runs
                // in every case, starting the main screen and finishing this one.
                if (AppLockPasswordInitActivity.isLoggedIn(getApplicationContext())) {
                    AppLockEntryActivity.start(getApplicationContext(), true);
                }
                AppLockIntroActivity.this.openNextPage();
            }

        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LauncherEventLogger.logEvent("AppLockIntroPage", "Back", null);
                finish();
            }

        });

        recyclerView = findViewById(R.id.applock_intro_list_view);
        // Three columns per row, so the three trailing placeholder items fill exactly one row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setCallback(adapterCallback);

        // Use already loaded app lists, otherwise load them in the background first
        if ((AppLockDataStore.recommendedApps != null && AppLockDataStore.recommendedApps.isEmpty() == false)
                || (AppLockDataStore.otherApps != null && AppLockDataStore.otherApps.isEmpty() == false)) {
            buildItemList();
            if (refreshHandler != null) {
                refreshHandler.sendEmptyMessage(1);
            }
        } else {
            if (firstLaunchHandler != null) {
                firstLaunchHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Any exception from unregistering is swallowed; the field is cleared only when unregistering
     * succeeds.
     */
    private void unregisterUsageReceiver() {
        if (usageReceiver != null) {
            try {
                unregisterReceiver(usageReceiver);
                usageReceiver = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * A new intent for an existing instance skips the intro and goes straight on to the next page.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        openNextPage();
    }

    /**
     * Logged-in users go to the main app-lock screen and others to password setup; the event is
     * logged and the intro finishes so it does not stay on the back stack.
     */
    final void openNextPage() {
        if (AppLockPasswordInitActivity.isLoggedIn(this)) {
            AppLockMainActivity2.start(this);
        } else {
            AppLockPasswordInitActivity.launchForInit(this);
        }
        LauncherEventLogger.logEvent("AppLockIntroPage", "Open", null);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (pendingUsageCheck) {
            pendingUsageCheck = false;
            unregisterUsageReceiver();
            openNextPage();
            CustomToast toast = new CustomToast(getApplicationContext());
            toast.show(getString(R.string.usage_access_permission_fail_toast));
        }
    }

    private void buildItemList() {
        // Builds a fresh list instead of clearing the old one; recommended apps come first, then
        // other apps, each as type 2 sharing itemListener, e.g. 4 recommended plus 10 others give
        // 14 app items plus 3 placeholders, 17 in all; the casts assume every entry is an AppInfo.
        introItems = new ArrayList<>();
        if (AppLockDataStore.recommendedApps != null && AppLockDataStore.recommendedApps.size() > 0) {
            for (int i = 0; i < AppLockDataStore.recommendedApps.size(); i++) {
                IntroListItem item = new IntroListItem();
                item.appInfo = (AppInfo) AppLockDataStore.recommendedApps.get(i);
                item.listener = itemListener;
                item.type = 2;
                introItems.add(item);
            }
        }
        if (AppLockDataStore.otherApps != null && AppLockDataStore.otherApps.size() > 0) {
            for (int i = 0; i < AppLockDataStore.otherApps.size(); i++) {
                IntroListItem item = new IntroListItem();
                item.appInfo = (AppInfo) AppLockDataStore.otherApps.get(i);
                item.listener = itemListener;
                item.type = 2;
                introItems.add(item);
            }
        }
        // Trailing placeholder rows
        for (int i = 0; i < 3; i++) {
            // Placeholder items are type 3 and carry no appInfo or listener.
            IntroListItem item = new IntroListItem();
            item.type = 3;
            introItems.add(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The back event is logged after the default handling has already started finishing the
        // activity.
        LauncherEventLogger.logEvent("AppLockIntroPage", "Back", null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing queued messages keeps either handler from running them after destroy; a message
        // already being handled on the work looper is not stopped by this.
        unregisterUsageReceiver();
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
        if (firstLaunchHandler != null) {
            firstLaunchHandler.removeCallbacksAndMessages(null);
        }
    }

}
