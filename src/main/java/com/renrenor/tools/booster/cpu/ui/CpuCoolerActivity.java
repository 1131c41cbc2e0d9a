/*
 * Shows the result of a CPU scan, using a temperature, a list of ProcessRunningInfo and a
 * turbo-boost flag read from the launching intent. The header colour and text come from the level
 * CpuTempEvaluator gives for that temperature, and the processes appear sorted by usage in a
 * horizontal list. An intent with no processes is sent straight on to CpuCoolDownProgressActivity
 * and this screen closes. The boost button and the exit dialog's right button both forward the
 * same three extras to CpuCoolDownProgressActivity. Back goes home through BoostHomeRouter, but
 * levels other than 0 and 4 first show a CpuCoolerDialog whose buttons land in this activity's
 * onClick.
 */
package com.renrenor.tools.booster.cpu.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lib.cpu.temp.CpuTempEvaluator;
import com.lib.ads.AdsListener;
import com.renrenor.thermal.format.CpuTempTextFormatter;
import com.renrenor.launcher.stats.StatsReporter;
import com.renrenor.launcher.stats.event.LauncherEventLogger;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.dialog.CpuCoolerDialog;
import com.renrenor.tools.booster.utils.ActivityTracker;
import com.android.commonlib.utils.DialogUtils;
import com.renrenor.tools.booster.service.BaseMainService;
import com.renrenor.tools.booster.ui.BoostHomeRouter;
import com.renrenor.tools.booster.ui.ProcessListAdapter;
import com.renrenor.tools.booster.widget.HorizontalListView;
import com.pexa.taskmanager.processclear.ProcessRunningInfo;
import com.selritec.cache.core.CacheManager;
import com.selritec.utils.app.AppLabels;
import com.valtaza.ads.AdFactory;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CpuCoolerActivity extends ProcessBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View titleLayout = null;
    private View temperatureLayout = null;
    private TextView tipsView = null;
    private TextView boostButton = null;
    private HorizontalListView listView;
    private ProcessListAdapter adapter;
    private TextView cpuTempView = null;
    private TextView cpuTempUnitView = null;
    private TextView cpuTempDescView = null;
    /**
     * Stays -1 when the intent has no "temp" extra; it is not shown as-is but handed unchanged to
     * the next activity.
     */
    private float temperature = -1;
    /**
     * Filled from the intent, then relabelled and sorted in place by loadAppLabels, so the adapter
     * and the forwarded extras both see the sorted list.
     */
    private List<ProcessRunningInfo> processes = null;
    private boolean showTurboBoost = false;
    private PackageManager packageManager = null;
    private View normalTempLayout;
    private View abnormalTempLayout;
    /**
     * Level from CpuTempEvaluator; it picks the colour, the texts, and whether back shows the exit
     * dialog.
     */
    private int tempLevel = 0;
    private boolean isKitKatOrLater = false;

    /**
     * On load it reports a count to StatsReporter; onDestroy detaches it from the ad
     * AdFactory.getAd returns for 302.
     */
    private AdsListener continueAdListener = new AdsListener() {
        @Override
        public void onLoaded() {
            StatsReporter.report(getApplicationContext(), 10442, 1);
        }

        @Override
        public void onResult(boolean success) {

        }
    };

    private AdsListener boostAdListener = new AdsListener() {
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
        setContentView(R.layout.cpu_cool_layout);
        packageManager = getPackageManager();
        isKitKatOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        titleLayout = findViewById(R.id.title_layout);
        temperatureLayout = findViewById(R.id.temperature_layout);
        findViewById(R.id.back).setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave temperature at -1 and the flag false; a missing "pkgs" extra
            // yields null, caught by the check below.
            temperature = intent.getFloatExtra("temp", -1);
            processes = intent.getParcelableArrayListExtra("pkgs");
            showTurboBoost = intent.getBooleanExtra("showTurboBoost", false);
        }

        // With nothing to list, only the flag is forwarded. Returning here also keeps
        // loadAppLabels from iterating a null list.
        if (processes == null || processes.size() == 0) {
            Intent i = new Intent(getApplicationContext(), CpuCoolDownProgressActivity.class);
            i.putExtra("showTurboBoost", showTurboBoost);
            startActivity(i);

            finish();
            return;
        }

        tipsView = (TextView) findViewById(R.id.tips);
        // The process count goes in as a string, e.g. 5 processes give the argument "5".
        SpannableStringBuilder ssb = ActivityTracker.buildTips(this, new String[]{
                processes.size() + ""});
        tipsView.setText(ssb);

        boostButton = (TextView) findViewById(R.id.boost);
        boostButton.setOnClickListener(this);

        cpuTempView = (TextView) findViewById(R.id.cpu_temp);
        cpuTempUnitView = (TextView) findViewById(R.id.cpu_temp_unit);
        normalTempLayout = findViewById(R.id.normal_temp_layout);
        abnormalTempLayout = findViewById(R.id.abnormal_temp_layout);
        cpuTempDescView = (TextView) findViewById(R.id.cpu_temp_desc);

        tempLevel = CpuTempEvaluator.evaluate(getApplicationContext(), temperature);
        // Only levels 1, 2 and 4 replace the temperature text, and only when both formatted parts
        // are non-empty; otherwise the layout's own text stays.
        if (tempLevel == 1 || tempLevel == 2 || tempLevel == 4) {
            String texts[] = CpuTempTextFormatter.format(getApplicationContext(), temperature);
            if (!TextUtils.isEmpty(texts[0]) && !TextUtils.isEmpty(texts[1])) {
                cpuTempView.setText(texts[0]);
                cpuTempUnitView.setText(texts[1]);
            }
        }
        // This default covers any level the switch does not list, such as 3.
        int color = getApplicationContext().getResources().getColor(R.color.color_common_color);
        switch (tempLevel) {
            case 0:
                color = getApplicationContext().getResources().getColor(R.color.color_common_color);
                boostButton.setText(R.string.continue_cool_down);
                break;
            case 1:
                color = getApplicationContext().getResources().getColor(R.color.dark_red);
                break;
            case 2:
                color = getApplicationContext().getResources().getColor(R.color.orange);
                break;
            case 4:
                color = getApplicationContext().getResources().getColor(R.color.color_common_color);
                boostButton.setText(R.string.continue_cool_down);
                break;
        }

        // One colour is applied to the status bar, the title and the temperature header so they
        // read as a single band.
        setStatusBarColor(color);
        titleLayout.setBackgroundColor(color);
        temperatureLayout.setBackgroundColor(color);

        // Level 0 swaps the normal block for the abnormal one; levels 1, 2 and 4 only set the
        // description; other levels change neither.
        switch (tempLevel) {
            case 0:
                normalTempLayout.setVisibility(View.GONE);
                abnormalTempLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                cpuTempDescView.setText(R.string.cpu_temperature_heat);
                break;
            case 2:
                cpuTempDescView.setText(R.string.cpu_temperature_midiate);
                break;
            case 4:
                cpuTempDescView.setText(R.string.cpu_temperature_ok);
                break;
        }

        // Must run before the adapter is built so the list shows app names in usage order.
        loadAppLabels();
        listView = (HorizontalListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        adapter = new ProcessListAdapter(this, processes);
        adapter.showIcon = false;
        listView.setAdapter(adapter);

        // Sends BaseMainService a fixed command string once the screen is set up.
        BaseMainService.sendCommand(getApplicationContext(), "com.hermes.superb.oem.enter.cpucool");
    }

    @Override
    public void onClick(View view) {
        // Besides back and boost, this also receives btn_left and btn_right from exitDialog, which
        // was given this activity as its click listener.
        switch (view.getId()) {
            case R.id.back:
                handleBackPress();
                break;
            // Left dialog button: close the dialog, go home and leave this screen.
            case R.id.btn_left:
                DialogUtils.dismiss(exitDialog);
                BoostHomeRouter.route(getApplicationContext(), -1);
                finish();
                break;
            // Right dialog button: same hand-off as boost, without the event log. The cast holds
            // because processes came from getParcelableArrayListExtra.
            case R.id.btn_right:
                DialogUtils.dismiss(exitDialog);

                Intent i = new Intent(getApplicationContext(), CpuCoolDownProgressActivity.class);
                i.putExtra("temp", temperature);
                i.putParcelableArrayListExtra("pkgs", (ArrayList<? extends Parcelable>) processes);
                i.putExtra("showTurboBoost", showTurboBoost);
                startActivity(i);
                finish();
                break;
            case R.id.boost:
                LauncherEventLogger.logEvent("CpuCoolerPage", "Continue", null);

                Intent intent = new Intent(getApplicationContext(), CpuCoolDownProgressActivity.class);
                intent.putExtra("temp", temperature);
                intent.putParcelableArrayListExtra("pkgs", (ArrayList<? extends Parcelable>) processes);
                intent.putExtra("showTurboBoost", showTurboBoost);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Levels 0 and 4 leave at once. Otherwise the dialog is built once, on the first back press,
     * and reused; its cancel callback also goes to this activity.
     */
    private void handleBackPress() {
        if (tempLevel == 4 || tempLevel == 0) {
            BoostHomeRouter.route(getApplicationContext(), -1);
            finish();
            return;
        }

        if (exitDialog == null) {
            exitDialog = new CpuCoolerDialog(this);
            exitDialog.init();
            exitDialog.setClickListener(this);
            exitDialog.setCancelListener(this);
        }
        DialogUtils.show(exitDialog);
    }

    /**
     * Null until the first back press at a level that needs confirmation.
     */
    CpuCoolerDialog exitDialog = null;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Empties the shared CacheManager instance when the screen goes away.
        CacheManager.getInstance().clear();

        AdFactory.getFallbackAd(getApplicationContext(), 302).removeListener(boostAdListener);
        AdFactory.getAd(getApplicationContext(), 302).removeListener(continueAdListener);
    }

    /**
     * Replaces each label with the app name (or package name), then sorts the same list by usage,
     * highest first.
     */
    private void loadAppLabels() {
        for (ProcessRunningInfo bean : processes) {
            bean.label = getAppLabel(bean.packageName);
        }
        Collections.sort(processes, new CpuCoolerProcessComparator());
    }

    /**
     * Orders by usage only, descending: usages 30 and 10 give 10 - 30 = -20, so the 30 entry comes
     * first.
     */
    final class CpuCoolerProcessComparator implements Comparator {
        private final Collator collator = Collator.getInstance();

        public CpuCoolerProcessComparator() {
            collator.setStrength(Collator.PRIMARY);
        }

        @Override
        public final int compare(Object lhs, Object rhs) {
            return ((ProcessRunningInfo) rhs).usage - ((ProcessRunningInfo) lhs).usage;
        }
    }

    /**
     * Falls back to the package name when the lookup throws or returns null, so a missing app
     * still shows a label.
     */
    private String getAppLabel(String pkg) {
        String appName = null;
        try {
            appName = AppLabels.getAppName(getApplicationContext(), pkg);
        } catch (Exception e) {
        }
        return appName != null ? appName : pkg;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
