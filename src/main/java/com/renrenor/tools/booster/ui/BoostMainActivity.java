/*
 * Drives the one-tap memory boost screen. On Android O and later it first requires usage access
 * and an enabled accessibility service; without them it hands off to BoostMemoryActivity and
 * finishes. onCreate builds the list adapter, the BoostController and a ProcessScanner, and scan
 * results fill the shared processGroups list. Most view changes are sent as WHAT_* messages to the
 * handler, so they run one after another on the main thread. A memory-percent count-up runs
 * alongside the scan, and the size reveal starts only once both are done. A boost passes the
 * adapter's selected processes to BoostController with a RocketBoostCallback, which ends on the
 * result page.
 */
package com.renrenor.tools.booster.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.image.AppIconLoader;
import com.android.commonlib.imageloader.cache.IconCache;
import com.android.commonlib.imageloader.cache.IconCacheBase;
import com.android.commonlib.utils.FormatUtils;
import com.android.commonlib.widget.expandable.StickyHeaderExpandableListView;
import com.android.commonlib.widget.expandable.model.ExpandableChild;
import com.android.commonlib.widget.expandable.model.ExpandableGroup;
import com.ui.lib.activity.CommonAccessGuideActivity;
import com.lanvavik.booster.gm.permission.UsageAccessUtils;
import com.sellelia.aar.applock.share.AppLockShare;
import com.lib.ads.AdsListener;
import com.renrenor.global.utils.PrefUtils;
import com.renrenor.launcher.stats.StatsReporter;
import com.renrenor.launcher.stats.event.LauncherEventLogger;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.behavior.BehaviorReporter;
import com.renrenor.tools.booster.dialog.BoostDialog;
import com.renrenor.tools.booster.model.ItemCheckListener;
import com.renrenor.tools.booster.model.ItemClickListener;
import com.renrenor.tools.booster.model.ProcessGroup;
import com.renrenor.tools.booster.model.adapter.BoostListAdapter;
import com.renrenor.tools.booster.service.BaseMainService;
import com.renrenor.tools.booster.utils.ActivityTracker;
import com.renrenor.tools.booster.utils.AdLoader;
import com.android.commonlib.utils.DialogUtils;
import com.renrenor.tools.booster.utils.SettingsLauncher;
import com.renrenor.tools.booster.whitelist.UserWhiteListActivity;
import com.pexa.accessibility.monitor.AccessibilityChecker;
import com.pexa.taskmanager.processclear.ProcessRunningInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 加速一键清理主页面
 */
public class BoostMainActivity extends ProcessBaseActivity implements View.OnClickListener {
    // ==constants==
    static final int WHAT_SCANNED_GROUPS = 1;
    private static final int WHAT_TOGGLE_BOOST_BUTTON = 2;
    private static final int WHAT_PERCENT = 3;
    private static final int WHAT_MEM_UNIT_VISIBILITY = 4;
    private static final int WHAT_START_MEMORY_ANIMATION = 5;
    private static final int WHAT_START_LOADING_ANIMATION = 6;
    private static final int WHAT_CANCEL_LOADING_ANIMATION = 7;
    private static final int WHAT_EXPEND_GROUPS = 8;
    private static final int WHAT_FREE_APP_LIST = 9;
    private static final int WHAT_DISMISS_DIALOG = 10;
    private static final int WHAT_UPDATE_ACCESSIBILITY_STATE = 11;
    private static final int WHAT_SAVE_ROOT_PERMISSION_STATE = 12;
    private static final int WHAT_SHOW_ROOT_DIALOG = 13;

    /**
     * Request code for the accessibility settings screen launched by requestAccessibility.
     * onActivityResult acts only on REQ_WHITELIST. The return from settings is detected in
     * onResume through awaitingAccessibilityReturn.
     */
    static final int REQ_USAGEACCESS = 100;
    static final int REQ_WHITELIST = 101;
    /**
     * Action of the broadcast that accessibilityReceiver waits for. The receiver is registered for
     * it only between requestAccessibility and the next onResume.
     */
    private static final String BROADCAST_ACCESSIBILITY_ENABLED = "BROADCAST_ACCESSIBILITY_ENABLED";

    // ==listView==
    private StickyHeaderExpandableListView listView;
    // ==variables==
    Context appContext;
    /**
     * Set in onCreate. Its callback decides between the accessibility guide dialog and an
     * immediate boost once startBoost is called from the boost button.
     */
    BoostController boostController;
    private ObjectAnimator translationAnimator;
    private ObjectAnimator rotateAnimator;
    BoostListAdapter adapter;
    /**
     * Replaced only in onCreate. The scan listeners compare scanner.listener with themselves so
     * that results from a listener no longer installed are ignored.
     */
    ProcessScanner scanner;
    /**
     * One list shared by the scanner callbacks, the package-removed receiver, the whitelist result
     * and ProcessActionCallbacks. It is also handed to the adapter's constructor. Every
     * change is followed by WHAT_SCANNED_GROUPS so the list view catches up.
     */
    final List<ProcessGroup> processGroups = new ArrayList<>();
    private long totalMemory;
    /**
     * Sampled once in onCreate. RocketBoostCallback passes it to BoostServiceHelper.updateMemory
     * when a boost finishes.
     */
    long availableMemory;
    /**
     * Number part and unit part of the formatted selected size. They are split in onScanFinished
     * and shown by the WHAT_START_MEMORY_ANIMATION step.
     */
    String sizeValue;
    String sizeUnit;
    /**
     * True from RocketBoostCallback.onBoostStart until the boost finishes or is canceled. Every
     * code path that starts a boost checks it first, so two boosts cannot overlap.
     */
    boolean boosting = false;
    /**
     * Created on the main thread, so every message is handled there. onDestroy sets it to null,
     * and each sender checks for null, so callbacks that arrive after destroy send nothing.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                // The first message attaches the adapter to the list view. Later messages push
                // processGroups into the adapter again and redraw it. Either way the summary line
                // and the boost button then follow the adapter's current selection.
                case WHAT_SCANNED_GROUPS:
                    if (!groupsInitialized) {
                        groupsInitialized = true;
                        if (listView != null) {
                            listView.setOnGroupClickListener(adapter);
                            listView.setAdapter(adapter, adapter);
                        }
                    } else {
                        adapter.setGroups(processGroups);
                        adapter.notifyDataSetChanged();
                    }
                    if (typeTextView != null) {
                        String summary;
                        // The activity's selectedSize comes from the scan, but the text shows
                        // adapter.selectedSize, multiplied by 1024 before formatting. When the
                        // scan found nothing to free, the text shows the selected count instead.
                        if (selectedSize > 0L) {
                            String size = FormatUtils.formatSize(adapter.selectedSize * 1024L);
                            summary = getString(R.string.string_boost_main_selected) + size;
                        } else {
                            summary = String.format(Locale.US, getString(R.string.boost_add_whitelist_summary2),
                                    String.valueOf(adapter.getSelectedCount()));
                        }
                        typeTextView.setText(summary);
                    }
                    // The button slides only when its visibility disagrees with the selection.
                    // This keeps repeated refreshes from restarting the slide animation.
                    if (boostButtonImage != null) {
                        if (!adapter.hasSelection()) {
                            if (boostButtonImage.getVisibility() == View.VISIBLE) {
                                toggleBoostButton(false);
                            }
                        } else if (boostButtonImage.getVisibility() == View.GONE) {
                            toggleBoostButton(true);
                        }
                    }
                    break;
                case WHAT_TOGGLE_BOOST_BUTTON: {
                    boolean show = (Boolean) message.obj;
                    if (boostButtonImage == null) {
                        break;
                    }
                    // Animator.cancel also calls the old animator's end listener, so its follow-up
                    // toggle check still runs before the new slide begins.
                    if (translationAnimator != null) {
                        translationAnimator.cancel();
                        translationAnimator = null;
                    }
                    // Show slides the button up from 360 px below its place in 300 ms. Hide slides
                    // it down 360 px in 200 ms and then sets it to GONE.
                    if (show) {
                        boostButtonImage.setVisibility(View.VISIBLE);
                        translationAnimator = ObjectAnimator.ofFloat(boostButtonImage, "translationY",
                                new float[]{360.0F, 0.0F}).setDuration(300L);
                        translationAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationEnd(Animator animator) {
                                boostButtonImage.clearAnimation();
                                translationAnimator = null;
                                // The selection may have changed during the slide. If the scan is
                                // done and nothing is selected any more, the button is slid back
                                // out at once.
                                if (resultReady && !adapter.hasSelection()) {
                                    toggleBoostButton(false);
                                }
                            }
                        });
                        translationAnimator.start();
                    } else {
                        boostButtonImage.setVisibility(View.VISIBLE);
                        translationAnimator = ObjectAnimator.ofFloat(boostButtonImage, "translationY",
                                new float[]{0.0F, 360.0F}).setDuration(200L);
                        translationAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationEnd(Animator animator) {
                                boostButtonImage.clearAnimation();
                                translationAnimator = null;
                                boostButtonImage.setVisibility(View.GONE);
                                // Mirrors the show case: once the button is hidden, a selection
                                // that reappeared during the slide brings it straight back.
                                if (resultReady && adapter.hasSelection()) {
                                    toggleBoostButton(true);
                                }
                            }
                        });
                        translationAnimator.start();
                    }
                    break;
                }
                case WHAT_PERCENT:
                    if (sizeTextView != null) {
                        sizeTextView.setText((String) message.obj);
                    }
                    break;
                case WHAT_MEM_UNIT_VISIBILITY:
                    if (unitTextView != null) {
                        unitTextView.setVisibility(message.arg1);
                    }
                    break;
                case WHAT_START_MEMORY_ANIMATION: {
                    // The pivot is the left edge, so the memory block shrinks toward the left to
                    // zero, swaps in sizeValue and sizeUnit, and then grows back to full size.
                    memoryParentLayout.setPivotX(0.0F);
                    AnimatorSet hideSet = new AnimatorSet();
                    hideSet.playTogether(
                            ObjectAnimator.ofFloat(memoryParentLayout, View.SCALE_X, new float[]{1.0F, 0.0F}),
                            ObjectAnimator.ofFloat(memoryParentLayout, View.SCALE_Y, new float[]{1.0F, 0.0F}));
                    hideSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animator) {
                            sizeTextView.setText(sizeValue);
                            unitTextView.setText(sizeUnit);
                            unitTextView.setVisibility(View.VISIBLE);
                            AnimatorSet showSet = new AnimatorSet();
                            showSet.playTogether(
                                    ObjectAnimator.ofFloat(memoryParentLayout, View.SCALE_X, new float[]{0.0F, 1.0F}),
                                    ObjectAnimator.ofFloat(memoryParentLayout, View.SCALE_Y, new float[]{0.0F, 1.0F}));
                            showSet.start();
                        }
                    });
                    hideSet.start();
                    break;
                }
                // The spinner turns counter-clockwise, one turn per second, with no end. It is
                // built again only after WHAT_CANCEL_LOADING_ANIMATION has cleared it.
                case WHAT_START_LOADING_ANIMATION:
                    loadingImage.setVisibility(View.VISIBLE);
                    if (rotateAnimator == null) {
                        rotateAnimator = ObjectAnimator.ofFloat(loadingImage, "rotation",
                                new float[]{0.0F, -360.0F}).setDuration(1000L);
                        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    }
                    rotateAnimator.start();
                    break;
                // Sent when the scan finishes and on every onPause. Nothing shown restarts the
                // spinner on resume.
                case WHAT_CANCEL_LOADING_ANIMATION:
                    if (rotateAnimator != null) {
                        rotateAnimator.cancel();
                        rotateAnimator = null;
                    }
                    if (loadingImage != null) {
                        loadingImage.setVisibility(View.GONE);
                    }
                    break;
                // Sent after each group update, so newly loaded groups appear opened.
                case WHAT_EXPEND_GROUPS:
                    if (listView != null) {
                        listView.expandAllGroups();
                    }
                    break;
                // Carries the package name that the adapter reports through onPackageClicked.
                case WHAT_FREE_APP_LIST: {
                    String pkg = (String) message.obj;
                    handleAppMessage(getApplicationContext(), pkg);
                    break;
                }
                case WHAT_DISMISS_DIALOG:
                    if (rootDialog != null && rootDialog.isShowing()) {
                        DialogUtils.dismissDialog(rootDialog);
                    }
                    break;
                // A true Boolean in obj forces the enabled state. Otherwise the state counts as
                // enabled only when the checker reports it both enabled and supported. The first
                // type 2 group's tick then follows the result.
                case WHAT_UPDATE_ACCESSIBILITY_STATE: {
                    boolean enabled = AccessibilityChecker.isEnabled(getApplicationContext());
                    boolean supported = AccessibilityChecker.isSupported();
                    accessibilityEnabled = ((Boolean) message.obj) || (enabled && supported);
                    updateActivatedGroupState();
                    break;
                }
                // Saves the Boolean in obj under "sp_key_is_open_root_permission" in PrefUtils.
                case WHAT_SAVE_ROOT_PERMISSION_STATE: {
                    boolean opened = (Boolean) message.obj;
                    PrefUtils.putBoolean(getApplicationContext(), "sp_key_is_open_root_permission", opened);
                    break;
                }
                case WHAT_SHOW_ROOT_DIALOG:
                    showRootDialog();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set when the permission dialog is opened from a tap on a type 2 group or item.
     * UsagePermissionCallbacks clears it when that dialog is dismissed. While it is set, the
     * accessibility broadcast restarts this page instead of boosting.
     */
    boolean pendingAccessibilityCheck;// 选中场景权限检测
    /**
     * Int extra "caller", -1 when absent. A value above 0 sends backToHome=false to the result
     * page. A value below 0 lets onBackPressed route through BoostHomeRouter.
     */
    int caller = -1;
    /**
     * Set for 400 ms after a boost-button tap, so a second tap in that time is ignored.
     */
    boolean boostClicked = false;
    /**
     * Makes sure setAdapter runs once. Every later refresh only updates the adapter's data.
     */
    private boolean groupsInitialized;
    private boolean finishAfterBoost = false;
    /**
     * True only after the accessibility settings screen was launched without an exception. The
     * next onResume records whether access was granted and then clears it.
     */
    private boolean awaitingAccessibilityReturn = false;
    /**
     * Keeps register and unregister of accessibilityReceiver balanced, so the receiver is never
     * registered twice and never unregistered while not registered.
     */
    private boolean accessibilityReceiverRegistered = false;
    /**
     * Read by the adapter's listeners to decide whether type 2 groups can be touched. It is
     * refreshed in onResume and set to true by the accessibility broadcast.
     */
    boolean accessibilityEnabled;
    // animation
    private TextView sizeTextView;
    private TextView unitTextView;
    private TextView typeTextView;
    /**
     * Set once the scan has found memory to free. It stops the percent count-up and, together with
     * animationFinished, lets the size reveal start.
     */
    boolean resultReady = false;
    /**
     * Set when the percent count-up ends. The size reveal starts from whichever of the count-up
     * and the scan finishes second.
     */
    boolean animationFinished = false;
    // loading
    private ImageView loadingImage;
    ContentResolver contentResolver;
    private boolean fromHomePage = false;
    // image loader
    AppIconLoader iconLoader;
    // icon cache
    IconCacheBase iconCache;
    private RelativeLayout memoryParentLayout;
    private RelativeLayout upLayout;
    private ImageView boostButtonImage;
    private ImageView whitelistButton;
    private ImageView backButton;
    private ImageView boostImage;
    // 应用卸载时，广播监听
    private BroadcastReceiver packageRemovedReceiver;

    /**
     * Built once, on the first showRootDialog call, and reused after that. WHAT_DISMISS_DIALOG
     * closes it.
     */
    private BoostDialog rootDialog;
    /**
     * Selected memory reported by the last scan. Only values above 0 choose the size summary and
     * the size reveal.
     */
    long selectedSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both checks return before setContentView, so no views, adapter, scanner or receiver are
        // set up on this path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!UsageAccessUtils.hasUsageAccess(getApplicationContext())) {
                BoostMemoryActivity.launch(this);
                finish();
                return;
            }
            if (!AccessibilityChecker.isEnabled(getApplicationContext())) {
                BoostMemoryActivity.launch(this);
                finish();
                return;
            }
        }
        setContentView(R.layout.boost_main);

        appContext = getApplicationContext();
        iconLoader = AppIconLoader.getInstance(appContext);
        iconCache = new IconCache();

        contentResolver = getContentResolver();

        // The "extra_from" value is stored in fromHomePage. onBackPressed reads the separate
        // "isFromHomePage" extra instead.
        Intent args = getIntent();
        if (args != null) {
            caller = args.getIntExtra("caller", -1);
            fromHomePage = args.getBooleanExtra("extra_from", false);
        }

        // 加载控件
        listView = findViewById(R.id.boost_main_sticky_header_expandable_list_view);
        memoryParentLayout = findViewById(R.id.boost_main_layout_up_memory_parent);
        upLayout = findViewById(R.id.boost_main_layout_up_layout);
        sizeTextView = findViewById(R.id.boost_main_layout_up_textview_size);
        unitTextView = findViewById(R.id.boost_main_layout_up_textview_unit);
        typeTextView = findViewById(R.id.boost_main_layout_up_textview_type);
        boostButtonImage = findViewById(R.id.boost_main_image_boost_start);
        whitelistButton = findViewById(R.id.boost_main_layout_up_btn_whitelist);
        backButton = findViewById(R.id.boost_main_layout_up_layout_back);
        loadingImage = findViewById(R.id.boost_main_progress_loading);
        boostImage = findViewById(R.id.boost_main_layout_up_boost_image);

        // 监听
        boostButtonImage.setOnClickListener(this);
        whitelistButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // init listeners
        if (adapter == null) {
            // The adapter shares processGroups with the activity, so changes to that list appear
            // after the next WHAT_SCANNED_GROUPS refresh.
            adapter = new BoostListAdapter(appContext, processGroups);
            // Both adapter events are sent to the handler as messages, never acted on here. A list
            // change becomes a full refresh, and a package tap becomes WHAT_FREE_APP_LIST with the
            // package name.
            adapter.listCallback = new BoostListAdapter.IAppListCallBack() {
                @Override
                public final void onListChanged() {
                    if (handler != null) {
                        handler.sendEmptyMessage(WHAT_SCANNED_GROUPS);
                    }
                }

                @Override
                public final void onPackageClicked(String pkg) {
                    if (handler != null) {
                        Message msg = Message.obtain();
                        msg.what = WHAT_FREE_APP_LIST;
                        msg.obj = pkg;
                        handler.sendMessage(msg);
                    }
                }
            };
            adapter.itemCheckListener = new ItemCheckListener() {
                @Override
                public final boolean isAccessibilityEnabled() {
                    return accessibilityEnabled;
                }

                @Override
                public final void onGroupCheckClicked(int position, boolean isChecked) {
                    // Type 2 groups cannot be toggled without accessibility; the permission dialog
                    // opens instead. Of the other types, only 0 and 2 can be toggled.
                    int groupType = adapter.getGroupType(position);
                    if (!accessibilityEnabled && groupType == 2) {
                        pendingAccessibilityCheck = true;
                        DialogUtils.showDialog(new UsagePermissionCallbacks(BoostMainActivity.this, BoostMainActivity.this).build());
                        return;
                    }
                    if (adapter != null) {
                        if (groupType == 0 || groupType == 2) {
                            // 点击自己
                            adapter.setGroupChecked(position, !isChecked);
                        }
                    }
                }
            };
            adapter.itemClickListener = new ItemClickListener() {
                @Override
                public final boolean isAccessibilityEnabled() {
                    return accessibilityEnabled;
                }

                @Override
                public final void onChildClicked(int groupPosition, int childPosition) {
                    // 判断进程类型，后台进程加速中的进程，弹出对话框提示用户进行操作。否则没有权限，进行请求
                    if (!accessibilityEnabled && adapter.getGroupType(groupPosition) == 2) {
                        pendingAccessibilityCheck = true;
                        DialogUtils.showDialog(new UsagePermissionCallbacks(BoostMainActivity.this, BoostMainActivity.this).build());
                        return;
                    }

                    // Tapping a process row opens its action dialog. The dialog keeps the group
                    // position so it can remove the row from processGroups later.
                    ExpandableChild child = adapter.getChildItem(groupPosition, childPosition);
                    if (child != null && child instanceof ProcessRunningInfo) {
                        ProcessRunningInfo info = (ProcessRunningInfo) child;
                        DialogUtils.showDialog(new ProcessActionCallbacks(BoostMainActivity.this, BoostMainActivity.this, info, groupPosition).build());
                    }
                }

                @Override
                public final void onChildCheckClicked(int groupPosition, int childPosition, boolean checked) {
                    if (!accessibilityEnabled && adapter.getGroupType(groupPosition) == 2) {
                        pendingAccessibilityCheck = true;
                        DialogUtils.showDialog(new UsagePermissionCallbacks(BoostMainActivity.this, BoostMainActivity.this).build());
                        return;
                    }
                    if (BoostMainActivity.this.adapter != null) {
                        BoostListAdapter listAdapter = BoostMainActivity.this.adapter;
                        // checked is the state before the tap. The tapped process is added to or
                        // removed from the adapter's selectedInfos, which is the list a boost acts
                        // on, and the row's tick is updated to match.
                        boolean nowChecked = !checked;
                        ExpandableGroup group = listAdapter.getGroupItem(groupPosition);
                        if (group != null && group instanceof ProcessGroup) {
                            ProcessGroup processGroup = (ProcessGroup) group;
                            ExpandableChild child = listAdapter.getChildItem(groupPosition, childPosition);
                            if (child != null && child instanceof ProcessRunningInfo) {
                                ProcessRunningInfo info = (ProcessRunningInfo) child;
                                if (nowChecked) {
                                    listAdapter.selectedInfos.add(info);
                                } else {
                                    listAdapter.selectedInfos.remove(info);
                                }
                                listAdapter.updateChildChecked(processGroup, info, nowChecked);
                                // Only a toggle in a type 0 group is sent to BehaviorReporter. The
                                // process's flagged value is passed as 1 or 0.
                                if (listAdapter.getGroupType(groupPosition) == 0 && info != null) {
                                    BehaviorReporter.record(listAdapter.context, info.packageName, info.flagged ? 1 : 0);
                                }
                            }
                        }
                        // Calls the callback directly, so a child toggle leads to the same
                        // WHAT_SCANNED_GROUPS refresh as any other list change.
                        if (listAdapter.listCallback != null) {
                            listAdapter.listCallback.onListChanged();
                        }
                    }
                }
            };
        }
        if (appContext != null) {
            // 监听应用卸载
            IntentFilter filter = new IntentFilter();
            // Package-removed broadcasts carry a "package:" data URI. Without this data scheme the
            // filter would not match them.
            filter.addDataScheme("package");
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            if (packageRemovedReceiver == null) {
                packageRemovedReceiver = new BroadcastReceiver() {
                    @Override
                    public final void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        Uri data = intent.getData();
                        String pkg = data != null ? data.getSchemeSpecificPart() : null;
                        if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !TextUtils.isEmpty(pkg)) {
                            // Drops the removed package's processes from type 0 groups, both from
                            // the adapter's selection and from the group's own list. Other group
                            // types are left as they are.
                            for (int i = 0; i < processGroups.size(); i++) {
                                ProcessGroup group = processGroups.get(i);
                                if (group != null && group.type == 0) {
                                    List<ProcessRunningInfo> runningInfoList = group.infos;
                                    if (runningInfoList != null) {
                                        for (int j = 0; j < runningInfoList.size(); j++) {
                                            ProcessRunningInfo ri = runningInfoList.get(j);
                                            if (ri != null && ri.packageName != null && ri.packageName.equals(pkg)) {
                                                if (adapter != null) {
                                                    adapter.removeInfo(ri);
                                                }
                                                runningInfoList.remove(ri);
                                            }
                                        }
                                    }
                                }
                            }
                            // refresh ui
                            if (handler != null) {
                                handler.sendEmptyMessage(WHAT_SCANNED_GROUPS);
                            }
                        }
                    }
                };
            }
            // Registered on the application context. onDestroy unregisters it from that same
            // context.
            appContext.registerReceiver(packageRemovedReceiver, filter);
        }
        // init boost controller
        boostController = new BoostController(getApplicationContext(), "MemoryBoostPage");
        // onAccessibilityGuide opens the authorization dialog. onBoost starts a boost of the
        // adapter's current selection, but not while another boost is running and not when nothing
        // is selected.
        boostController.callback = new BoostController.BoostControllerCallback() {
            @Override
            public final void onAccessibilityGuide() {
                DialogUtils.showDialog(new AuthorizationCallbacks(BoostMainActivity.this, BoostMainActivity.this).build());
                LauncherEventLogger.logShow("Dialog Boost Accessibility Guide", "Dialog", "MemoryBoostPage");
            }

            @Override
            public final void onBoost() {
                if (!boosting) {
                    if (boostController != null) {
                        ArrayList<ProcessRunningInfo> runningInfos = adapter == null ? null : adapter.getSelectedInfos();
                        if (runningInfos != null && !runningInfos.isEmpty()) {
                            // load ads
                            AdLoader.loadAds(getApplicationContext(), 301,
                                    emptyAdCallback, rocketAdCallback, cleanAdCallback);

                            // 统计
                            StatsReporter.increment(appContext, 10007, 1);
                            StatsReporter.increment(appContext, 10049, 1);
                            StatsReporter.increment(appContext, 10137, 1);

                            // 点击加速
                            boostController.boost(runningInfos, new RocketBoostCallback(BoostMainActivity.this, runningInfos), true);
                        }
                    }
                }
            }
        };

        ActivityTracker.track(this);
        // Stores a fixed build string under "install_build" only when no value is stored yet.
        // Later launches keep the first value written.
        if (PrefUtils.getString(this, "install_build", null) == null) {
            PrefUtils.putString(this, "install_build", "1.6.5.1001");
        }

        // Memory figures are read once here. The same availableMemory is later reported by
        // RocketBoostCallback when the boost finishes.
        totalMemory = DialogUtils.getTotalMemory();
        availableMemory = DialogUtils.getAvailableMemory();
        // 内存下降动画
        int percent = (int) (totalMemory <= 0 ? new Random().nextInt(40) + 40 :
                (float) (totalMemory - availableMemory) / (float) totalMemory * 100f);
        // The used-memory percentage drives a one-second count-up from 0. For example, a total of
        // 4,000,000 and an available 1,000,000 gives (3,000,000 / 4,000,000) × 100 = 75. A total
        // of 0 or less gives a random 40 to 79 instead.
        ValueAnimator va = ValueAnimator.ofInt(0, percent).setDuration(1000);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animator) {
                // When the scan result arrives, the count-up is canceled. Its end handler then
                // shows the final percent and may start the size reveal.
                if (resultReady) {
                    animator.cancel();
                    return;
                }
                if (handler != null) {
                    Message msg = Message.obtain();
                    msg.what = WHAT_PERCENT;
                    msg.obj = animator.getAnimatedValue().toString() + "%";
                    handler.sendMessage(msg);
                }
            }
        });
        // The unit label is hidden while bare percentages count up. The size reveal shows it again
        // later.
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animator) {
                if (handler != null) {
                    Message msg = Message.obtain();
                    msg.what = WHAT_MEM_UNIT_VISIBILITY;
                    msg.arg1 = View.GONE;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public final void onAnimationEnd(Animator animator) {
                if (handler != null) {
                    Message msg = Message.obtain();
                    msg.what = WHAT_PERCENT;
                    msg.obj = percent + "%";
                    handler.sendMessage(msg);
                }
                // animationFinished is set before the check. If the scan already finished, the
                // size reveal starts here; otherwise onScanFinished starts it.
                animationFinished = true;
                // 动画执行完后，若结果页已经扫描好了，则执行结果页动画
                if (handler != null && animationFinished && resultReady) {
                    handler.sendEmptyMessage(WHAT_START_MEMORY_ANIMATION);
                }
            }

            // A canceled count-up is handled the same way as one that reached its end.
            @Override
            public final void onAnimationCancel(Animator animator) {
                onAnimationEnd(animator);
            }

            @Override
            public final void onAnimationRepeat(Animator animator) {
            }
        });
        va.start();

        // Built with the activity as its target and then retargeted to upLayout, so the
        // "backgroundColor" property is set on the header layout.
        ObjectAnimator oa = ObjectAnimator.ofInt(BoostMainActivity.this, "backgroundColor",
                new int[]{getResources().getColor(R.color.color_process_anim_start),
                getResources().getColor(R.color.color_process_anim_end)});
        oa.setTarget(upLayout);
        // ArgbEvaluator blends each color channel separately over the 2 seconds. Plain int
        // interpolation would pass through unrelated colors.
        oa.setEvaluator(new ArgbEvaluator());
        oa.setDuration(2000);
        oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        oa.start();

        // init process scanner
        scanner = new ProcessScanner(getApplicationContext(), caller);
        if (boostController != null) {
            accessibilityEnabled = boostController.isAccessibilityEnabled();
        }
        // The scanner receives the accessibility state from BoostController before the scan
        // starts.
        scanner.accessibilityEnabled = accessibilityEnabled;
        scanner.listener = new ProcessScanner.ScanListener() {
            @Override
            public final void onScanFinished(long selectedMem, int selectedCount, List<ProcessGroup> groups) {
                // Ignores results from a listener that is no longer installed on the current
                // scanner.
                if (scanner == null || scanner.listener != this) {
                    return;
                }
                selectedSize = selectedMem;
                // 没上临界点，不加速
                if (selectedCount == 0) {
                    // When nothing is selected, the page goes straight to the result page with 0
                    // freed and 0 processes. startResultPage finishes this activity.
                    LauncherEventLogger.logBoostResult(appContext, "complete", true, 0L, false, "rocket");
                    startResultPage(0L, 0, null, null);
                    return;
                }

                // Results that arrive while the activity is finishing are dropped. The
                // empty-selection case above has already been handled by then.
                if (isFinishing()) {
                    return;
                }
                if (selectedSize > 0) {
                    resultReady = true;
                    String s = FormatUtils.formatSize(selectedSize * 1024L);
                    // The last two characters are taken as the unit. For example, "1.5GB" gives
                    // the value "1.5" and the unit "GB". Text of two characters or fewer gives "0"
                    // and "KB".
                    sizeValue = s.length() > 2 ? s.substring(0, s.length() - 2) : "0";
                    sizeUnit = s.length() > 2 ? s.substring(s.length() - 2) : "KB";
                    if (handler != null && animationFinished && resultReady) {
                        handler.sendEmptyMessage(WHAT_START_MEMORY_ANIMATION);
                    }
                }
                // Copies the scanner's selected size and selected processes into the adapter.
                // These are the processes a boost will stop.
                if (adapter != null && scanner != null) {
                    adapter.selectedSize = scanner.selectedSize;
                    BoostListAdapter listAdapter = adapter;
                    List<ProcessRunningInfo> infos = scanner.selectedInfos;
                    if (infos != null) {
                        listAdapter.selectedInfos.clear();
                        listAdapter.selectedInfos.addAll(infos);
                    }
                }
                // 更新activity中的数据列表
                processGroups.clear();
                processGroups.addAll(groups);
                // The messages run in order: stop the spinner, refresh, open all groups, and
                // refresh once more 500 ms later.
                if (handler != null) {
                    handler.sendEmptyMessage(WHAT_CANCEL_LOADING_ANIMATION);
                    handler.sendEmptyMessage(WHAT_SCANNED_GROUPS);
                    handler.sendEmptyMessage(WHAT_EXPEND_GROUPS);
                    handler.sendEmptyMessageDelayed(WHAT_SCANNED_GROUPS, 500);// 延时更新
                }
            }

            @Override
            public final void onGroupsUpdated(List<ProcessGroup> groups) {
                // Group updates go through the same stale-listener and finishing checks as the
                // final result. A null list is ignored.
                if (scanner == null || scanner.listener != this) {
                    return;
                }
                if (isFinishing()) {
                    return;
                }
                // 更新activity中的数据列表
                if (groups != null) {
                    processGroups.clear();
                    processGroups.addAll(groups);
                    if (handler != null) {
                        handler.sendEmptyMessage(WHAT_SCANNED_GROUPS);
                        handler.sendEmptyMessage(WHAT_EXPEND_GROUPS);
                    }
                }
            }
        };
        // The scan is started only after the listener is set, so no results are missed.
        scanner.startScan();

        if (handler != null) {
            handler.sendEmptyMessage(WHAT_START_LOADING_ANIMATION);
        }

        BaseMainService.sendCommand(getApplicationContext(),
                "com.hermes.superb.oem.enter.memoryboost");
    }

    /**
     * Used as the first ads listener in every AdLoader.loadAds call; both of its callbacks do
     * nothing.
     */
    AdsListener emptyAdCallback = new AdsListener() {
        @Override
        public final void onResult(boolean isSuccess) {
        }

        @Override
        public final void onLoaded() {
        }
    };

    /**
     * Counts a StatsReporter stat when its ad loads. cleanAdCallback below works the same way with
     * a different stat.
     */
    AdsListener rocketAdCallback = new AdsListener() {
        @Override
        public final void onResult(boolean isSuccess) {
        }

        @Override
        public final void onLoaded() {
            // 火箭
            StatsReporter.increment(getApplicationContext(), 10444, 1);
        }
    };
    AdsListener cleanAdCallback = new AdsListener() {
        @Override
        public final void onResult(boolean isSuccess) {
        }

        @Override
        public final void onLoaded() {
            // 绿色区域
            StatsReporter.increment(getApplicationContext(), 10445, 1);
        }
    };

    /**
     * Does nothing when accessibility is already enabled or not supported. Otherwise it waits for
     * the enable broadcast, opens the accessibility settings screen, and shows the guide screen
     * after a delay.
     */
    public final void requestAccessibility() {
        if (AccessibilityChecker.isEnabled(this)
                || !AccessibilityChecker.isSupported()) {
            return;
        }
        // onResume unregisters this receiver, so it only listens while the user is away in
        // settings.
        if (!accessibilityReceiverRegistered) {
            IntentFilter receiverFilter = new IntentFilter();
            receiverFilter.addAction(BROADCAST_ACCESSIBILITY_ENABLED);
            registerReceiver(accessibilityReceiver, receiverFilter);
            accessibilityReceiverRegistered = true;
        }
        Intent intent = AccessibilityChecker.getSettingsIntent();
        // SettingsLauncher and the trusted-package call run first. Any exception skips the launch
        // and leaves awaitingAccessibilityReturn false, so no grant or refusal is recorded on
        // return.
        try {
            SettingsLauncher.start(getApplicationContext());
            AppLockShare.addTrustedPackage("com.android.settings");
            startActivityForResult(intent, REQ_USAGEACCESS);
            awaitingAccessibilityReturn = true;
        } catch (Exception e) {
            // ignored here
        }
        // Runs even when the settings launch failed.
        CommonAccessGuideActivity.launchGuideDelayed(this, getString(R.string.boost_accessibility_guide_title));
        // 统计进入权限页
        StatsReporter.increment(appContext, 10003, 1);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only when focus is gained, which is after the first layout, so upLayout.getHeight()
        // returns its measured height.
        if (!hasFocus) {
            return;
        }
        // height ready ==================================================================
        if (boostImage != null) {
            // The header image is made as tall as the header layout and drawn against its bottom
            // edge.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) boostImage.getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, upLayout.getHeight());
            } else {
                params.height = upLayout.getHeight();
            }
            boostImage.setLayoutParams(params);
            boostImage.setScaleType(ImageView.ScaleType.FIT_END);
            boostImage.setImageResource(R.drawable.boost_main_image_up_boost_bg);
        }
    }

    /**
     * Clears the flag before unregistering. A failing unregister is ignored, and the flag stays
     * cleared.
     */
    private void unregisterAccessibilityReceiver() {
        if (!accessibilityReceiverRegistered) {
            return;
        }
        accessibilityReceiverRegistered = false;
        try {
            unregisterReceiver(accessibilityReceiver);
        } catch (Exception ignored) {
        }
    }

    private BroadcastReceiver accessibilityReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent == null ? null : intent.getAction();
            // Unregisters itself first, so one broadcast is handled once, then marks accessibility
            // as enabled.
            if (BROADCAST_ACCESSIBILITY_ENABLED.equals(action)) {
                unregisterAccessibilityReceiver();
                accessibilityEnabled = true;
                // Access was granted from the type 2 permission dialog, so the page is restarted
                // to scan again with access instead of boosting.
                if (pendingAccessibilityCheck) {
                    // 记录权限结果
                    LauncherEventLogger.logPermissionEvent("Enable", "AccessibilityPopup", "Check", null, "200", null);
                    restartPage();
                    return;
                }
                // From the authorization dialog, the first type 2 group is ticked and the boost
                // starts right away, under the same guards as the controller's onBoost.
                if (!isFinishing()) {
                    // 更新权限状态
                    for (int index = 0; index < processGroups.size(); index++) {
                        ProcessGroup group = processGroups.get(index);
                        if (group != null && group.type == 2) {
                            if (adapter != null) {
                                adapter.setGroupChecked(index, accessibilityEnabled);
                            }
                            break;
                        }
                    }
                    // 直接触发加速操作
                    if (!boosting) {
                        if (boostController != null) {
                            ArrayList<ProcessRunningInfo> runningInfos = adapter == null ? null : adapter.getSelectedInfos();
                            if (runningInfos != null && !runningInfos.isEmpty()) {
                                // load ads
                                AdLoader.loadAds(getApplicationContext(), 301,
                                        emptyAdCallback, rocketAdCallback, cleanAdCallback);
                                // 统计
                                StatsReporter.increment(appContext, 10007, 1);
                                StatsReporter.increment(appContext, 10049, 1);
                                StatsReporter.increment(appContext, 10137, 1);
                                // 点击加速
                                boostController.boost(runningInfos, new RocketBoostCallback(BoostMainActivity.this, runningInfos), true);
                            }
                        }
                    }
                    // 记录权限结果
                    LauncherEventLogger.logPermissionEvent("Enable", "AccessibilityPopup", "Rocket", null, "200", null);
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.boost_main_image_boost_start:
                // Repeated taps within 400 ms are dropped, using boostClicked as the debounce
                // flag.
                if (boostClicked) {
                    break;
                }
                boostClicked = true;
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            boostClicked = false;
                        }
                    }, 400);
                }
                // When finishAfterBoost is set, the button closes the page and counts a stat
                // instead of boosting.
                if (finishAfterBoost) {
                    if (!isFinishing()) {
                        finish();
                    }
                    // 统计
                    StatsReporter.increment(appContext, 10077, 1);
                    return;
                }
                // startBoost leads to one of the controller callbacks set in onCreate: the guide
                // dialog or an immediate boost.
                if (boostController != null) {
                    boostController.startBoost();
                }
                break;
            case R.id.boost_main_layout_up_layout_back:
                onBackPressed();
                LauncherEventLogger.logClick("MemoryBoostPage", "Back", null);
                break;
            case R.id.boost_main_layout_up_btn_whitelist:
                // The whitelist screen's result comes back to onActivityResult under
                // REQ_WHITELIST.
                startActivityForResult(new Intent(getApplicationContext(), UserWhiteListActivity.class), REQ_WHITELIST);
                LauncherEventLogger.logOpen("Ignore List", "MemoryBoostPage");
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        boolean isFromHomePage = intent.getBooleanExtra("isFromHomePage",
                false);
        // Only a launch that did not come from the home page and has no caller (caller below 0)
        // goes through BoostHomeRouter before the page closes.
        if (!isFromHomePage && caller < 0) {
            // 跳转到过渡跳转页
            BoostHomeRouter.start(appContext, -1);
        }
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the page ends the wait for the enable broadcast. The state is then read
        // again from BoostController.
        unregisterAccessibilityReceiver();
        if (boostController != null) {
            accessibilityEnabled = boostController.isAccessibilityEnabled();
        }
        // The list is refreshed so group ticks follow the state just read.
        if (handler != null) {
            handler.sendEmptyMessage(WHAT_SCANNED_GROUPS);
        }
        // Runs only on the first resume after the settings screen was launched. It counts a grant
        // or a refusal, then clears the flag so it is counted once.
        if (awaitingAccessibilityReturn) {
            if (boostController != null && AccessibilityChecker.isEnabled(boostController.context)) {
                // 权限已开启
                StatsReporter.increment(this, 10005, 1);
            } else {
                // 拒绝开启
                StatsReporter.increment(this, 10004, 1);
            }
            awaitingAccessibilityReturn = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            // Stops the spinner whenever the page is paused.
            handler.sendEmptyMessage(WHAT_CANCEL_LOADING_ANIMATION);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending messages and delayed runnables, such as the 500 ms refresh and the 400
        // ms debounce reset, and sets the handler to null so later senders do nothing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        BoostListAdapter listAdapter = adapter;
        // The adapter's own handler is cleared and set to null the same way.
        if (listAdapter != null && listAdapter.handler != null) {
            listAdapter.handler.removeCallbacksAndMessages(null);
            listAdapter.handler = null;
        }
        // cancel image loader
        AppIconLoader.getInstance(appContext).cancelAll();
        // Unregisters from the same application context used to register.
        if (appContext != null && packageRemovedReceiver != null) {
            appContext.unregisterReceiver(packageRemovedReceiver);
        }
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    static CharSequence getRelativeTime(long time, long timeNow) {
        try {
            return DateUtils.getRelativeTimeSpanString(time, timeNow, 10L);
        } catch (Throwable ignored) { // ignore unreliable error
            return "";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_WHITELIST:
                // 白名单变化
                if (data == null) {
                    break;
                }
                // Package names newly added to the whitelist. Work runs on the main thread, which
                // also reads and changes the group list, on a copy of the group list. The info
                // lists inside are changed in place, groups left empty are dropped, and only types
                // 0 and 2 are affected.
                final ArrayList<String> added = data.getStringArrayListExtra("AddedList");
                if (added == null || added.isEmpty()) {
                    break;
                }
                // Posts the work to the main thread, where the other code that changes
                // processGroups runs, so these changes never happen at the same time as theirs.
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        List<ProcessGroup> needRemoveGroups = new ArrayList<>();
                        // Works on a copy so empty groups can be dropped, then swaps the whole
                        // contents of processGroups in one step.
                        List<ProcessGroup> groups = new ArrayList<>(processGroups);
                        for (int i = 0; i < groups.size(); i++) {
                            ProcessGroup group = groups.get(i);
                            if (group != null
                                    && (group.type == 0
                                    || group.type == 2)) {
                                List<ProcessRunningInfo> infos = group.infos;
                                if (infos != null) {
                                    List<ProcessRunningInfo> needRemoveInfos = new ArrayList<>();
                                    for (int j = 0; j < infos.size(); j++) {
                                        ProcessRunningInfo runningInfo = infos.get(j);
                                        // Matching is by exact package name against the added
                                        // list. For example, if "a.b" was added, every process of
                                        // "a.b" in type 0 and type 2 groups is removed.
                                        if (added.contains(runningInfo.packageName)) {
                                            needRemoveInfos.add(runningInfo);
                                        }
                                    }
                                    infos.removeAll(needRemoveInfos);
                                    // the boost stops the adapter's ticked apps, so a whitelisted
                                    // app leaves that selection too
                                    for (ProcessRunningInfo info : needRemoveInfos) {
                                        if (adapter != null) {
                                            adapter.removeInfo(info);
                                        }
                                    }
                                    // Groups left with no processes are dropped, so no empty
                                    // header is shown.
                                    if (infos.isEmpty()) {
                                        needRemoveGroups.add(group);
                                    }
                                }
                            }
                        }
                        groups.removeAll(needRemoveGroups);
                        processGroups.clear();
                        processGroups.addAll(groups);
                        if (handler != null) {
                            handler.sendEmptyMessage(WHAT_SCANNED_GROUPS);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    // 切换加速按钮的显示
    void toggleBoostButton(boolean show) {
        // Sends a message instead of animating directly, so calls from animator end listeners run
        // in order with the other handler messages.
        if (handler != null) {
            Message message = Message.obtain();
            message.what = WHAT_TOGGLE_BOOST_BUTTON;
            message.obj = show;
            handler.sendMessage(message);
        }
    }

    // 按权限状态更新后台进程分组的选中状态
    void updateActivatedGroupState() {
        // Only the first type 2 group is set, ticked when accessibility is enabled and unticked
        // otherwise. If there is no such group, nothing changes.
        for (int index = 0; index < processGroups.size(); index++) {
            ProcessGroup group = processGroups.get(index);
            if (group != null && group.type == 2) {
                if (adapter != null) {
                    adapter.setGroupChecked(index, accessibilityEnabled);
                }
                return;
            }
        }
    }

    void showRootDialog() {
        // Created on the first call and reused after that. An exception while showing it is
        // ignored.
        if (rootDialog == null) {
            rootDialog = new BoostDialog(this,
                    getString(R.string.root_bottom_dialog_title),
                    getString(R.string.string_setting_list_item_open_root_permission_tips),
                    getString(R.string.applock_gp_reset_dialog_cancel));
        }
        try {
            DialogUtils.showDialog(rootDialog);
        } catch (Exception ignored) {
        }
    }

    // 跳转到加速结果页
    void startResultPage(long ramFree, int count, ArrayList<ProcessRunningInfo> infos, ArrayList<String> nonStopped) {
        Intent intent = new Intent(this, BoostResultActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the task, so the result page becomes its root.
        // This activity is finished after the hand-off either way.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("ramfree", ramFree);
        intent.putExtra("count", count);
        if (infos != null) {
            intent.putParcelableArrayListExtra("extra_process_running_info", infos);
        }
        if (nonStopped != null) {
            intent.putStringArrayListExtra("extra_non_stopped_running_info", nonStopped);
        }
        // Only launches with a caller above 0 send backToHome=false. For other launches the extra
        // is not set.
        if (caller > 0) {
            intent.putExtra("backToHome", false);
        }
        // The result intent is passed to CommonTransitionActivity instead of being started here.
        CommonTransitionActivity.start(this, intent);
        finish();
    }

    // 重新打开当前页面
    private void restartPage() {
        Intent intent = new Intent(appContext, BoostMainActivity.class);
        // With NEW_TASK and CLEAR_TASK, the existing task, this instance included, is cleared
        // before the new instance starts. The new instance starts without extras other than
        // "restart", so caller reads as -1.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("restart", true);
        appContext.startActivity(intent);
    }
}
