package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pexa.taskmanager.processclear.ProcessRunningInfo;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.model.ProcessGroup;
import com.renrenor.tools.booster.model.db.ProviderContract;
import com.renrenor.tools.booster.service.BaseMainService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One-tap boost asked for by another app through OpenApiProvider ("boost"). Extras:
 * force_use_turbo_boost (stop every app the scan finds, as turbo mode), pkg_array (the packages to
 * stop; unset means the apps the scan ticks) and caller (the calling uid). It scans the running
 * apps for their memory, stops the apps through BoostController, logs one memory_log row per
 * stopped app and opens the result page, which does not lead back home (caller above 0).
 */
public class OneTapTurboCleanApiActivity extends Activity {

    int caller = -1;
    boolean forceTurbo;
    ArrayList<String> packages;
    ProcessScanner scanner;
    BoostController boostController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.one_tap_boost);
        TextView title = new TextView(this);
        title.setId(R.id.title);
        title.setText(R.string.one_tap_boost);
        setContentView(title);

        Intent intent = getIntent();
        if (intent != null) {
            forceTurbo = intent.getBooleanExtra("force_use_turbo_boost", false);
            packages = intent.getStringArrayListExtra("pkg_array");
            caller = intent.getIntExtra("caller", -1);
        }
        boostController = new BoostController(getApplicationContext(), "OneTapTurboCleanApi");
        boostController.forceTurbo = forceTurbo;
        BaseMainService.sendCommand(getApplicationContext(), "com.hermes.superb.oem.enter.memoryboost");

        scanner = new ProcessScanner(getApplicationContext(), caller);
        scanner.accessibilityEnabled = boostController.isAccessibilityEnabled();
        scanner.turboEnabled = boostController.isTurboEnabled();
        scanner.listener = new ProcessScanner.ScanListener() {
            @Override
            public void onScanFinished(long selectedMem, int selectedCount, List<ProcessGroup> groups) {
                boost(groups);
            }
        };
        scanner.startScan();
    }

    /** The apps to stop: the given packages (with the scan's memory figure when running), else the ticked ones. */
    void boost(List<ProcessGroup> groups) {
        final ArrayList<ProcessRunningInfo> targets = new ArrayList<>();
        if (packages == null) {
            targets.addAll(scanner.selectedInfos);
        } else {
            for (String pkg : packages) {
                ProcessRunningInfo found = null;
                for (ProcessGroup group : groups) {
                    for (ProcessRunningInfo info : group.infos) {
                        if (pkg.equals(info.packageName)) {
                            found = info;
                        }
                    }
                }
                targets.add(found != null ? found : new ProcessRunningInfo(pkg));
            }
        }
        boostController.boost(targets, new BoostTaskCallback() {
            long freed;
            int index = -1;

            @Override
            public void onProgress(String pkg, int index, int total, List<String> whiteList) {
                this.index = index - 1;
            }

            @Override
            public void onPackageStopped(String pkg) {
                if (index < 0 || index >= targets.size()) {
                    return;
                }
                ProcessRunningInfo info = targets.get(index);
                freed += info.memory;
                try {
                    ContentValues values = new ContentValues();
                    values.put(ProviderContract.COLUMN_PACKAGE, info.packageName);
                    values.put(ProviderContract.COLUMN_MEMORY, info.memory);
                    values.put(ProviderContract.COLUMN_TIME, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                    getContentResolver().insert(ProviderContract.ProcessTable.CONTENT_URI, values);
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onBoostFinished() {
                Intent intent = new Intent(OneTapTurboCleanApiActivity.this, BoostResultActivity.class);
                intent.putExtra("ramfree", freed);
                intent.putExtra("count", targets.size());
                intent.putParcelableArrayListExtra("extra_process_running_info", targets);
                if (caller > 0) {
                    intent.putExtra("backToHome", false);
                }
                CommonTransitionActivity.start(OneTapTurboCleanApiActivity.this, intent);
                finish();
            }
        }, false);
    }
}
