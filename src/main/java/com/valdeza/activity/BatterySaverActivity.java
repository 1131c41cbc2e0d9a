/*
 * Shows a battery-saving screen that scans running apps, lists them in groups, and lets the user
 * pick apps to freeze. onCreate wires the views and starts a BatteryAppsLoader scan, whose
 * dataListener fills the shared groups list and the selectedProcesses set, which is guarded by
 * dataLock when changed. The bottom button goes through BoostController, and possibly the
 * accessibility guide dialog, to startFreeze. startFreeze queues a clean task whose listener
 * relaunches this activity with EXTRA_MINUTES_EXTENDED. On that relaunch handleMinutesExtended
 * forwards to the result page and finishes. Every view change is posted as a message to uiHandler,
 * so scan and clean callbacks can request UI work from any thread.
 */
package com.valdeza.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.commonlib.image.AppIconLoader;
import com.android.commonlib.utils.ToastUtils;
import com.android.commonlib.utils.VersionUtils;
import com.android.commonlib.widget.expandable.StickyHeaderExpandableListView;
import com.android.commonlib.widget.expandable.model.ExpandableChild;
import com.valdeza.adapter.ValdeZaAdapter;
import com.valdeza.data.BatteryAppsLoader;
import com.valdeza.data.BatteryAppsLoader$2;
import com.valdeza.model.item.BatteryChildItem;
import com.valdeza.model.item.BatteryGroup;
import com.valdeza.holder.BatteryChildIconsHolder;
import com.valdeza.holder.BatteryGroupViewHolder;
import com.valdeza.view.BatteryHeaderView;
import com.valdeza.view.BatteryHeaderView$1;
import com.valdeza.view.BatteryHeaderView$2;
import com.valdeza.view.RootTipsToast;
import com.lib.ads.AdsListener;
import com.renrenor.global.utils.BatteryUtils;
import com.renrenor.global.utils.PrefUtils;
import com.renrenor.launcher.stats.StatsReporter;
import com.renrenor.launcher.stats.event.LauncherEventLogger;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.cpu.ui.CpuNotificationHelper;
import com.renrenor.tools.booster.dialog.BoostDialog;
import com.renrenor.tools.booster.model.db.BoostRecordContract;
import com.renrenor.tools.booster.service.BaseMainService;
import com.renrenor.tools.booster.service.BoostFloatWindow;
import com.renrenor.tools.booster.service.BoostProgressStore;
import com.renrenor.tools.booster.service.CleanTaskQueue;
import com.renrenor.tools.booster.service.CleanTaskQueue$2;
import com.renrenor.tools.booster.service.ProcessCleaner;
import com.renrenor.tools.booster.ui.BatteryResultActivity;
import com.renrenor.tools.booster.ui.BoostController;
import com.renrenor.tools.booster.ui.BoostHomeRouter;
import com.renrenor.tools.booster.ui.CommonTransitionActivity;
import com.renrenor.tools.booster.utils.ActivityTracker;
import com.renrenor.tools.booster.util.DialogUtils;
import com.renrenor.tools.booster.util.ResultAdsLoader;
import com.pexa.accessibility.monitor.AccessibilityChecker;
import com.pexa.taskmanager.processclear.ProcessRunningInfo;
import com.pexa.taskmanager.processclear.ProcessScanTask;
import com.remote.config.props.PropReader;
import com.valtaza.ads.AdFactory;
import com.valtaza.ads.InterstitialAdsLoader;
import com.ui.lib.customview.GuideDialog;

import org.zenlatec.analytics.biz.logger.event.BizLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the click listener for both the back button and the bottom button; onClick tells them
 * apart by view id.
 */
public class BatterySaverActivity extends ProcessBaseActivity implements View.OnClickListener {
    /**
     * Message codes handled by uiHandler. Callbacks post one of these codes instead of touching
     * views directly.
     */
    private static final int MSG_UPDATE_GROUP_LIST = 1;
    private static final int MSG_SHOW_PROGRESS = 2;
    private static final int MSG_HIDE_PROGRESS = 3;
    private static final int MSG_SHOW_ROOT_TIPS = 5;
    private static final int MSG_DISMISS_COMPLETE_DIALOG = 6;
    private static final int MSG_SHOW_TOAST = 7;
    private static final int MSG_UPDATE_FREEZE_STATE = 8;
    private static final int MSG_REFRESH_LIST_HEADER = 9;

    /**
     * True only after BoostController calls onBoost or the accessibility-enabled broadcast
     * arrives. Each bottom-button click resets it to false, and the clean listener copies it to
     * the float window when a task starts.
     */
    boolean accessibilityGranted;

    private View backButton;
    private StickyHeaderExpandableListView listView;
    private TextView bottomButton;
    BatteryHeaderView headerView;
    private View emptyView;
    private View progressBar;

    /**
     * Created once in onCreate. dataListener ignores results unless this loader's loadListener is
     * still that listener instance.
     */
    BatteryAppsLoader processScanner;

    private BoostController memoryBoostPage;
    private ValdeZaAdapter adapter;
    private BoostDialog progressDialog;
    private Toast toast;

    /**
     * Replaced in place (clear then addAll) by dataListener rather than reassigned, so the adapter
     * and the package receiver keep working on the same list object.
     */
    final List<BatteryGroup> groups = new ArrayList<>();

    /**
     * The apps that the next freeze will process; its size is shown on the bottom button. Writers
     * take dataLock; startFreeze copies it under the lock before use.
     */
    final Set<ProcessRunningInfo> selectedProcesses = new HashSet<>();

    /**
     * Starts from BoostController.isTurboEnabled and is pushed into the loader before scanning. It
     * is later set by MSG_UPDATE_FREEZE_STATE or by the accessibility broadcast.
     */
    private boolean freezeEnabled;
    /**
     * Stays false until a scan reports that it has finished. Until then the bottom button stays
     * gray and unclickable, even if apps are already selected.
     */
    private boolean dataLoaded = false;

    /**
     * Read from the "caller" intent extra (-1 when absent) and handed to the BatteryAppsLoader
     * constructor.
     */
    private int caller = -1;
    private boolean forceTurbo = false;

    Context appContext;
    private BroadcastReceiver packageReceiver;

    /**
     * Static, so a single lock is shared by every instance of this activity. It guards changes to
     * selectedProcesses made from receivers, click listeners and scan callbacks.
     */
    static final Object dataLock = new Object();

    GuideDialog accessibilityDialog;
    boolean accessibilityReceiverRegistered = false;
    /**
     * Debounce flag for the bottom button: it is set on a click and cleared 400 ms later by a
     * posted Runnable.
     */
    boolean actionPending = false;

    /**
     * Set in the clean listener's onStart and cleared on complete or cancel. While it is true,
     * startFreeze returns at once, so a second freeze task is never queued over a running one.
     */
    private boolean boostRunning = false;
    boolean accessibilityPopupShown = false;

    /**
     * When true, the bottom button finishes the activity instead of starting a boost.
     */
    private boolean finishOnExit = false;

    private RootTipsToast rootTipsDialog;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so every
     * case below runs on that thread and may touch views.
     */
    Handler uiHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                // The button and the header are refreshed before the empty check, so both reflect
                // the current state even when the list is replaced by the empty view.
                case MSG_UPDATE_GROUP_LIST:
                    updateBottomButton();
                    updateHeaderStatus(BatterySaverActivity.this);
                    if (groups.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        return;
                    }
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // The adapter is built lazily on the first non-empty update and also acts as
                    // the group click listener. Later updates only hand it the same list and
                    // notify it of the change.
                    if (adapter == null) {
                        adapter = new ValdeZaAdapter(getApplicationContext(), groups);
                        listView.setOnGroupClickListener(adapter);
                        listView.setAdapter(adapter, adapter);
                        return;
                    }
                    adapter.setGroups(groups);
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_SHOW_PROGRESS:
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_HIDE_PROGRESS:
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    break;
                // A single RootTipsToast is created on first use and reused. Its message view gets
                // the root tips text before its toast is shown.
                case MSG_SHOW_ROOT_TIPS: {
                    if (rootTipsDialog == null) {
                        rootTipsDialog = new RootTipsToast(getApplicationContext());
                    }
                    RootTipsToast tips = rootTipsDialog;
                    String string = getResources().getString(
                            com.hermes.superb.oem.R.string.string_battery_root_tips_text);
                    if (tips.tipsView != null) {
                        RootTipsToast.TipsView tipsView = tips.tipsView;
                        if (tipsView.messageText != null) {
                            tipsView.messageText.setText(string);
                        }
                    }
                    tips.toast.setView(tips.tipsView);
                    ToastUtils.show(tips.toast);
                    StatsReporter.report(getApplicationContext(), 10480, 1);
                    break;
                }
                case MSG_DISMISS_COMPLETE_DIALOG:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        DialogUtils.dismiss(progressDialog);
                    }
                    break;
                // msg.obj must be a String. A single Toast is reused, so a newer message replaces
                // the text of the shown toast instead of stacking another one.
                case MSG_SHOW_TOAST: {
                    String text = (String) msg.obj;
                    if (toast == null) {
                        toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
                    }
                    toast.setText(text);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    ToastUtils.show(toast);
                    break;
                }
                // msg.obj must be a Boolean. Freeze counts as enabled if that flag is true, or if
                // accessibility is both enabled and available. For example, obj=false with
                // enabled=true and available=true still gives true.
                case MSG_UPDATE_FREEZE_STATE: {
                    boolean accessibilityEnabled =
                            AccessibilityChecker.isAccessibilityEnabled(getApplicationContext());
                    boolean accessibilityAvailable = AccessibilityChecker.isAvailable();
                    freezeEnabled = ((Boolean) msg.obj).booleanValue()
                            || (accessibilityEnabled && accessibilityAvailable);
                    onFreezeStateChanged();
                    break;
                }
                // Re-lays out the sticky list header after group contents change.
                case MSG_REFRESH_LIST_HEADER:
                    listView.refresh();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A null context does nothing. A non-Activity context has no task to join, so
     * FLAG_ACTIVITY_NEW_TASK is added. Any exception from startActivity is swallowed.
     */
    public static void launch(Context context) {
        if (context == null) { return; }

        Intent cleanerIntent = new Intent(context, BatterySaverActivity.class);
        if (!(context instanceof Activity)) { cleanerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); }

        try { context.startActivity(cleanerIntent); } catch (Exception e) {}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("ValdeZaActivity", "onCreate: start");
        // An intent that carries extended minutes sends the user to the result page and finishes
        // here, so no layout, receiver or scan is set up in that case.
        if (handleMinutesExtended(getIntent())) { return; }

        setContentView(com.hermes.superb.oem.R.layout.activity_battery_save);
        applyStatusBarColor(getResources().getColor(com.ui.lib.R.color.color_primary_blue));
        appContext = getApplicationContext();

        StatsReporter.report(appContext, 10460, 1);

        StatsReporter.report(appContext, 10049, 1);
        StatsReporter.report(appContext, 10137, 1);

        // The "caller", "force_turbo" and "from" extras are read here. A "from" value above 0
        // later makes the back button route home before finishing.
        Intent intent = getIntent();
        if (intent != null) {
            caller = intent.getIntExtra("caller", -1);
            forceTurbo = intent.getBooleanExtra("force_turbo", false);

            from = intent.getIntExtra("from", -1);
            // Values 1, 2 and 3 each report stats events; only 2 also logs a notification event.
            // Any other value reports nothing extra.
            switch (from) {
                case 1:
                    StatsReporter.report(appContext, 10437, 1);
                    StatsReporter.report(appContext, 10468, 1);
                    break;
                case 2:
                    StatsReporter.report(appContext, 10437, 1);
                    StatsReporter.report(appContext, 10469, 1);
                    LauncherEventLogger.logEvent("Notification", "Power Saver", null);
                    break;
                case 3:
                    StatsReporter.report(appContext, 10437, 1);
                    StatsReporter.report(appContext, 10468, 1);
                    break;
                default:
                    break;
            }
        }

        backButton = findViewById(com.hermes.superb.oem.R.id.act_battery_save_back_btn);
        listView =
                findViewById(com.hermes.superb.oem.R.id.act_battery_save_list_view);
        bottomButton =
                findViewById(com.hermes.superb.oem.R.id.act_battery_save_bottom_btn);
        headerView =
                findViewById(com.hermes.superb.oem.R.id.act_battery_save_header_view);
        emptyView =
                findViewById(com.hermes.superb.oem.R.id.act_battery_save_empty_view);
        progressBar =
                findViewById(com.hermes.superb.oem.R.id.act_battery_save_progressbar);

        // The header's freeze click reports stats and opens the accessibility guide dialog, the
        // same dialog BoostController asks for.
        headerView.setCallback(new BatteryHeaderView.Callback() {
            @Override
            public final void onFreezeClick() {
                StatsReporter.report(BatterySaverActivity.this.getApplicationContext(),
                    10482, 1);
                showAccessibilityDialog();
                LauncherEventLogger.logEvent("Freeze", "Enable", "AllCacheApps");
            }
        });

        // The header tips are shown only while the preference flag is still false. They are
        // inflated once per header, guarded by tipsLayout being null.
        if (!PrefUtils.getBoolean(
            getApplicationContext(), "sp_key_battery_header_tips_click", false)) {
            BatteryHeaderView header = headerView;
            if (header.tipsLayout == null) {
                header.tipsLayout = BatteryHeaderView.inflate(header.getContext(),
                        com.hermes.superb.oem.R.layout.layout_battery_header_tips_layout, null);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                header.tipsLayout.setLayoutParams(params);
                header.addView(header.tipsLayout);
                header.tipsTitle = header.findViewById(com.hermes.superb.oem.R.id.battery_header_tips_title);
                header.tipsDesc = header.findViewById(com.hermes.superb.oem.R.id.battery_header_tips_desc);
                header.tipsButton = header.findViewById(com.hermes.superb.oem.R.id.battery_header_tips_btn);
                header.tipsScrollView = header.findViewById(
                        com.hermes.superb.oem.R.id.battery_header_tips_scrollview);
                header.tipsButton.setOnClickListener(header);
                String descEnd = header.getResources().getString(com.hermes.superb.oem.R.string.string_battery_tips_desc_end);
                // The description text depends on whether app standby is supported; either way it
                // is joined to the shared ending with a single space.
                String desc = VersionUtils.hasAppStandby()
                        ? header.getResources()
                        .getString(com.hermes.superb.oem.R.string.string_battery_tips_desc_app_standby) + " " + descEnd
                        : header.getResources().getString(com.hermes.superb.oem.R.string.string_battery_tips_desc) + " "
                        + descEnd;
                header.tipsDesc.setText(desc);
                String title = header.getResources().getString(com.hermes.superb.oem.R.string.string_battery_tips_title);
                String freezing = header.getResources().getString(com.hermes.superb.oem.R.string.string_apps_freezing);
                // The title resource is a format string; the "freezing" text is inserted with
                // Locale.US so the formatting does not depend on the device locale.
                header.tipsTitle.setText(String.format(Locale.US, title, freezing));
                header.tipsScrollView.setOnTouchListener(new BatteryHeaderView$1(header));
                header.tipsScrollView.setCallback(new BatteryHeaderView$2(header));
            }
        }

        // Called before any scan data exists; groups is still empty at this point, so the button
        // starts hidden.
        backButton.setOnClickListener(this);
        updateBottomButton();

        // BoostController decides between asking for accessibility (onAccessibilityGuide) and
        // going straight to the freeze (onBoost). needAccessibility is set so that its
        // accessibility path is taken into account.
        memoryBoostPage = new BoostController(getApplicationContext(), "MemoryBoostPage");
        memoryBoostPage.callback = new BoostController.BoostControllerCallback() {
            @Override
            public final void onAccessibilityGuide() {
                showAccessibilityDialog();
            }

            @Override
            public final void onBoost() {
                accessibilityGranted = true;
                LauncherEventLogger.logEvent("PowerSavePage", "Freeze", null);
                startFreeze();
            }
        };
        memoryBoostPage.needAccessibility = true;

        // Watches for uninstalled packages so that a removed app disappears from the list and from
        // the selection.
        if (appContext != null) {
            IntentFilter filter = new IntentFilter();
            filter.addDataScheme("package");
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            if (packageReceiver == null) {
                packageReceiver = new BroadcastReceiver() {
                    @Override
                    public final void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        Uri data = intent.getData();
                        String schemeSpecificPart = data != null ?
                                data.getSchemeSpecificPart() : null;
                        boolean dataSetChanged = false;
                        // Iterates over a shallow copy of the group list; the child lists inside
                        // each group are still shared, so removals below change the real groups.
                        List<BatteryGroup> groupsCopy = new ArrayList<>();
                        groupsCopy.addAll(groups);
                        // Only ACTION_PACKAGE_REMOVED with a non-empty package name is handled;
                        // other broadcasts leave the list untouched.
                        if (Intent.ACTION_PACKAGE_REMOVED.equals(action) &&
                                !TextUtils.isEmpty(schemeSpecificPart)) {
                            out_loop:
                            for (int i = 0; i < groupsCopy.size(); i++) {
                                BatteryGroup group = groupsCopy.get(i);
                                // Only groups of type 0 and children of type 1 are searched; the
                                // children of type 1 are cast to BatteryChildItem.
                                if (group == null ||
                                        group.type != 0) { continue; }
                                List<ExpandableChild> groupList = group.children;
                                if (groupList == null) { continue; }
                                for (int j = 0; j < groupList.size(); j++) {
                                    ExpandableChild childItem = groupList.get(j);
                                    if (childItem == null ||
                                            childItem.getType() != 1) {
                                        continue;
                                    }
                                    BatteryChildItem processChild = (BatteryChildItem) childItem;
                                    List<ProcessRunningInfo> children = processChild.apps;
                                    if (children == null) { continue; }

                                    for (int k = 0; k < children.size(); k++) {
                                        ProcessRunningInfo p = children.get(k);
                                        if (p != null && p.packageName != null
                                                && p.packageName.equals(schemeSpecificPart)) {
                                            // On the first matching package, every app of that
                                            // child item is deselected and the whole child is
                                            // removed. The labeled break then stops all three
                                            // loops. For example, with apps [A, B] and A
                                            // uninstalled, both A and B leave selectedProcesses.
                                            synchronized (dataLock) {
                                                selectedProcesses.removeAll(children);
                                            }
                                            groupList.remove(childItem);
                                            dataSetChanged = true;
                                            break out_loop;
                                        }
                                    }
                                }
                            }
                            // The list and the button are refreshed only when something was
                            // actually removed.
                            if (dataSetChanged) { updateBottomButtonAndList(); }
                        }
                    }
                };
            }
            // Registered on the application context. onDestroy unregisters it from the same
            // context.
            appContext.registerReceiver(packageReceiver, filter);
        }

        ActivityTracker.track(this);

        // Writes "install_build" only when it is missing, so the first stored value is never
        // overwritten here.
        String buildCode = PrefUtils.getString(BatterySaverActivity.this, "install_build", null);
        if (buildCode == null) {
            PrefUtils.putString(BatterySaverActivity.this, "install_build", "1.6.5.1001");
        }

        // The loader is built once and given all three listeners. Scan results, child clicks and
        // group checkbox changes all come back through fields of this activity.
        if (processScanner == null) {
            processScanner = new BatteryAppsLoader(
                getApplicationContext(), caller);
            processScanner.loadListener = dataListener;
            processScanner.childClickListener = processClickListener;
            processScanner.groupCheckListener = itemCheckListener;
        }
        // The loader receives the controller's turbo state before the scan starts.
        if (memoryBoostPage != null) {
            freezeEnabled = memoryBoostPage.isTurboEnabled();
        }

        processScanner.freezeEnabled = freezeEnabled;

        // Progress stays visible until onScanFinished posts MSG_HIDE_PROGRESS; partial updates do
        // not hide it.
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        }

        // Starts the scan: a fast scan that includes memory use and leaves out system apps.
        // scanFinished is reset first so that the loader treats this run as a new scan. Results
        // reach dataListener through the loader.
        BatteryAppsLoader loader = processScanner;
        ProcessScanTask scanTask = new ProcessScanTask(loader.context, new BatteryAppsLoader$2(loader));
        loader.scanFinished = false;
        scanTask.fastScan = true;
        scanTask.includeMemory = true;
        scanTask.includeSystemApps = false;
        scanTask.start();

        // Tells the main service that the memory boost page was entered.
        BaseMainService.sendCommand(
                getApplicationContext(), "com.hermes.superb.oem.enter.memoryboost");

        // Clears the CPU notification, cancels notification ids 1003, 1004 and 1006, and stores
        // the time this screen was entered. Nothing is stored when no NotificationManager is
        // returned.
        CpuNotificationHelper.clearCpuNotification(appContext);
        Context context = appContext;
        Log.v("NotificationUtils", "onEnterSaveBatteryUi: start");
        if (context != null) {
            NotificationManager manager = CpuNotificationHelper.getNotificationManager(context);
            if (manager != null) {
                manager.cancel(1003);
                manager.cancel(1004);
                manager.cancel(1006);
                PrefUtils.putLong(context, "key_last_enter_savebattery_time", System.currentTimeMillis());
                Log.v("NotificationUtils", "onEnterSaveBatteryUi: end");
            }
        }
    }

    /**
     * A relaunch of an already running instance arrives here; if it carries extended minutes, the
     * result page opens and this instance finishes.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleMinutesExtended(intent);
    }

    /**
     * Returns true only when EXTRA_MINUTES_EXTENDED is above 0. For example, 12 opens the result
     * page with 12 and finishes this activity; a missing extra (-1) or 0 returns false and the
     * screen loads normally.
     */
    private boolean handleMinutesExtended(Intent intent) {
        if (intent == null) { return false; }

        int extendedMinutes = intent.getIntExtra("EXTRA_MINUTES_EXTENDED", -1);
        if (extendedMinutes > 0) {
            openResultPage(extendedMinutes);
            return true;
        }
        return false;
    }

    /**
     * The result activity starts in a cleared new task through the transition screen, and this
     * activity finishes right away.
     */
    private void openResultPage(int minutes) {
        Intent resultIntent =
                new Intent(this, BatteryResultActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        resultIntent.putExtra("EXTRA_MINUTES_EXTENDED", minutes);
        CommonTransitionActivity.start(this, resultIntent);
        finish();
    }

    /**
     * The button is hidden while there are no groups. It becomes green and clickable only after
     * loading has finished and at least one app is selected; the label then shows the count, for
     * example the base text followed by " (3)" for three apps. Otherwise its listener is removed,
     * which disables the click.
     */
    private void updateBottomButton() {
        if (bottomButton != null) {
            if (!groups.isEmpty()) {
                bottomButton.setVisibility(View.VISIBLE);
                String base = getResources().getString(com.hermes.superb.oem.R.string.string_save_power);
                if (dataLoaded && selectedProcesses.size() > 0) {
                    bottomButton.setText(base + " (" +
                        String.valueOf(selectedProcesses.size()) + ")");
                    bottomButton.setOnClickListener(this);
                    bottomButton.setBackgroundResource(com.ui.lib.R.drawable.selector_green_btn);
                } else {
                    bottomButton.setOnClickListener(null);
                    bottomButton.setBackgroundResource(com.ui.lib.R.drawable.shape_rect_gray_corner_2);
                    bottomButton.setText(base);
                }
            } else {
                bottomButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Goes through the handler, so it may be called from receivers, click listeners or scan
     * callbacks on any thread.
     */
    private void updateBottomButtonAndList() {
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(MSG_UPDATE_GROUP_LIST);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.hermes.superb.oem.R.id.act_battery_save_back_btn:
                LauncherEventLogger.logEvent("PowerSavePage", "Back", null);
                onBackPressed();
                break;
            case com.hermes.superb.oem.R.id.act_battery_save_bottom_btn:
                StatsReporter.report(getApplicationContext(), 10478, 1);
                // Clicks within 400 ms of an accepted click are ignored. The delay is posted on
                // uiHandler, which onDestroy clears.
                if (!actionPending) {
                    actionPending = true;
                    // Cleared here and set again only by BoostController.onBoost or the
                    // accessibility broadcast, so each freeze reports whether this round had
                    // permission.
                    accessibilityGranted = false;
                    if (uiHandler != null) {
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                actionPending = false;
                            }
                        }, 400L);
                    }
                    if (finishOnExit) {
                        if (!isFinishing()) { finish(); }
                    } else if (memoryBoostPage != null) {
                        memoryBoostPage.startBoost();
                    }
                }

                // Logged on every bottom-button click, including debounced ones, tagged with the
                // trackId that onStart sets.
                Bundle arguments = new Bundle();
                arguments.putString("name_s", "Time");
                arguments.putString("container_s", "Activity");
                arguments.putString("from_source_s", "PowerSavePage");
                BizLogger.getLogger("default").newEvent().trackId(trackId).log(67240565, arguments);
                break;
            default:
                break;
        }
    }

    /**
     * Selects or deselects every app of a group at once. Positions outside the groups list are
     * ignored.
     */
    public BatteryGroupViewHolder.GroupCheckListener itemCheckListener =
            new BatteryGroupViewHolder.GroupCheckListener() {
        @Override
        public final void onCheckChanged(boolean checked, int groupPosition, int groupType) {
            BatteryGroup group = null;
            if (groupPosition >= 0 && groupPosition < groups.size()) {
                group = groups.get(groupPosition);
            }
            if (group == null) { return; }

            // selectedApps is cleared before the branch: checking refills it from allApps without
            // duplicates, and unchecking leaves it empty.
            if (group.selectedApps != null) { group.selectedApps.clear(); }

            if (checked) {
                synchronized (dataLock) {
                    // selectedProcesses is a set, so adding a group that overlaps earlier
                    // selections does not inflate the count on the button.
                    selectedProcesses.addAll(group.allApps);
                }
                if (group.selectedApps != null) { group.selectedApps.addAll(group.allApps); }

                switch (groupType) {
                    case 0:
                        StatsReporter.report(getApplicationContext(), 10561, 1);
                        break;
                    case 1:
                        StatsReporter.report(getApplicationContext(), 10563, 1);
                        break;
                    case 2:
                        StatsReporter.report(getApplicationContext(), 10562, 1);
                        break;
                    default:
                        break;
                }
            } else {
                synchronized (dataLock) {
                    selectedProcesses.removeAll(group.allApps);
                }
                switch (groupType) {
                    case 0:
                        StatsReporter.report(getApplicationContext(), 10564, 1);
                        break;
                    case 1:
                        StatsReporter.report(getApplicationContext(), 10564, 1);
                        break;
                    case 2:
                        StatsReporter.report(getApplicationContext(), 10565, 1);
                        break;
                    default:
                        break;
                }
            }

            updateBottomButtonAndList();
        }
    };

    /**
     * Toggles one app inside a child row. It updates the group's selectedApps, the shared
     * selection set, the app's checked flag and the loader's checkedByType map, then refreshes the
     * UI.
     */
    public BatteryChildIconsHolder.ChildClickListener processClickListener =
            new BatteryChildIconsHolder.ChildClickListener() {
        @Override
        public final void onItemClick(BatteryChildItem itemGroup, int groupPosition, int itemPosition) {
            if (itemGroup != null && itemGroup.apps != null) {
                // groupType stays -1 when the group position is out of range or the group is null;
                // it also keys checkedByType below.
                int groupType = -1;
                if (groupPosition >= 0 && groupPosition < groups.size()) {
                    BatteryGroup group = groups.get(groupPosition);
                    if (group != null) { groupType = group.type; }
                }
                if (groupPosition >= 0 && groupPosition < groups.size()
                        && itemPosition < itemGroup.apps.size()) {
                    ProcessRunningInfo info = itemGroup.apps.get(itemPosition);

                    // The checked flag before the flip decides the direction: a checked app is
                    // removed everywhere, an unchecked one is added. The flag is inverted only
                    // after both collections are updated.
                    if (info.checked) {
                        groups.get(groupPosition).selectedApps.remove(info);
                        synchronized (dataLock) {
                            selectedProcesses.remove(info);
                        }
                        if (groupType == 0) {
                            StatsReporter.report(getApplicationContext(), 10476, 1);
                        }
                    } else {
                        groups.get(groupPosition).selectedApps.add(info);
                        synchronized (dataLock) {
                            selectedProcesses.add(info);
                        }
                        if (groupType == 1) {
                            StatsReporter.report(getApplicationContext(), 10477, 1);
                        }
                    }
                    info.checked = !info.checked;

                    if (processScanner != null) {
                        BatteryAppsLoader loader = processScanner;
                        boolean selected = info.checked;
                        // checkedByType holds one list per group type. A list is created on the
                        // first selection for that type, and the contains checks keep each app at
                        // most once.
                        List<ProcessRunningInfo> checkedList = loader.checkedByType.get(groupType);
                        if (checkedList != null) {
                            if (selected) {
                                if (!checkedList.contains(info)) {
                                    checkedList.add(info);
                                }
                            } else if (checkedList.contains(info)) {
                                checkedList.remove(info);
                            }
                        } else if (selected) {
                            List<ProcessRunningInfo> newList = new ArrayList<>();
                            newList.add(info);
                            loader.checkedByType.put(groupType, newList);
                        }
                    }

                    // Logs with the new checked state, so true means the app was just added.
                    trackProcessSelection(BatterySaverActivity.this, info.packageName, info.checked);
                    updateBottomButtonAndList();
                }
            }
        }
    };

    /**
     * Receives scan results. Callbacks are dropped if the loader now has a different listener or
     * the activity is finishing. The parameters shadow the groups and selectedProcesses fields,
     * which is why the fields are written through BatterySaverActivity.this.
     */
    private BatteryAppsLoader.LoadListener
            dataListener = new BatteryAppsLoader.LoadListener() {
        @Override
        public final void onScanFinished(List<BatteryGroup> groups, List<ProcessRunningInfo> selectedProcesses) {
            if (processScanner != null &&
                    processScanner.loadListener == this) {
                if (isFinishing()) {
                    return;
                }
                // Only the final result marks data as loaded and hides the progress bar.
                dataLoaded = true;
                // The selection is replaced, not merged, so choices made during an earlier partial
                // update are replaced by the loader's current selection.
                synchronized (dataLock) {
                    BatterySaverActivity.this.selectedProcesses.clear();
                    if (selectedProcesses != null) {
                        BatterySaverActivity.this.selectedProcesses.addAll(selectedProcesses);
                    }
                }
                BatterySaverActivity.this.groups.clear();
                BatterySaverActivity.this.groups.addAll(groups);
                updateBottomButtonAndList();
                hideProgress(BatterySaverActivity.this);
                if (uiHandler != null) {
                    uiHandler.sendEmptyMessage(MSG_REFRESH_LIST_HEADER);
                }
            }
        }

        @Override
        public final void onScanUpdate(List<BatteryGroup> groups, List<ProcessRunningInfo> selectedProcesses,
                boolean finished) {
            if (processScanner != null &&
                    processScanner.loadListener == this) {
                if (isFinishing()) { return; }
                // Partial updates carry their own finished flag, so the bottom button can be
                // enabled by an update before onScanFinished arrives.
                dataLoaded = finished;
                synchronized (dataLock) {
                    BatterySaverActivity.this.selectedProcesses.clear();
                    if (selectedProcesses != null) {
                        BatterySaverActivity.this.selectedProcesses.addAll(selectedProcesses);
                    }
                }
                BatterySaverActivity.this.groups.clear();
                BatterySaverActivity.this.groups.addAll(groups);
                updateBottomButtonAndList();
                if (uiHandler != null) {
                    uiHandler.sendEmptyMessage(MSG_REFRESH_LIST_HEADER);
                }
                // Only called on partial updates; its return value is not stored.
                checkAccessibilityService(BatterySaverActivity.this);
            }
        }
    };

    /**
     * Picks a header status from the battery level and the groups. Below 20% gives 4 when a type-0
     * group exists, else 5. At 20% or more, no groups gives 3, a type-0 group gives 0, otherwise
     * 2. For example, level 15 with a type-0 group gives 4; level 80 with only type-2 groups gives
     * 2.
     */
    static void updateHeaderStatus(BatterySaverActivity activity) {
        boolean noGroup = activity.groups.isEmpty();
        boolean hasGroup = false;
        for (BatteryGroup group : activity.groups) {
            if (group.type == 0) {
                hasGroup = true;
                break;
            }
        }

        BatteryUtils.BatteryInfo info =
                BatteryUtils.getBatteryInfo(activity.getApplicationContext());
        // Missing battery info counts as not low. The threshold 20 matches the "20%" placed into
        // the low-battery titles below.
        boolean lowBattery = info != null && info.level < 20;
        int status;
        if (lowBattery) {
            status = noGroup || !hasGroup ? 5 : 4;
        } else if (noGroup) {
            status = 3;
        } else if (hasGroup) {
            status = 0;
        } else {
            status = 2;
        }
        BatteryHeaderView header = activity.headerView;
        if (header != null) {
            header.status = status;
            String title = null;
            String desc;
            // The icon defaults to the "good" drawable. The default branch sets it to 0, which
            // hides the icon view further down.
            int icon = com.hermes.superb.oem.R.drawable.img_battery_status_good;
            switch (status) {
                case 0:
                    title = header.getResources().getString(com.hermes.superb.oem.R.string.string_battery_status_high);
                    desc = header.getResources()
                            .getString(com.hermes.superb.oem.R.string.string_battery_freeze_app_save_power);
                    StatsReporter.report(header.getContext(), 10472, 1);
                    icon = com.hermes.superb.oem.R.drawable.img_battery_status_high;
                    break;
                case 1:
                    title = header.getResources().getString(com.hermes.superb.oem.R.string.string_battery_status_good);
                    desc = header.getResources().getString(com.hermes.superb.oem.R.string.string_battery_can_improve);
                    StatsReporter.report(header.getContext(), 10473, 1);
                    break;
                case 2:
                    title = header.getResources().getString(com.hermes.superb.oem.R.string.string_battery_status_good);
                    StatsReporter.report(header.getContext(), 10473, 1);
                    StatsReporter.report(header.getContext(), 10478, 1);
                    desc = null;
                    break;
                case 3:
                    title = header.getResources().getString(com.hermes.superb.oem.R.string.string_battery_status_nice);
                    StatsReporter.report(header.getContext(), 10475, 1);
                    desc = null;
                    break;
                case 4:
                    title = String.format(Locale.US,
                            header.getResources().getString(com.hermes.superb.oem.R.string.string_battery_status_low),
                            "20%");
                    desc = header.getResources()
                            .getString(com.hermes.superb.oem.R.string.string_battery_freeze_app_save_power);
                    StatsReporter.report(header.getContext(), 10474, 1);
                    icon = com.hermes.superb.oem.R.drawable.img_battery_status_high;
                    break;
                case 5:
                    title = String.format(Locale.US,
                            header.getResources().getString(com.hermes.superb.oem.R.string.string_battery_status_low),
                            "20%");
                    desc = header.getResources().getString(com.hermes.superb.oem.R.string.string_battery_has_improve);
                    StatsReporter.report(header.getContext(), 10474, 1);
                    icon = com.hermes.superb.oem.R.drawable.img_battery_status_high;
                    break;
                default:
                    desc = null;
                    icon = 0;
                    break;
            }
            // An empty or null title or description hides its view instead of showing blank text.
            if (header.statusText != null) {
                if (!TextUtils.isEmpty(title)) {
                    header.statusText.setVisibility(View.VISIBLE);
                    header.statusText.setText(title);
                } else {
                    header.statusText.setVisibility(View.GONE);
                }
            }
            if (header.descText != null) {
                if (!TextUtils.isEmpty(desc)) {
                    header.descText.setVisibility(View.VISIBLE);
                    header.descText.setText(desc);
                } else {
                    header.descText.setVisibility(View.GONE);
                }
            }
            // A non-zero icon is shown and the method returns; only icon 0 reaches the line that
            // hides it.
            if (header.statusIcon != null) {
                if (icon != 0) {
                    header.statusIcon.setVisibility(View.VISIBLE);
                    header.statusIcon.setImageResource(icon);
                    return;
                }
                header.statusIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The three ad listeners only log and report stats. startFreeze passes all three for placement
     * 304, and onDestroy detaches them from the ad objects of that same placement.
     */
    AdsListener interstitialAdsListener = new AdsListener() {
        @Override
        public final void onLoaded() {
            Log.v("ValdeZaActivity",
                    "loadAds: real start, " +
                    "result type(TYPE_RESULT_BATTERY)" + 304 +
                    ", ads type:InterstitialAds");
        }

        @Override
        public final void onResult(boolean success) {
            Log.v("ValdeZaActivity",
                    "loadAds: End, " + success + ", ads type:InterstitialAds");
        }
    };

    AdsListener adsLoaderListener = new AdsListener() {
        @Override
        public final void onLoaded() {
            Log.v("ValdeZaActivity",
                "loadAds: real start, " +
                "result type(TYPE_RESULT_BATTERY)" + 304 +
                ", ads type:AdsLoader");
            StatsReporter.report(
                getApplicationContext(), 10491, 1);
        }

        @Override
        public final void onResult(boolean success) {
            Log.v("ValdeZaActivity",
                "loadAds: End, " + success + ", ads type:AdsLoader");
        }
    };

    AdsListener bigAdsListener = new AdsListener() {
        @Override
        public final void onLoaded() {
            StatsReporter.report(
                    getApplicationContext(), 10492, 1);
            Log.v("ValdeZaActivity",
                "loadAds: real start, " +
                "result type(TYPE_RESULT_BATTERY)" + 304 +
                ", ads type:BigAdsLoader");
        }

        @Override
        public final void onResult(boolean success) {
            Log.v("ValdeZaActivity",
                "loadAds: End, " + success + ", ads type:BigAdsLoader");
        }
    };

    /**
     * Action this activity waits for after sending the user to accessibility settings.
     */
    public static final String BROADCAST_ACCESSIBILITY_ENABLED =
            "BROADCAST_ACCESSIBILITY_ENABLED";

    /**
     * Registered in the dialog's onConfirm. On the matching action it stops listening, marks
     * freeze and permission as granted, and starts the freeze; other actions are ignored.
     */
    BroadcastReceiver accessibilityReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null &&
                    BROADCAST_ACCESSIBILITY_ENABLED.equals(intent.getAction())) {
                unregisterAccessibilityReceiver();
                StatsReporter.report(
                        getApplicationContext(), 10486, 1);
                freezeEnabled = true;
                onFreezeStateChanged();
                accessibilityGranted = true;
                startFreeze();
            }
        }
    };

    /**
     * The flag guards against a second unregister, and any exception from unregisterReceiver is
     * swallowed. onResume also calls this, so the receiver only listens while another screen, such
     * as the settings opened by onConfirm, is in front.
     */
    private void unregisterAccessibilityReceiver() {
        if (accessibilityReceiverRegistered) {
            accessibilityReceiverRegistered = false;
            try {
                unregisterReceiver(accessibilityReceiver);
            } catch (Exception e) {}
        }
    }

    private static void onFreezeStateChanged() {}

    /**
     * Static helper that posts MSG_HIDE_PROGRESS through the activity's handler.
     */
    static void hideProgress(BatterySaverActivity activity) {
        if (activity.uiHandler != null) {
            activity.uiHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
        }
    }

    static void checkAccessibilityService(BatterySaverActivity activity) {
        if (AccessibilityChecker.isAvailable()) {
            AccessibilityChecker.isAccessibilityEnabled(activity.getApplicationContext());
        }
    }

    /**
     * 0 for the normal guide dialog and 1 for the forced variant. It is reset on each show and
     * read by onConfirm to label the event.
     */
    int accessibilityMode = 0;

    /**
     * Dismisses any shown copy first, then builds the dialog and its fixed texts only on first
     * use. It then picks normal or forced mode from a remote property and the group types the
     * loader found. It relies on processScanner, which onCreate creates.
     */
    private void showAccessibilityDialog() {
        StatsReporter.report(getApplicationContext(), 10483, 1);
        LauncherEventLogger.logShow(
                "Dialog Power Accessibility Guide",
                "Dialog", "PowerSavePage");
        DialogUtils.dismiss(accessibilityDialog);
        if (accessibilityDialog == null) {
            accessibilityDialog = new GuideDialog(this);
            accessibilityDialog.listener = accessibilityDialogListener;
            String title = getString(com.hermes.superb.oem.R.string.string_battery_access_dialog_title);
            if (accessibilityDialog.titleText != null) {
                accessibilityDialog.titleText.setText(title);
            }
            String cancelText = getString(com.hermes.superb.oem.R.string.string_boost_dialog_btn_cancel_do_it_next);
            if (accessibilityDialog.negativeButton != null) {
                accessibilityDialog.negativeButton.setText(cancelText);
            }
            String okText = getString(com.ui.lib.R.string.applock_gp_reset_dialog_ok);
            if (accessibilityDialog.positiveButton != null) {
                accessibilityDialog.positiveButton.setText(okText);
            }
            if (accessibilityDialog.headerIcon != null) {
                accessibilityDialog.headerIcon.setImageResource(com.hermes.superb.oem.R.drawable.img_battery_header_icon);
            }
            if (accessibilityDialog.closeButton != null) {
                accessibilityDialog.closeButton.setImageResource(com.ui.lib.R.drawable.icon_x);
            }
            String subDesc = getString(com.hermes.superb.oem.R.string.string_battery_access_desc_two);
            if (accessibilityDialog.subDescText != null) {
                accessibilityDialog.subDescText.setText(subDesc);
            }
            if (accessibilityDialog.tipsIcon != null) {
                accessibilityDialog.tipsIcon.setImageResource(com.hermes.superb.oem.R.drawable.tips_bulb);
            }
        }
        boolean hasSafeGroup = processScanner.hasType(0);
        boolean hasGoogleGroup = processScanner.hasType(2);
        boolean hasUnsafeGroup = processScanner.hasType(1);
        // Mode 1 forces the dialog when a type-2 group exists. Mode 2 keeps it normal only when a
        // type-0 or type-1 group exists. Any other value stays normal. For example, mode 2 with
        // only type-2 groups gives the forced layout.
        int mode = PropReader.getInt(
                appContext, "common_prop.prop",
                    "battery_access_dialog_negative_btn_status", 0);
        boolean normal = true;
        if (mode == 1) {
            normal = hasGoogleGroup ? false :
                true;
        } else if (mode == 2) {
            normal = hasSafeGroup || hasUnsafeGroup;
        }
        // The forced layout hides the negative button and shows the close button and force tips
        // instead; the normal layout does the opposite.
        if (accessibilityDialog.negativeButton != null) {
            accessibilityDialog.negativeButton.setVisibility(normal ? View.VISIBLE : View.GONE);
        }
        if (accessibilityDialog.closeButton != null) {
            accessibilityDialog.closeButton.setVisibility(!normal ? View.VISIBLE : View.GONE);
        }
        if (accessibilityDialog.forceTipsView != null) {
            accessibilityDialog.forceTipsView.setVisibility(!normal ? View.VISIBLE : View.GONE);
        }
        // The forced message is formatted with the app name; the normal message is shown as is and
        // logs a popup event.
        if (!normal) {
            accessibilityDialog.setMessage(String.format(Locale.US,
                getString(com.hermes.superb.oem.R.string.string_battery_access_desc_one),
                    getString(com.ui.lib.R.string.app_name)));
        } else {
            LauncherEventLogger.logEvent("PowerSavePage", "AccessibilityPopup", null);
            accessibilityDialog.setMessage(
                getString(com.hermes.superb.oem.R.string.string_battery_access_dialog_desc));
        }

        accessibilityMode = 0;

        if (!normal) {
            accessibilityMode = 1;
            LauncherEventLogger.logEvent("PowerSavePage", "ForceAccessibilityPopup", null);
            StatsReporter.report(appContext, 10508, 1);
        }
        DialogUtils.show(accessibilityDialog);
    }

    GuideDialog.Listener accessibilityDialogListener =
            new GuideDialog.Listener() {
        @Override
        public final void onConfirm() {
            // When accessibility is off but available, the receiver is registered once and
            // settings are opened. The freeze then waits for BROADCAST_ACCESSIBILITY_ENABLED
            // rather than starting here.
            if (!AccessibilityChecker.isAccessibilityEnabled(
                    BatterySaverActivity.this) && AccessibilityChecker.isAvailable()) {
                if (!accessibilityReceiverRegistered) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(BROADCAST_ACCESSIBILITY_ENABLED);
                    registerReceiver(accessibilityReceiver, filter);
                    accessibilityReceiverRegistered = true;
                }
                accessibilityPopupShown = true;
                AccessibilityChecker.openSettings(BatterySaverActivity.this);
                StatsReporter.report(appContext, 10003, 1);
            }

            if (accessibilityMode == 0) {
                LauncherEventLogger.logEvent("Freeze", "Enable", "AccessibilityPopup");
            } else {
                LauncherEventLogger.logEvent("Freeze", "Enable", "ForceAccessibilityPopup");
            }
            StatsReporter.report(getApplicationContext(), 10484, 1);
        }

        // Declining still freezes, with accessibilityGranted left as it was, which is false after
        // a bottom-button click.
        @Override
        public final void onCancel() {
            startFreeze();
            LauncherEventLogger.logEvent("Freeze", "Cancel", "AccessibilityPopup");
            StatsReporter.report(
                    getApplicationContext(), 10485, 1);
        }

        // Closing only dismisses the dialog; no freeze is started.
        @Override
        public final void onClose() {
            LauncherEventLogger.logEvent("Freeze", "Cancel", "ForceAccessibilityPopup");
            DialogUtils.dismiss(accessibilityDialog);
        }
    };

    /**
     * Dismisses the guide dialog, and returns early while a task runs or nothing is selected. It
     * then preloads result-page ads, snapshots the selection, builds a clean listener and enqueues
     * the task on the cleaner's queue, starting its worker if idle.
     */
    private void startFreeze() {
        DialogUtils.dismiss(accessibilityDialog);

        if (boostRunning || selectedProcesses.isEmpty()) { return; }

        Log.v("ValdeZaActivity", "loadAds: start");
        ResultAdsLoader.load(
                getApplicationContext(),
                304, interstitialAdsListener, adsLoaderListener, bigAdsListener);

        // Snapshots the set under dataLock so that later taps do not change a running task. The
        // package list is built from the same copy, so its order matches the index mapping used in
        // onProgress.
        final List<ProcessRunningInfo> processesCopy = new ArrayList<>();
        synchronized (dataLock) {
            processesCopy.addAll(this.selectedProcesses);
        }
        List<String> processes = new ArrayList<>();
        for (ProcessRunningInfo processRunningInfo : processesCopy) {
            processes.add(processRunningInfo.packageName);
        }
        ProcessCleaner cleaner =
            new ProcessCleaner(appContext);
        ProcessCleaner.Listener cleanListener = new ProcessCleaner.Listener(appContext) {
            // State for one task: start time for the duration log, the app being processed, the
            // summed saved minutes, and the task, whose callback is detached when it ends.
            private long startTime = -1L;
            private ProcessRunningInfo currentProcess;
            private int freedMemory;
            private CleanTaskQueue.CleanTask pendingTask;

            @Override
            public final void onStart(CleanTaskQueue.CleanTask task,
                               List<String> selectedProcessNames) {
                // Hands the loader's savedMinutes map and the permission flag to the float window
                // if one exists. It marks a boost as running and resets stored progress to -1.
                super.onStart(task, selectedProcessNames);
                pendingTask = task;
                freedMemory = 0;
                Map<String, Integer> processMemory =
                    processScanner.savedMinutes;
                if (this.floatWindow != null) {
                    this.floatWindow.minutesMap = processMemory;
                }
                boolean granted = accessibilityGranted;
                if (this.floatWindow != null) {
                    BoostFloatWindow window = this.floatWindow;
                    if (window.boostView != null) {
                        window.boostView.setHasAccessibilityPermission(granted);
                    }
                }
                boostRunning = true;
                BoostProgressStore.setProgress(appContext, -1.0F);
                startTime = SystemClock.elapsedRealtime();
            }

            // Relaunches this activity with the summed minutes, which handleMinutesExtended turns
            // into the result page. The task's callback is then cleared and the duration logged.
            @Override
            public final void onComplete() {
                super.onComplete();
                boostRunning = false;
                relaunchWithResult(freedMemory);
                if (pendingTask != null) {
                    pendingTask.callback = null;
                }
                boolean accessibilityEnabled =
                        AccessibilityChecker.isAccessibilityEnabled(getApplicationContext());
                LauncherEventLogger.logBoostResult(appContext, "complete",
                        accessibilityEnabled && AccessibilityChecker.isServiceRunning(),
                        accessibilityEnabled,
                        SystemClock.elapsedRealtime() - startTime,
                        "freeze");
            }

            @Override
            public final void onCancel(String task, int currentIndex, int totalCount, List<String> processes,
                    boolean shouldShowNotification) {
                super.onCancel(task, currentIndex, totalCount, processes, shouldShowNotification);
                boolean accessibilityEnabled =
                        AccessibilityChecker.isAccessibilityEnabled(getApplicationContext());
                LauncherEventLogger.logBoostResult(appContext, "cancel",
                        accessibilityEnabled && AccessibilityChecker.isServiceRunning(),
                        accessibilityEnabled,
                        SystemClock.elapsedRealtime() - startTime,
                        "freeze");
                boostRunning = false;

                // Only when no notification is to be shown: with minutes saved, the result route
                // is used as on completion; with none, the activity is relaunched with null
                // arguments, so handleMinutesExtended finds no extra and the list reloads.
                if (!shouldShowNotification) {
                    if (freedMemory > 0) {
                        relaunchWithResult(freedMemory);
                    } else {
                        BoostHomeRouter.relaunch(
                                BatterySaverActivity.this, new ComponentName(
                                getApplicationContext(), BatterySaverActivity.class), null
                        );
                    }
                }
                if (pendingTask != null) {
                    pendingTask.callback = null;
                }
            }

            @Override
            public final void onProgress(String task, int currentIndex, int progress, List<String> processes) {
                super.onProgress(task, currentIndex, progress, processes);
                // currentIndex counts from 1, so index 1 maps to processesCopy[0]; out-of-range
                // values keep the previous currentProcess.
                int processIndex = currentIndex - 1;
                if (processIndex >= 0 && processIndex < processesCopy.size()) {
                    currentProcess = processesCopy.get(processIndex);
                }
            }

            @Override
            public final void onPackageFrozen(String task) {
                super.onPackageFrozen(task);
                // Despite its name, freedMemory sums savedMinutes values keyed by the frozen task
                // name. For example, two apps worth 5 and 7 minutes give 12, which later becomes
                // EXTRA_MINUTES_EXTENDED.
                freedMemory +=
                        processScanner
                        .savedMinutes.get(task).intValue();
                // Records the app last set by onProgress, one database row per frozen package.
                if (currentProcess != null) {
                    saveBoostRecord(currentProcess);
                }
            }

            @Override
            public final void onStop() {
                super.onStop();
            }
        };
        // Adds the task directly to the cleaner's queue while holding the lock on its task list.
        // An equal task already queued is not added twice, and a null package list becomes an
        // empty list before queuing.
        CleanTaskQueue queue = cleaner.taskQueue;
        CleanTaskQueue.CleanTask task =
            CleanTaskQueue.CleanTask.create(processes, cleanListener);
        synchronized (queue.tasks) {
            if (!queue.tasks.contains(task)) {
                if (task.packageNames == null) {
                    task.packageNames = Collections.EMPTY_LIST;
                }
                queue.tasks.add(task);
            }
        }
        // running is set before the worker starts, so a later call that finds the queue running
        // only enqueues and never starts a second worker.
        if (!queue.running) {
            queue.running = true;
            queue.workerThread = new CleanTaskQueue$2(queue);
            if (queue.workerThread != null) {
                queue.workerThread.start();
            }
        }
    }

    /**
     * Routes back to this activity with a bundle under the same key that handleMinutesExtended
     * reads.
     */
    private void relaunchWithResult(int minutes) {
        Bundle args = new Bundle();
        args.putInt("EXTRA_MINUTES_EXTENDED", minutes);
        BoostHomeRouter.relaunch(this,
                new ComponentName(getApplicationContext(), BatterySaverActivity.class), args);
    }

    /**
     * Stores package name, memory and the date as yyyy-MM-dd in the default time zone. A null
     * resolver skips the insert, and any failure is swallowed so a record error cannot interrupt
     * the freeze.
     */
    private void saveBoostRecord(ProcessRunningInfo info) {
        if (info != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("packageName", info.packageName);
                values.put("memory", info.memory);
                values.put("boostTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                ContentResolver resolver = getContentResolver();
                if (resolver != null) {
                    resolver.insert(BoostRecordContract.BoostRecords.CONTENT_URI, values);
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Regenerated in every onStart from the current time, so the bottom-button log is grouped per
     * visible session.
     */
    private String trackId = "";

    @Override
    public void onStart() {
        super.onStart();
        Log.v("ValdeZaActivity", "onStart: start");
        trackId = "track-" + System.currentTimeMillis();
        Log.v("ValdeZaActivity", "onStart: end");
    }

    /**
     * Copied from the "from" extra; -1 when the activity was not opened with one.
     */
    private int from = -1;

    /**
     * super is not called; the activity always finishes itself, and when opened with a positive
     * "from" value it first routes home.
     */
    @Override
    public void onBackPressed() {
        if (from > 0) {
            BoostHomeRouter.backToHome(appContext, -1);
        }
        finish();
    }

    /**
     * Returning to the foreground stops waiting for the accessibility broadcast.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.v("ValdeZaActivity", "onResume: start");
        unregisterAccessibilityReceiver();
        Log.v("ValdeZaActivity", "onResume: end");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v("ValdeZaActivity", "onPause: start");
        Log.v("ValdeZaActivity", "onPause: end");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v("ValdeZaActivity", "onStop: start");
        Log.v("ValdeZaActivity", "onStop: end");
    }

    /**
     * Pending messages and Runnables are removed so that no handler case touches views after
     * destruction. The icon loader, the package receiver and the ad listeners registered for
     * placement 304 are then released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("ValdeZaActivity", "onDestroy: start");
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        unregisterAccessibilityReceiver();
        AppIconLoader.getInstance(appContext).release();
        if (appContext != null) {
            if (packageReceiver != null) {
                try { appContext.unregisterReceiver(packageReceiver); }
                catch (Exception e) {}
            }
        }
        AdFactory.getAd(getApplicationContext(), 304).removeListener(adsLoaderListener);
        AdFactory.getFallbackAd(getApplicationContext(), 304).removeListener(bigAdsListener);
        InterstitialAdsLoader.getInstance(getApplicationContext(), 304).removeListener(interstitialAdsListener);
        Log.v("ValdeZaActivity", "onDestroy: end");
    }

    /**
     * Empty or null package names are skipped; otherwise an Add or Remove item event is logged
     * from the new selected state.
     */
    static void trackProcessSelection(BatterySaverActivity activity, String pkg, boolean selected) {
        if (!TextUtils.isEmpty(pkg)) {
            activity.getApplicationContext();
            LauncherEventLogger.logItemEvent("Power Saver",
                    selected ? "Add" : "Remove",
                    pkg, "PowerSavePage");
        }
    }
}
