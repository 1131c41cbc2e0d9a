package com.renrenor.tools.booster.cpu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.pexa.taskmanager.TaskManagerHelper;
import com.pexa.taskmanager.processclear.ProcessRunningInfo;
import com.renrenor.global.utils.PrefUtils;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;

import java.util.ArrayList;

/**
 * The cool-down: stops the heating apps one after another while showing the progress, then
 * opens the CPU cooler's result page (page 302) with the number of apps stopped.
 */
public class CpuCoolDownProgressActivity extends ProcessBaseActivity {
    static final String RESULT_ACTIVITY = "com.renrenor.tools.booster.ui.BoostResultActivity";
    private static final long STEP_MS = 300L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<ProcessRunningInfo> processes;
    private float temperature;
    private boolean showTurboBoost;
    private int index;
    private TextView progressText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpu_cool_down_layout);
        progressText = findViewById(R.id.summary);
        Intent intent = getIntent();
        temperature = intent.getFloatExtra("temp", -1);
        showTurboBoost = intent.getBooleanExtra("showTurboBoost", false);
        processes = intent.getParcelableArrayListExtra("pkgs");
        if (processes == null) {
            processes = new ArrayList<>();
        }
        handler.post(step);
    }

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            if (index < processes.size()) {
                ProcessRunningInfo info = processes.get(index++);
                TaskManagerHelper.stopPackage(getApplicationContext(), info.packageName);
                progressText.setText(getString(R.string.cpu_cooling_progress, index, processes.size()));
                handler.postDelayed(this, STEP_MS);
            } else {
                PrefUtils.putLong(getApplicationContext(), "sp_key_last_cpu_cool_time", System.currentTimeMillis());
                Intent result = new Intent();
                result.setClassName(getApplicationContext(), RESULT_ACTIVITY);
                result.putExtra("page_type", 302);
                result.putExtra("count", processes.size());
                result.putExtra("temp", temperature);
                result.putExtra("showTurboBoost", showTurboBoost);
                startActivity(result);
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
