/*
 * Runs the CPU scan screen. On Android O and later without usage access, it records in SharedPrefs
 * how often and when the usage guide was shown, opens CpuUsagePermissionActivity and closes.
 * Otherwise it starts a scan animation, a ProcessScanner and a temperature sensor, logs the entry
 * source from the intent, and loads an ad for 302. When the scanner reports or times out,
 * submitCoolerCheck reads the temperature if none was passed and keeps only still-running packages
 * on a ThreadPool thread. About three seconds after the scan began, it opens CpuCoolerActivity
 * with the temperature, the filtered list and a turbo-boost flag.
 */
package com.renrenor.tools.booster.cpu.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.config.prop.file.PropConfig;
import com.lanvavik.booster.gm.permission.UsageAccessUtils;
import com.lib.cpu.temp.CpuTempSensor;
import com.lib.cpu.temp.CpuTempSensorFactory;
import com.lib.ads.AdsListener;
import com.pexa.accessibility.monitor.AccessibilityChecker;
import com.renrenor.global.utils.PrefUtils;
import com.renrenor.launcher.stats.StatsReporter;
import com.renrenor.launcher.stats.event.LauncherEventLogger;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.ui.BoostHomeRouter;
import com.renrenor.tools.booster.utils.AdLoader;
import com.renrenor.tools.booster.utils.ProcessScanner;
import com.android.commonlib.utils.TimeUtils;
import com.pexa.taskmanager.TaskManagerHelper;
import com.pexa.taskmanager.processclear.ProcessRunningInfo;
import com.valtaza.ads.AdFactory;
import com.valtaza.ads.InterstitialAdsLoader;
import com.ui.lib.prefs.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import org.obvabex.common.thread.ThreadPool;

public class CpuTempDetectorActivity extends ProcessBaseActivity implements View.OnClickListener {

    /**
     * Its handler runs both the delayed animation start and the final hand-off to
     * CpuCoolerActivity.
     */
    MagnifierScanView scanView = null;
    /**
     * Taken from the "temp" extra. A value of 0 or below means unknown, which triggers calibration
     * in onCreate and a sensor read in submitCoolerCheck.
     */
    float temperature = -1;
    /**
     * The initial 1 is overwritten by -1 whenever the intent lacks a "from" extra.
     */
    private int fromSource = 1;

    CpuTempSensor tempSensor = null;
    /**
     * Elapsed-realtime mark taken right after the scan starts; submitCoolerCheck pads from it to
     * 3000 ms.
     */
    long startTime = -1;

    private boolean isKitKatOrLater = false;

    /**
     * This listener and the two below are handed to AdLoader.load and detached again in onDestroy.
     */
    private AdsListener interstitialListener = new AdsListener() {
        @Override
        public void onLoaded() {

        }

        @Override
        public void onResult(boolean success) {

        }
    };

    private AdsListener showAdListener = new AdsListener() {
        @Override
        public void onLoaded() {
            StatsReporter.report(getApplicationContext(), 10442, 1);
        }

        @Override
        public void onResult(boolean success) {

        }
    };

    private AdsListener closeAdListener = new AdsListener() {
        @Override
        public void onLoaded() {
            StatsReporter.report(getApplicationContext(), 10443, 1);
        }

        @Override
        public void onResult(boolean success) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpu_detector_layout);
        setStatusBarColor(getResources().getColor(R.color.color_common_status_bar));
        // The guide path is taken only when both hold: no usage access and Android O or later.
        if (!UsageAccessUtils.hasUsageAccess(getApplicationContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Stages 0 to 3 each advance by one and clear the shown flag. From stage 1 on, a stage
            // advances only after the configured days since the stored date: defaults 4, 7 and 14
            // from oreo_guide_rule.prop. For example, at stage 1, five days after the last
            // showing, 5 >= 4 moves it to stage 2. Stage 4 and above change nothing.
            int times = SharedPrefs.getInt(getApplicationContext(), "OREO_CPU_USAGE_GUIDE_TIMES");
            // With no stored date, the current time is used.
            long lastShowDate = SharedPrefs.getLong(getApplicationContext(), "OREO_CPU_USAGE_GUIDE_DATE", System.currentTimeMillis());
            long timesRule;
            switch (times) {
                case 0:
                    SharedPrefs.putLong(getApplicationContext(), "OREO_CPU_USAGE_GUIDE_DATE", System.currentTimeMillis());
                    SharedPrefs.putInt(getApplicationContext(), "OREO_CPU_USAGE_GUIDE_TIMES", 1);
                    SharedPrefs.putBoolean(getApplicationContext(), "KEY_IS_SHOW_PERMISSION_ACTIVITY", false);
                    break;
                case 1:
                    timesRule = PropConfig.getLong(getApplicationContext(), "oreo_guide_rule.prop", "cpu_first", 4);
                    if (TimeUtils.daysBetween(lastShowDate, System.currentTimeMillis()) >= timesRule) {
                        SharedPrefs.putLong(getApplicationContext(), "OREO_CPU_USAGE_GUIDE_DATE", System.currentTimeMillis());
                        SharedPrefs.putInt(getApplicationContext(), "OREO_CPU_USAGE_GUIDE_TIMES", 2);
                        SharedPrefs.putBoolean(getApplicationContext(), "KEY_IS_SHOW_PERMISSION_ACTIVITY", false);
                    }
                    break;
                case 2:
                    timesRule = PropConfig.getLong(getApplicationContext(), "oreo_guide_rule.prop", "cpu_secound", 7);
                    if (TimeUtils.daysBetween(lastShowDate, System.currentTimeMillis()) >= timesRule) {
                        SharedPrefs.putLong(getApplicationContext(), "OREO_CPU_USAGE_GUIDE_DATE", System.currentTimeMillis());
                        SharedPrefs.putInt(getApplicationContext(), "OREO_CPU_USAGE_GUIDE_TIMES", 3);
                        SharedPrefs.putBoolean(getApplicationContext(), "KEY_IS_SHOW_PERMISSION_ACTIVITY", false);
                    }
                    break;
                case 3:
                    timesRule = PropConfig.getLong(getApplicationContext(), "oreo_guide_rule.prop", "cpu_third", 14);
                    if (TimeUtils.daysBetween(lastShowDate, System.currentTimeMillis()) >= timesRule) {
                        SharedPrefs.putLong(getApplicationContext(), "OREO_CPU_USAGE_GUIDE_DATE", System.currentTimeMillis());
                        SharedPrefs.putInt(getApplicationContext(), "OREO_CPU_USAGE_GUIDE_TIMES", 4);
                        SharedPrefs.putBoolean(getApplicationContext(), "KEY_IS_SHOW_PERMISSION_ACTIVITY", false);
                    }
                    break;
                default:
            }

            // A cleared flag is set again and gives the one-argument launch; otherwise launch is
            // called with false. So the one-argument form runs once per stage reset.
            if (!SharedPrefs.getBoolean(getApplicationContext(), "KEY_IS_SHOW_PERMISSION_ACTIVITY")) {
                SharedPrefs.putBoolean(getApplicationContext(), "KEY_IS_SHOW_PERMISSION_ACTIVITY", true);
                CpuUsagePermissionActivity.launch(this);
            } else {
                CpuUsagePermissionActivity.launch(this, false);
            }
            // Closing here skips the scan, the sensor and the ad setup below.
            finish();
            return;
        }
        // Stores 1 under sp_key_show_cpu_guide_point once the screen gets past the permission
        // gate.
        PrefUtils.putInt(getApplicationContext(), "sp_key_show_cpu_guide_point", 1);
        isKitKatOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        Context context = getApplicationContext();
        if (context != null) {
            NotificationManager nm = CpuNotificationHelper.getNotificationManager(context);
            if (nm != null) {
                // Cancels notification id 1001 through the manager CpuNotificationHelper returns,
                // if any.
                nm.cancel(1001);
            }
        }
        findViewById(R.id.back).setOnClickListener(this);

        scanView = findViewById(R.id.scan_view);

        // 在界面创建完毕之后，开始扫描动画
        scanView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The 200 ms post can run after the activity began closing; this check keeps the
                // animation from starting then.
                if (isFinishing()) {
                    return;
                }
                scanView.startScanAnimation();
            }
        }, 200);

        // A timeout passes null, which makes submitCoolerCheck forward an empty list; a result
        // passes the scanned processes.
        ProcessScanner scanner = new ProcessScanner(getApplicationContext(), "cpu_detector", new ProcessScanner.ScanCallback() {
            @Override
            public void onTimeout(long realElapsed) {
                submitCoolerCheck(null);
            }

            @Override
            public void onResult(long realElapsed, int progress, List<ProcessRunningInfo> processes) {
                submitCoolerCheck(processes);
            }

            @Override
            public void onFinished(List<ProcessRunningInfo> processes) {
            }
        });
        scanner.start(false, true);
        startTime = SystemClock.elapsedRealtime();

        Intent intent = getIntent();
        if (intent != null) {
            temperature = intent.getFloatExtra("temp", -1);
            fromSource = intent.getIntExtra("from", -1);
            String source;
            // Source labels for CpuEntryTracker: 2 is notification, 1 boost, 3 task; anything
            // else, including -1 for a missing extra, is menu.
            switch (fromSource) {
                case 2:
                    source = "notification";
                    break;

                case 1:
                    source = "boost";
                    break;

                case 3:
                    source = "task";
                    break;

                default:
                    source = "menu";
                    break;
            }
            CpuEntryTracker.track(source);

            // Entries from a notification also log an event and report a count.
            if (2 == fromSource) {
                LauncherEventLogger.logEvent("Notification", "Cpu Cooler", null);
                StatsReporter.report(getApplicationContext(), 10052, 1);
            }
        }

        // The sensor is always created, since submitCoolerCheck reads it. Calibration runs only
        // when no temperature was passed, and its failure is ignored so the screen keeps going.
        tempSensor = CpuTempSensorFactory.create(getApplicationContext());
        if (temperature <= 0) {
            try {
                tempSensor.calibrate();
            } catch (Exception e) {
            }
        }
        StatsReporter.report(getApplicationContext(), 10050, 1);

        StatsReporter.report(getApplicationContext(), 10049, 1);
        StatsReporter.report(getApplicationContext(), 10137, 1);

        AdLoader.load(getApplicationContext(), 302, interstitialListener, showAdListener, closeAdListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                LauncherEventLogger.logEvent("CpuCoolerPage", "Back", null);
                BoostHomeRouter.route(getApplicationContext(), -1);
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On the permission path onCreate finishes before scanView is set, so it can still be null
        // here.
        if (scanView != null) {
            scanView.stopScanAnimation();
        }

        AdFactory.getFallbackAd(getApplicationContext(), 302).removeListener(closeAdListener);
        AdFactory.getAd(getApplicationContext(), 302).removeListener(showAdListener);
        InterstitialAdsLoader.get(getApplicationContext(), 302).removeListener(interstitialListener);

        Log.v("CpuTempDetectorActivity", "onDestroy: end");
    }

    @Override
    public void onBackPressed() {
        BoostHomeRouter.route(getApplicationContext(), -1);
        finish();
    }

    /**
     * Called from the scanner callback; it reads the temperature, filters the processes on a pool
     * thread, then posts the hand-off to the view's thread.
     */
    private void submitCoolerCheck(final List processes) {
        if (isFinishing()) {
            return;
        }
        try {
            // Read only if no usage was passed; a sensor failure leaves the earlier value, such as
            // -1.
            if (temperature <= 0) {
                temperature = tempSensor.read();
            }
        } catch (Exception e) {
        }

        // The running-package lookup happens off the calling thread; only the final intent is
        // posted back to scanView.
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                List<String> list = TaskManagerHelper.getRunningPackages(getApplicationContext());
                final ArrayList<ProcessRunningInfo> filtered = new ArrayList<ProcessRunningInfo>();
                // Null or empty input leaves filtered empty, which CpuCoolerActivity treats as
                // nothing to list.
                if (processes != null && processes.size() > 0) {
                    final List<ProcessRunningInfo> items = (List<ProcessRunningInfo>) processes;
                    for (ProcessRunningInfo item : items) {
                        // Keeps only scanned processes whose package is still running.
                        if (list.contains(item.packageName)) {
                            filtered.add(item);
                        }
                    }
                }

                if (isFinishing()) {
                    return;
                }
                // Pads the scan to about 3000 ms from startTime. A result at 1200 ms waits 1800
                // ms; at 2950 ms the 50 ms left is under 100, so it becomes 0; past 3000 ms the
                // negative value also becomes 0.
                long delay = 3000L - (SystemClock.elapsedRealtime() - startTime);
                if (delay < 100) {
                    delay = 0;
                }
                scanView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        Intent intent = new Intent(getApplicationContext(), CpuCoolerActivity.class);

                        // 进程数量达到阈值且有权限时展示turboboost
                        boolean showTurboBoost = false;
                        // Defaults to true, so a sensor failure still forwards the temperature and
                        // the list.
                        boolean isAbnormal = true;
                        try {
                            isAbnormal = tempSensor.isAbnormal();
                        } catch (Exception e) {
                        }
                        int size = 0;
                        // Counts filtered entries whose importance is 300 or less; this count
                        // matters only below Android M.
                        for (ProcessRunningInfo item : filtered) {
                            if (item.importance <= 300) {
                                size++;
                            }
                        }
                        // On M and later the whole filtered list must hold at least 8 entries;
                        // earlier versions need the counted entries to reach 4. Both also need
                        // AccessibilityChecker.isEnabled: 9 entries on M with it off still give
                        // false.
                        showTurboBoost = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                                filtered.size() >= 8 :
                                size >= 4)
                                && AccessibilityChecker.isEnabled(getApplicationContext());

                        // Without an abnormal reading only the flag is sent, so CpuCoolerActivity
                        // finds no "pkgs" and forwards straight to CpuCoolDownProgressActivity.
                        if (isAbnormal) {
                            intent.putExtra("temp", temperature);
                            intent.putParcelableArrayListExtra("pkgs", filtered);
                            intent.putExtra("showTurboBoost", showTurboBoost);
                        } else {
                            intent.putExtra("showTurboBoost", showTurboBoost);
                        }

                        startActivity(intent);
                        // The scan screen closes, so back from the next screen does not return to
                        // it.
                        finish();
                    }
                }, delay);
            }
        });
    }
}
