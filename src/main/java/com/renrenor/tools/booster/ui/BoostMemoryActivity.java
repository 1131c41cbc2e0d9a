/*
 * Runs a memory-boost screen that scans running processes, shows how much RAM is in use, and then
 * either opens the result screen at once or animates a rocket and a freed percentage before
 * opening it. A single Handler moves the screen through numbered steps: 7 fills the gauge and
 * leads to 8, which wakes the boost view; the view's callbacks start the rocket hover and the
 * boost; 1 flies the rocket off, 2 shows the freed text, and 3 opens the result. When usage access
 * is missing, a show counter kept in shared preferences may switch the screen into guide mode. In
 * guide mode, messages 5 and 6 cycle package names under a permission panel until the user skips
 * or grants access. Granting is caught by a broadcast receiver that relaunches this activity with
 * ISBOOST set. The lifecycle methods, the handler and the callbacks all read and write the same
 * fields, such as boostMode, permissionPending, freedPercent and runningProcesses.
 */
package com.renrenor.tools.booster.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.config.prop.file.PropConfig;
import com.lanvavik.booster.gm.permission.UsageAccessUtils;
import com.lib.ads.AdsListener;
import com.lib.ads.view.RippledTextView;
import com.renrenor.global.utils.PrefUtils;
import com.renrenor.launcher.stats.StatsReporter;
import com.renrenor.launcher.stats.event.LauncherEventLogger;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.cpu.ui.CpuNotificationHelper;
import com.renrenor.tools.booster.model.ProcessGroup;
import com.renrenor.tools.booster.model.db.ProviderContract;
import com.renrenor.tools.booster.service.BaseMainService;
import com.renrenor.tools.booster.service.BoostServiceCallbacks;
import com.renrenor.tools.booster.service.BoostServiceHelper;
import com.renrenor.tools.booster.utils.ActivityTracker;
import com.renrenor.tools.booster.utils.AdLoader;
import com.android.commonlib.utils.DialogUtils;
import com.android.commonlib.utils.TimeUtils;
import com.renrenor.tools.booster.widget.MemoryBoostView;
import com.pexa.accessibility.monitor.AccessibilityChecker;
import com.pexa.taskmanager.processclear.ProcessRunningInfo;
import com.valtaza.ads.AdFactory;
import com.valtaza.ads.InterstitialAdsLoader;
import com.ui.lib.customview.CustomToast;
import com.ui.lib.prefs.SharedPrefs;

import org.zenlatec.analytics.biz.core.log.BizLogger;
import org.zenlatec.analytics.util.ThrottleRecords;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Screen that scans, boosts and animates memory cleaning, and guides the user to grant usage
 * access when it is missing; it handles its own clicks.
 */
public class BoostMemoryActivity extends ProcessBaseActivity implements View.OnClickListener {

    /**
     * Starts the screen with no extras, so caller stays -1 and force_turbo stays false; with
     * caller below zero, leaving by back or close also opens the home screen.
     */
    public static void launch(Context context) {
        Intent selfIntent = new Intent(context, BoostMemoryActivity.class);
        context.startActivity(selfIntent);
    }

    /**
     * Reached when the usage receiver starts this activity again with ISBOOST set to true; an
     * intent without that extra puts the screen into guide mode.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boostMode = intent.getBooleanExtra("ISBOOST", false);
        // Run before the handler work below so the panel is shown or hidden to match the new
        // boostMode.
        updateGuideView();
        permissionPending = false;
        if (handler != null) {
            // Stops the package rotation loop (5 and 6) and sends 7, so the gauge and the first
            // five names are drawn from the list collected by the scan.
            handler.removeMessages(5);
            handler.sendEmptyMessage(7);
        }
    }

    Context appContext;
    private boolean pageReady;
    private boolean forceTurbo = false;
    private ImageView rocketView;
    private View closeView;
    private MemoryBoostView boostView;
    private ImageView smokeView;
    private TextView resultTextView;
    TextView scanTipView;
    private ObjectAnimator rocketAnimator;
    /**
     * Pixel height of the display, used as the distance the rocket flies upward in message 1.
     */
    private int screenHeight;
    long freeRam;
    long totalRam;
    long currentFree;
    /**
     * -1 when the launching intent has no caller extra; any value above zero makes the result
     * intent carry backToHome false.
     */
    int caller = -1;
    /**
     * Share of RAM in use, in percent; it is set only by message 7 and feeds the freed-percent
     * estimate.
     */
    float usedPercent = 0;
    /**
     * Freed share shown to the user; a value of zero or below means it has not been worked out
     * yet, so steps 2 and 3 and the scan callback compute it only once.
     */
    float freedPercent = 0;
    boolean finished = false;
    /**
     * True means the screen goes ahead with boosting; false means guide mode, where the permission
     * panel is shown and package names rotate.
     */
    boolean boostMode = false;
    private View permissionView;
    View permissionGuideView;
    private RippledTextView allowButton;

    /**
     * True from a tap on the guide link or Allow until the next resume, skip or access broadcast;
     * while set, scan-animation end is ignored and no boost is started.
     */
    private boolean permissionPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = getApplicationContext();
        setContentView(R.layout.boost_memory);
        setStatusBarColor(getResources().getColor(R.color.color_common_status_bar));
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        contentResolver = getContentResolver();

        final Intent intent = getIntent();
        if (intent != null) {
            caller = intent.getIntExtra("caller", -1);
            forceTurbo = intent.getBooleanExtra("force_turbo", false);
        }
        // Boosting is the default; only the guide schedule below can switch to guide mode on
        // create.
        boostMode = true;
        // Without usage access, show the permission guide again once the configured number of days has passed
        if(!UsageAccessUtils.hasUsageAccess(getApplicationContext())) {
            // Number of times the usage guide has already been shown on create.
            int times = SharedPrefs.getInt(getApplicationContext(), "OREO_BOOST_USAGE_GUIDE_TIMES");
            // Falls back to now, so when no date is stored the day gap below is zero.
            long date = SharedPrefs.getLong(getApplicationContext(), "OREO_BOOST_USAGE_GUIDE_DATE",
                    System.currentTimeMillis());
            // Schedule: on count 0 the guide shows at once; counts 1, 2 and 3 wait for the
            // configured gaps of boost_first, boost_secound and boost_third (defaults 4, 7 and 14
            // days). Each show saves a new date and raises the count, and from count 4 on the
            // guide is no longer forced here. For example, if the guide was shown and the count is
            // 1, opening three days later boosts normally, while opening four days later shows the
            // guide and sets the count to 2.
            switch(times) {
                case 0: {
                    boostMode = false;
                    SharedPrefs.putLong(getApplicationContext(), "OREO_BOOST_USAGE_GUIDE_DATE", System.currentTimeMillis());
                    SharedPrefs.putInt(getApplicationContext(), "OREO_BOOST_USAGE_GUIDE_TIMES", 1);
                }
                break;
                case 1: {
                    final long rule = PropConfig.getValue(getApplicationContext(), "oreo_guide_rule.prop", "boost_first", 4);
                    if(TimeUtils.daysBetween(date, System.currentTimeMillis()) >= rule) {
                        boostMode = false;
                        SharedPrefs.putLong(getApplicationContext(), "OREO_BOOST_USAGE_GUIDE_DATE", System.currentTimeMillis());
                        SharedPrefs.putInt(getApplicationContext(), "OREO_BOOST_USAGE_GUIDE_TIMES", 2);
                    }
                }
                break;
                case 2: {
                    final long rule = PropConfig.getValue(getApplicationContext(), "oreo_guide_rule.prop", "boost_secound", 7);
                    if(TimeUtils.daysBetween(date, System.currentTimeMillis()) >= rule) {
                        boostMode = false;
                        SharedPrefs.putLong(getApplicationContext(), "OREO_BOOST_USAGE_GUIDE_DATE", System.currentTimeMillis());
                        SharedPrefs.putInt(getApplicationContext(), "OREO_BOOST_USAGE_GUIDE_TIMES", 3);
                    }
                }
                break;
                case 3: {
                    final long rule = PropConfig.getValue(getApplicationContext(), "oreo_guide_rule.prop", "boost_third", 14);
                    if(TimeUtils.daysBetween(date, System.currentTimeMillis()) >= rule) {
                        boostMode = false;
                        SharedPrefs.putLong(getApplicationContext(), "OREO_BOOST_USAGE_GUIDE_DATE", System.currentTimeMillis());
                        SharedPrefs.putInt(getApplicationContext(), "OREO_BOOST_USAGE_GUIDE_TIMES", 4);
                    }
                }
                break;
                default:
                    break;
            }
        }

        // Runs the boost itself and reports whether turbo is enabled; the scanner is told that
        // value below.
        boostPageHelper = new BoostController(getApplicationContext(), "MemoryBoostPage");
        // A force_turbo launch sets the helper's turbo flag and reports the stat before any scan
        // starts.
        if (forceTurbo) {
            boostPageHelper.forceTurbo = true;
            StatsReporter.report(appContext, 10437, 1);
        }
        BaseMainService.sendCommand(getApplicationContext(), "com.hermes.superb.oem.enter.memoryboost");

        boostView = findViewById(R.id.memory_boost_view);
        scanTipView = findViewById(R.id.boost_memory_scan_tip);
        // The view reports scan, clean and boost animation ends through this callback, and those
        // ends drive the rocket and the boost.
        boostView.setmCallBack(boostCallback);
        rocketView = findViewById(R.id.lite_clean_rocket);
        smokeView = findViewById(R.id.boost_memory_smoke);
        closeView = findViewById(R.id.close);
        resultTextView = findViewById(R.id.boost_memory_result_text);
        permissionView = findViewById(R.id.boost_memory_permission);
        permissionGuideView = findViewById(R.id.permission_guide);
        allowButton = findViewById(R.id.permission_allow);
        closeView.setOnClickListener(this);
        findViewById(R.id.permission_allow).setOnClickListener(this);
        findViewById(R.id.permission_skip).setOnClickListener(this);
        permissionView.setOnClickListener(this);
        permissionGuideView.setOnClickListener(this);
        // Called only after the views are looked up, because it returns early while permissionView
        // is null; the handler already exists, since it is a field initializer.
        updateGuideView();
        ActivityTracker.track(this);
        // Writes install_build only when it is not stored yet, so a value saved earlier is kept.
        String lastBuild = PrefUtils.getString(this, "install_build", null);
        if (lastBuild == null) {
            PrefUtils.putString(this, "install_build", "1.6.5.1001");
        }
        // Memory is read once here; message 7 derives usedPercent from these two values, and
        // onBoostFinished reports freeRam.
        totalRam = DialogUtils.getTotalMemory();
        freeRam = DialogUtils.getAvailableMemory();
        processScanner = new ProcessScanner(getApplicationContext(), caller);
        if (boostPageHelper != null) {
            pageReady = boostPageHelper.isTurboEnabled();
        }
        processScanner.turboEnabled = pageReady;

        // The listener must be set before startScan below, otherwise a finished scan would have no
        // one to hand its result to.
        processScanner.listener = new ProcessScanner.ScanListener() {
            @Override
            public final void onScanFinished(final long scanTime, final int errorCode, List<ProcessGroup> processGroups) {
                // Keeps only checked processes from groups of type 0; these are the processes that
                // get boosted and whose packages are shown in the view.
                BoostMemoryActivity.this.runningProcesses.clear();
                for (ProcessGroup group : processGroups) {
                    if (group.type != 0) {
                        continue;
                    }
                    if (group.infos != null) {
                        for (ProcessRunningInfo process : group.infos) {
                            if (process.isChecked()) {
                                BoostMemoryActivity.this.runningProcesses.add(process);
                            }
                        }
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "Time");
                bundle.putString("container_s", "Activity");
                bundle.putString("from_source_s", "MemoryBoostScanPage");
                BizLogger.getInstance("default").event().session(BoostMemoryActivity.this.trackId).send(67240565, bundle);
                // Results are dropped, after logging, if the scanner is gone or now has another
                // listener, so a stale scan cannot move the screen on.
                if (processScanner == null || processScanner.listener != this) {
                    return;
                }

                BoostMemoryActivity.this.scanTime = scanTime;
                // Reads as (errorCode != 0 && list not empty) || !boostMode. The animated path is
                // taken in guide mode, or when the scan returns a non-zero code and found
                // processes; otherwise the screen jumps straight to the result. For example, code
                // 0 in boost mode opens the result at once.
                if (errorCode != 0 && runningProcesses.size() != 0 || !boostMode) {
                    // The scan tip, and the guide link when access is missing, are shown only in
                    // boost mode; in guide mode the permission panel is shown instead.
                    if (scanTipView != null && permissionGuideView != null && boostMode) {
                        scanTipView.setVisibility(View.VISIBLE);
                        if (!UsageAccessUtils.hasUsageAccess(getApplicationContext())) {
                            permissionGuideView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Builds a list of unique package names in scan order; List.contains makes
                    // this quadratic, which matters only for long lists.
                    packageNames.clear();
                    for (int i = 0; i < runningProcesses.size(); i++) {
                        String packageName = runningProcesses.get(i).packageName;
                        if (packageNames.contains(packageName)) {
                            continue;
                        }
                        packageNames.add(packageName);
                    }
                    // Guide mode without access starts the five-name rotation; any other case goes
                    // to the gauge in message 7.
                    if (!UsageAccessUtils.hasUsageAccess(getApplicationContext()) && !boostMode) {
                        if (handler != null) {
                            handler.sendEmptyMessage(5);
                        }
                    } else {
                        if (handler != null) {
                            handler.sendEmptyMessage(7);
                        }
                    }
                    return;
                }
                LauncherEventLogger.logBoostResult(appContext, "complete", true, 0L, false, "rocket");
                // Clears every queued step, such as the spinner in 9 or a guide fade, before this
                // activity finishes.
                BoostMemoryActivity.this.handler.removeCallbacksAndMessages(null);
                // Estimated only when not set yet. The first branch takes a random 20 to 32
                // percent of usedPercent; for usedPercent 60 and a rate of 25 that is 15. The
                // second branch subtracts the share in use now from usedPercent; with usedPercent
                // 60, totalRam 4000 and currentFree 2000 that is 60 - 50 = 10.
                if (!(BoostMemoryActivity.this.freedPercent > 0)) {
                    if (BoostMemoryActivity.this.currentFree < 100L || BoostMemoryActivity.this.totalRam <= 0) {
                        Random ran = new Random();
                        int rate = 20 + ran.nextInt(13);
                        BoostMemoryActivity.this.freedPercent = BoostMemoryActivity.this.usedPercent * rate / 100;
                    } else {
                        BoostMemoryActivity.this.freedPercent = BoostMemoryActivity.this.usedPercent - (1.0f *
                                (BoostMemoryActivity.this.totalRam - BoostMemoryActivity.this.currentFree) / BoostMemoryActivity.this.totalRam) * 100L;
                    }
                    // If the subtraction gives zero or less, the random-rate estimate replaces it.
                    if (BoostMemoryActivity.this.freedPercent <= 0) {
                        Random ran = new Random();
                        int rate = 20 + ran.nextInt(13);
                        BoostMemoryActivity.this.freedPercent = BoostMemoryActivity.this.usedPercent * rate / 100;
                    }
                }
                // The fraction is cut off, so 14.8 becomes 14; the result screen gets it as a long
                // with isPercent true.
                int freedPercent = (int) BoostMemoryActivity.this.freedPercent;
                Intent intent = new Intent(BoostMemoryActivity.this, BoostResultActivity.class);
                intent.putExtra("ramfree", (long) freedPercent);
                intent.putExtra("isPercent", true);
                intent.putExtra("count", BoostMemoryActivity.this.runningProcesses.size());
                if (runningProcesses != null) {
                    intent.putParcelableArrayListExtra("extra_process_running_info", runningProcesses);
                }
                // Null when the scanner is gone; the extra is still put, with a null list.
                ArrayList<String> nonStoppedPackages = processScanner == null ? null : processScanner.getNonStoppedPackages();
                intent.putStringArrayListExtra("extra_non_stopped_running_info", nonStoppedPackages);
                if (BoostMemoryActivity.this.caller > 0) {
                    intent.putExtra("backToHome", false);
                }
                CommonTransitionActivity.start(BoostMemoryActivity.this, intent);
                // Finished right after the transition starts, so back from the result does not
                // come back to this screen.
                BoostMemoryActivity.this.finish();
            }

            @Override
            public final void onScanUpdate(List<ProcessGroup> list) {
            }
        };
        // The scan runs after its listener is set; its result arrives through onScanFinished
        // above.
        processScanner.startScan();

        if (handler != null) {
            // Starts the boost view's spinner 400 ms after create, through message 9.
            handler.sendEmptyMessageDelayed(9, 400);
        }
        trackId = "track-" + System.currentTimeMillis();
        BaseMainService.sendCommand(getApplicationContext(), "com.hermes.superb.oem.enter.memoryboost");
        CpuNotificationHelper.refresh(appContext);
        LauncherEventLogger.logPageView("Boost Memory page", "", "");
    }

    /**
     * Syncs the permission panel with the access state and boostMode; it can only schedule show or
     * hide, because the panel fades are done in messages 11 and 10.
     */
    private void updateGuideView() {
        if (permissionView == null) {
            return;
        }
        // Guide mode without access fades the panel in after one second and starts a ripple on
        // Allow after a 1.5 second delay; every other case hides the panel after 100 ms.
        if ((!UsageAccessUtils.hasUsageAccess(getApplicationContext()) && !boostMode)) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(11, 1000);
            }
            allowButton.setDelayTime(1500);
            allowButton.setAnimator(true);
            allowButton.startRipple();
        } else {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(10, 100);
            }
            // The guide link is hidden only when access is really granted; a skip in boost mode
            // leaves it as it was.
            if (UsageAccessUtils.hasUsageAccess(getApplicationContext())) {
                if (null != permissionGuideView) {
                    permissionGuideView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set by Allow. On the first resume after the settings screen, only a failure toast is
        // shown and the method returns, leaving permissionPending as it is. The access receiver
        // clears this flag before relaunching, so a granted access does not toast.
        if (usageAccessFailed) {
            usageAccessFailed = false;
            new CustomToast(getApplicationContext()).show(R.string.usage_access_permission_fail_toast);
            return;
        }
        // After a guide-link tap, returning without a grant restarts the gauge with a fresh 7 and
        // shows the failure toast.
        if (permissionPending) {
            if (handler != null) {
                handler.removeMessages(7);
                permissionPending = false;
                handler.sendEmptyMessage(7);
                new CustomToast(getApplicationContext()).show(R.string.usage_access_permission_fail_toast);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Opens the home screen only when no caller was given.
        if (caller < 0) {
            BoostHomeRouter.openHome(appContext, -1);
        }

        if (handler != null) {
            // Drops queued steps so that message 3 cannot start the result screen after this one
            // has closed.
            handler.removeCallbacksAndMessages(null);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                onBackPressed();
                break;
            case R.id.permission_guide:
                // The guide link and Allow both open usage-access settings; only Allow also sets
                // usageAccessFailed, which makes the next resume show a toast and stop there.
                permissionPending = true;
                requestUsagePermission();
                break;
            case R.id.permission_allow:
                permissionPending = true;
                usageAccessFailed = true;
                requestUsagePermission();
                break;
            case R.id.permission_skip:
                // Skipping leaves guide mode for good on this screen: the panel hides, the
                // rotation stops and message 7 starts the gauge.
                boostMode = true;
                permissionPending = false;
                hidePermissionView();
                if (handler != null) {
                    handler.removeMessages(5);
                    handler.sendEmptyMessage(7);
                    break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters first so a late access broadcast cannot relaunch this activity after it is
        // destroyed.
        unregisterUsageReceiver();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (boostView != null) {
            // The boost view's own handler and animator are stopped here too, because this
            // activity posts work to them in messages 8 and the clean callback.
            if (boostView.animHandler != null) {
                boostView.animHandler.removeCallbacksAndMessages(null);
            }
            if (boostView.boostAnimator != null) {
                boostView.boostAnimator.cancel();
            }
        }
        // Detaches the listeners from placement 307 so the ad objects stop calling back into this
        // activity.
        AdFactory.getAd(getApplicationContext(), 307).removeListener(rocketAdListener);
        AdFactory.getFallbackAd(getApplicationContext(), 307).removeListener(resultAdListener);
        InterstitialAdsLoader.getInstance(getApplicationContext(), 307).removeListener(interstitialListener);
        if (rocketAnimator != null && rocketAnimator.isRunning()) {
            rocketAnimator.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Registers the access receiver before opening settings so the activate broadcast is not
     * missed while the user is away.
     */
    private void requestUsagePermission() {
        registerUsageReceiver();
        UsageAccessUtils.openUsageAccessSettings(this);
    }

    /**
     * Message codes: 1 flies the rocket, 2 shows the freed text, 3 opens the result, 5 and 6
     * rotate package names, 7 fills the gauge, 8 wakes the view, 9 starts the spinner, 10 hides
     * and 11 shows the permission panel.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The rocket moves up by a full screen height so it leaves the display.
                    final int h = BoostMemoryActivity.this.screenHeight;
                    if (BoostMemoryActivity.this.rocketAnimator != null && BoostMemoryActivity.this.rocketAnimator.isRunning()) {
                        BoostMemoryActivity.this.rocketAnimator.cancel();
                    }
                    // The hover animator is stopped and dropped, so onDestroy skips it and its
                    // listeners are gone.
                    if (rocketAnimator != null) {
                        rocketAnimator.cancel();
                        rocketAnimator.removeAllListeners();
                        rocketAnimator = null;
                    }
                    AnimatorSet animatorSet = new AnimatorSet();
                    final ObjectAnimator rocketMoveAnimator = ObjectAnimator.ofFloat(BoostMemoryActivity.this.rocketView, "translationY", -h);
                    final ObjectAnimator smokeHideAnimator = ObjectAnimator.ofFloat(BoostMemoryActivity.this.smokeView, View.ALPHA, 1f, 0f);

                    // When the flight ends, message 2 shows the freed text 800 ms later.
                    rocketMoveAnimator.addListener(new AnimatorListenerAdapter() {
                        public final void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (handler != null) {
                                handler.sendEmptyMessageDelayed(2, 800);
                            }
                        }
                    });

                    animatorSet.playTogether(rocketMoveAnimator, smokeHideAnimator);
                    // Flight and smoke fade both take 500 ms and run together.
                    animatorSet.setDuration(500);
                    animatorSet.start();
                    break;
                case 2:
                    if (BoostMemoryActivity.this.resultTextView != null) {
                        String template = BoostMemoryActivity.this.getResources().getString(R.string.boost_freed_ram);
                        // The same estimate as in the scan callback; it is skipped when already
                        // positive, so the text and the result extras carry one number.
                        if (!(BoostMemoryActivity.this.freedPercent > 0)) {
                            if (BoostMemoryActivity.this.currentFree < 100L || BoostMemoryActivity.this.totalRam <= 0) {
                                Random ran = new Random();
                                int rate = 20 + ran.nextInt(13);
                                BoostMemoryActivity.this.freedPercent = BoostMemoryActivity.this.usedPercent * rate / 100;
                            } else {
                                BoostMemoryActivity.this.freedPercent = BoostMemoryActivity.this.usedPercent - (1.0f *
                                        (BoostMemoryActivity.this.totalRam - BoostMemoryActivity.this.currentFree) / BoostMemoryActivity.this.totalRam) * 100L;
                            }
                            if (BoostMemoryActivity.this.freedPercent <= 0) {
                                Random ran = new Random();
                                int rate = 20 + ran.nextInt(13);
                                BoostMemoryActivity.this.freedPercent = BoostMemoryActivity.this.usedPercent * rate / 100;
                            }
                        }
                        int freedPct = (int) BoostMemoryActivity.this.freedPercent;
                        // Fills the template with the whole percent plus a sign, for example
                        // "15%", in the US locale.
                        BoostMemoryActivity.this.resultTextView.setText(String.format(Locale.US, template, freedPct + "%"));

                        BoostMemoryActivity.this.resultTextView.setVisibility(View.VISIBLE);
                        AnimatorSet anim = new AnimatorSet();
                        ObjectAnimator xAnim = ObjectAnimator.ofFloat(BoostMemoryActivity.this.resultTextView, "scaleX", 0f, 1f);
                        ObjectAnimator yAnim = ObjectAnimator.ofFloat(BoostMemoryActivity.this.resultTextView, "scaleY", 0f, 1f);
                        anim.playTogether(xAnim, yAnim);
                        // When the scale-in ends, message 3 opens the result screen 800 ms later.
                        anim.addListener(new AnimatorListenerAdapter() {
                            public final void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (handler != null) {
                                    handler.sendEmptyMessageDelayed(3, 800);
                                }
                            }
                        });
                        // Overshoot lets the text scale slightly past full size before it settles.
                        anim.setInterpolator(new OvershootInterpolator());
                        anim.setDuration(800);
                        anim.start();
                    }
                    break;
                case 3:
                    // Normally already set by message 2, so this estimate runs only when step 3 is
                    // reached without it.
                    if (!(BoostMemoryActivity.this.freedPercent > 0)) {
                        if (BoostMemoryActivity.this.currentFree < 100L || BoostMemoryActivity.this.totalRam <= 0) {
                            Random ran = new Random();
                            int rate = 20 + ran.nextInt(13);
                            BoostMemoryActivity.this.freedPercent = BoostMemoryActivity.this.usedPercent * rate / 100;
                        } else {
                            BoostMemoryActivity.this.freedPercent = BoostMemoryActivity.this.usedPercent - (1.0f *
                                    (BoostMemoryActivity.this.totalRam - BoostMemoryActivity.this.currentFree) / BoostMemoryActivity.this.totalRam) * 100L;
                        }
                        if (BoostMemoryActivity.this.freedPercent <= 0) {
                            Random ran = new Random();
                            int rate = 20 + ran.nextInt(13);
                            BoostMemoryActivity.this.freedPercent = BoostMemoryActivity.this.usedPercent * rate / 100;
                        }
                    }
                    int freedPct = (int) BoostMemoryActivity.this.freedPercent;
                    Intent intent = new Intent(BoostMemoryActivity.this, BoostResultActivity.class);
                    intent.putExtra("ramfree", (long) freedPct);
                    intent.putExtra("isPercent", true);
                    // The count is the number of checked processes, which can count one package
                    // more than once.
                    intent.putExtra("count", BoostMemoryActivity.this.runningProcesses.size());
                    if (runningProcesses != null) {
                        intent.putParcelableArrayListExtra("extra_process_running_info", runningProcesses);
                    }
                    ArrayList<String> nonStoppedPackages = processScanner == null ? null : processScanner.getNonStoppedPackages();
                    intent.putStringArrayListExtra("extra_non_stopped_running_info", nonStoppedPackages);
                    if (BoostMemoryActivity.this.caller > 0) {
                        intent.putExtra("backToHome", false);
                    }
                    CommonTransitionActivity.start(BoostMemoryActivity.this, intent);
                    BoostMemoryActivity.this.finish();
                    break;
                case 5:
                    // Rotate through the package list, showing five packages at a time
                    BoostMemoryActivity.this.displayedPackages.clear();
                    // Five names or fewer are shown as they are. With six or more, five are taken
                    // starting at displayIndex, which wraps to 0 on reaching size and is kept
                    // for the next round.
                    if (BoostMemoryActivity.this.packageNames.size() < 5 + 1) {
                        BoostMemoryActivity.this.displayedPackages.addAll(BoostMemoryActivity.this.packageNames);
                    } else {
                        // With seven names and displayIndex 0, this round shows names 0 to 4 and
                        // leaves the index at 5. The next round shows 5 and 6, then wraps to show
                        // 0, 1 and 2, and leaves the index at 3.
                        int i = 0;
                        while (i < 5) {
                            int pos = BoostMemoryActivity.this.displayIndex;
                            if (pos >= BoostMemoryActivity.this.packageNames.size()) {
                                pos = 0;
                            }
                            BoostMemoryActivity.this.displayedPackages.add(BoostMemoryActivity.this.packageNames.get(pos));
                            BoostMemoryActivity.this.displayIndex = pos + 1;
                            ++i;
                        }
                    }
                    if (handler != null) {
                        handler.sendEmptyMessage(6);
                    }
                    break;
                case 6:
                    // Redraws only when there is something to show; the rotation is still
                    // rescheduled when the list is empty.
                    if (BoostMemoryActivity.this.displayedPackages.size() > 0 && BoostMemoryActivity.this.boostView != null) {
                        if (BoostMemoryActivity.this.boostView != null) {
                            BoostMemoryActivity.this.boostView.clearItems();
                        }
                        int i = 0;
                        while (i < BoostMemoryActivity.this.displayedPackages.size()) {
                            String pkg = BoostMemoryActivity.this.displayedPackages.get(i);
                            BoostMemoryActivity.this.boostView.addItem(pkg, i);
                            ++i;
                        }
                    }

                    if (handler != null) {
                        // Forms a loop of 5 then 6 every four seconds, which runs until message 7,
                        // a skip or a new intent removes message 5.
                        handler.sendEmptyMessageDelayed(5, 4000);
                    }
                    break;
                case 7:
                    if (handler != null) {
                        // Stops the rotation so it cannot redraw the view over the gauge list.
                        handler.removeMessages(5);
                        handler.removeMessages(6);
                    }
                    if (BoostMemoryActivity.this.boostView != null) {
                        boostView.clearItems();

                        if (scanTipView != null) {
                            scanTipView.setVisibility(View.VISIBLE);
                        }

                        // At most the first five unique names are shown, in scan order.
                        int size = packageNames.size();
                        if (size > 5) {
                            size = 5;
                        }

                        for (int i = 0; i < size; i++) {
                            boostView.addItem(packageNames.get(i), i);
                        }

                        // Without a total RAM value, a random share from 40 to 79 percent is used.
                        if (totalRam <= 0) {
                            Random ran = new Random();
                            usedPercent = 40 + ran.nextInt(40);
                        } else {
                            // Used share in percent: totalRam 4000 and freeRam 1000 give 3000 /
                            // 4000 * 100 = 75.
                            usedPercent = (1.0f * (totalRam - freeRam) / totalRam) * 100;
                        }

                        // The update listener does nothing, so this animator serves only as a
                        // one-second timer that ends in message 8.
                        ValueAnimator scaleAnim = ValueAnimator.ofInt(0, (int) usedPercent).setDuration(1000);
                        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public final void onAnimationUpdate(ValueAnimator animation) {
                            }
                        });

                        scaleAnim.addListener(new Animator.AnimatorListener() {
                            @Override
                            public final void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public final void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public final void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public final void onAnimationEnd(Animator animation) {
                                if (handler != null) {
                                    handler.sendEmptyMessage(8);
                                }
                            }
                        });

                        scaleAnim.start();
                    }
                    break;
                // Each pass adds 300 ms to the view's animDelay before posting message 4 to the
                // view's handler, so repeated passes wait longer each time.
                case 8:
                    if (BoostMemoryActivity.this.boostView != null) {
                        MemoryBoostView view = BoostMemoryActivity.this.boostView;
                        view.animDelay += 300L;
                        Message delayedMsg = Message.obtain();
                        delayedMsg.what = 4;
                        view.animHandler.sendMessageDelayed(delayedMsg, view.animDelay);
                    }
                    break;
                // Builds, once, an endless counter-clockwise turn of 2 seconds per spin, then
                // shows and starts the spinner; repeat calls reuse the same animator.
                case 9: {
                    MemoryBoostView view = BoostMemoryActivity.this.boostView;
                    if (view.rotateView != null) {
                        if (view.rotateAnimator == null) {
                            view.rotateAnimator = ObjectAnimator.ofFloat(view.rotateView, "rotation", 0f, -360f);
                            view.rotateAnimator.setDuration(2000L);
                            view.rotateAnimator.setInterpolator(new LinearInterpolator());
                            view.rotateAnimator.setRepeatCount(-1);
                        }
                        if (view.fadeInAnimator == null) {
                            view.fadeInAnimator = ObjectAnimator.ofFloat(view.rotateView, View.ALPHA, 0f, 1f);
                            view.fadeInAnimator.setDuration(500L);
                        }
                        view.rotateView.setVisibility(View.VISIBLE);
                        view.rotateAnimator.start();
                    }
                    break;
                }
                case 10:
                    hidePermissionView();
                    break;
                case 11:
                    // Fades the panel in only when it is not already visible; the animator is
                    // created once and reused.
                    if (permissionView != null) {
                        if (permissionView.getVisibility() != View.VISIBLE) {
                            if (showAnimator == null) {
                                showAnimator = ObjectAnimator.ofFloat(permissionView, View.ALPHA, 0, 1);
                                showAnimator.setDuration(500);
                            }
                            permissionView.setVisibility(View.VISIBLE);
                            showAnimator.start();
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    };


    /**
     * Session id for scan logs; it is set near the end of onCreate.
     */
    String trackId = "";
    ContentResolver contentResolver;
    ProcessScanner processScanner;
    private BoostController boostPageHelper;
    /**
     * Checked processes of type 0 from the last scan; the boost runs on this list, and the result
     * intent carries it.
     */
    ArrayList<ProcessRunningInfo> runningProcesses = new ArrayList<>();
    /**
     * Unique package names from runningProcesses, in scan order; used by both the gauge list and
     * the rotation.
     */
    List<String> packageNames = new ArrayList<>();
    /**
     * Names for the current rotation window, up to five; rebuilt by each message 5.
     */
    private List<String> displayedPackages = new ArrayList<>();
    /**
     * Start of the next rotation window; it wraps to 0 when it reaches the list size.
     */
    private int displayIndex = 0;
    long scanTime;
    /**
     * True from onBoostStart until finish or cancel, so a second animation end cannot start
     * another boost.
     */
    boolean boosting = false;
    String analyticsSource = "";

    private MemoryBoostView.CallBack boostCallback = new MemoryBoostView.CallBack() {
        @Override
        public final void onBoostAnimationEnd() {
            if (handler != null) {
                if (!boosting && !permissionPending) {
                    if (boostPageHelper != null) {
                        AdLoader.preload(getApplicationContext(), 301, interstitialListener, rocketAdListener, resultAdListener);
                        StatsReporter.report(appContext, 10007, 1);
                        StatsReporter.report(appContext, 10049, 1);
                        StatsReporter.report(appContext, 10137, 1);
                        boostPageHelper.startBoost(runningProcesses, new IBoostPageCallback(), false);
                    }
                }
                handler.sendEmptyMessageDelayed(1, 600);
            }
        }

        @Override
        public final void onScanAnimationEnd() {
            if (permissionPending) {
                return;
            }
            finished = true;

            permissionView.setVisibility(View.GONE);
            if (boostView.rotateView != null && boostView.rotateAnimator != null) {
                boostView.rotateAnimator.cancel();
                boostView.rotateView.setVisibility(View.GONE);
            }
            rocketView.setVisibility(View.VISIBLE);
            scanTipView.setVisibility(View.GONE);
            permissionView.setVisibility(View.GONE);
            smokeView.setVisibility(View.VISIBLE);
            System.currentTimeMillis();
            // Hover goes down 20 px and back through 18 and 10 to 0, every 800 ms, forever, until
            // message 1 or onDestroy cancels it.
            rocketAnimator = ObjectAnimator.ofFloat(rocketView, "translationY", 0, 20f, 18f, 10f, 0);
            rocketAnimator.setRepeatCount(-1);
            rocketAnimator.setDuration(800);
            rocketAnimator.start();
            // After 200 ms, calls the clean-start callback and sends 1 to the view's handler; with
            // no app icons, it also schedules the view's message 5 after finishDelay.
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public final void run() {
                            MemoryBoostView view = BoostMemoryActivity.this.boostView;
                            if (view.mCallBack != null) {
                                view.mCallBack.onCleanAnimationStart();
                            }
                            if (view.animHandler != null) {
                                if (view.appIcons.isEmpty() && view.mCallBack != null) {
                                    view.animHandler.sendEmptyMessageDelayed(5, view.finishDelay);
                                }
                                view.animHandler.sendEmptyMessage(1);
                            }
                        }
                    }, 200);
        }

        @Override
        public final void onCleanAnimationStart() {
            permissionGuideView.setVisibility(View.INVISIBLE);
            scanTipView.setVisibility(View.GONE);
        }
    };

    /**
     * Receives boost progress from the controller, measures boost time, and records each stopped
     * package in the process table.
     */
    private class IBoostPageCallback extends BoostTaskCallback {
        /**
         * -1 until onBoostStart; durations are measured with elapsedRealtime, which does not jump
         * when the wall clock is changed.
         */
        long startTime = -1;
        private ProcessRunningInfo pendingProcess;

        @Override
        public final void onBoostStart(BoostServiceCallbacks.BoostProgressInfo boostInfo, List<String> boostedPkgs) {
            boosting = true;
            BoostServiceHelper.updateProgress(appContext, -1f);
            startTime = SystemClock.elapsedRealtime();
            BizLogger.getInstance("default").event();
            ThrottleRecords.recordTime(analyticsSource);
        }

        @Override
        public final void onBoostFinished() {
            // Reports the free memory read in onCreate, not a fresh reading taken after the boost.
            BoostServiceHelper.updateMemory(appContext, freeRam);
            StatsReporter.report(getApplicationContext(), 10008, 1);
            boosting = false;
            long boostTime = SystemClock.elapsedRealtime() - startTime;
            boolean isAccessibilityOn = AccessibilityChecker.isEnabled(getApplicationContext());
            LauncherEventLogger.logBoostResult(appContext, "complete", isAccessibilityOn, boostTime, true, "rocket");
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "Time");
            bundle.putString("container_s", "Activity");
            bundle.putString("from_source_s", "MemoryBoostBoostPage");
            BizLogger.getInstance("default").event().session(analyticsSource).send(67240565, bundle);
        }

        @Override
        public final void onBoostCanceled(final String processName, final int errorCode, final int count, final List<String> boostedPkgs, final boolean isManual) {
            // The canceled duration is measured from onBoostStart; the memory update passes -1
            // instead of a size.
            final long boostTime = SystemClock.elapsedRealtime() - startTime;
            final boolean isAccessibilityOn = AccessibilityChecker.isEnabled(getApplicationContext());
            LauncherEventLogger.logBoostResult(appContext, "cancel", isAccessibilityOn, boostTime, true, "rocket");
            BoostServiceHelper.updateMemory(appContext, -1L);
            StatsReporter.report(getApplicationContext(), 10009, 1);
            boosting = false;
        }

        @Override
        public final void onProgress(final String processName, final int current, final int total, final List<String> boostedPkgs) {
            // current counts from 1, so current 1 maps to runningProcesses index 0; an index out
            // of range keeps the earlier pending process.
            final int position = current - 1;
            if (runningProcesses != null && position >= 0 && position < runningProcesses.size()) {
                pendingProcess = runningProcesses.get(position);
            }
        }

        @Override
        public final void onPackageStopped(final String processName) {
            // Saves the process last seen in onProgress, with its memory and the day in yyyy-MM-dd
            // form; insert errors are ignored so the boost goes on.
            if (pendingProcess != null) {
                try {
                    ContentValues values = new ContentValues();
                    values.put("packageName", pendingProcess.packageName);
                    values.put("memory", pendingProcess.memory);
                    values.put("boostTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                    if (contentResolver != null) {
                        contentResolver.insert(ProviderContract.ProcessTable.CONTENT_URI, values);
                    }
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Set by Allow and cleared by the first resume or by the access broadcast; it makes that
     * resume show a toast and skip the rest.
     */
    private boolean usageAccessFailed = false;
    /**
     * Only the rocket and result listeners report a stat, when their ads load; the interstitial
     * listener does nothing.
     */
    private AdsListener interstitialListener = new AdsListener() {
        @Override
        public final void onLoaded() {}
        @Override
        public final void onResult(final boolean success) {}
    };
    private AdsListener rocketAdListener = new AdsListener() {
        @Override
        public final void onLoaded() {
            StatsReporter.report(getApplicationContext(), 10444, 1);
        }
        @Override
        public final void onResult(final boolean success) {}
    };
    private AdsListener resultAdListener = new AdsListener() {
        @Override
        public final void onLoaded() {
            StatsReporter.report(getApplicationContext(), 10445, 1);
        }
        @Override
        public final void onResult(final boolean success) {}
    };
    /**
     * Panel fade animators, built once on first use and then reused.
     */
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    private void hidePermissionView() {
        if (permissionView == null) {
            return;
        }
        // A panel that is already gone is left as it is, so hiding it twice does nothing.
        if (permissionView.getVisibility() == View.GONE) {
            return;
        }
        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(permissionView, View.ALPHA, 1, 0);
            hideAnimator.setDuration(500);
        }
        permissionView.setVisibility(View.GONE);
        hideAnimator.start();
    }

    /**
     * Listens for the usagestats_activate action; the receiver is built only when the field is
     * null.
     */
    private void registerUsageReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("usagestats_activate");
        if (usageReceiver == null) {
            usageReceiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(final Context context, final Intent intent) {
                    // On activate, it unregisters first, clears both permission flags, then starts
                    // this activity again with ISBOOST true and CLEAR_TOP.
                    if (intent == null) {
                        return;
                    }
                    final String action = intent.getAction();
                    if ("usagestats_activate".equals(action)) {
                        unregisterUsageReceiver();
                        usageAccessFailed = false;
                        permissionPending = false;
                        Intent i = new Intent(BoostMemoryActivity.this, BoostMemoryActivity.class);
                        i.putExtra("ISBOOST", true);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                }
            };
        }
        // Registration errors are ignored, and the access broadcast is then not received.
        try {
            registerReceiver(usageReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    /**
     * The field is set to null only when unregistering succeeds; an error, such as a receiver that
     * is not registered, is ignored.
     */
    private void unregisterUsageReceiver() {
        if (usageReceiver != null) {
            try {
                unregisterReceiver(usageReceiver);
                usageReceiver = null;
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Null until the first permission request, and null again after a successful unregister, so
     * the next request builds a new receiver.
     */
    private BroadcastReceiver usageReceiver = null;
}
