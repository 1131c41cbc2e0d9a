package com.renrenor.tools.booster.cpu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.pexa.taskmanager.processclear.ProcessRunningInfo;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.service.MainService;
import com.renrenor.tools.booster.ui.BoostHomeRouter;
import com.renrenor.tools.booster.widget.HorizontalListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** CPU cooler: scan (drawer entry) -> cooler list -> cool down -> result page; exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class CpuCoolerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;

    private void thermal(String celsiusMilli) throws IOException {
        File zone = new File(tmp.getRoot(), "thermal_zone0");
        zone.mkdirs();
        write(new File(zone, "type"), "cpu-thermal");
        write(new File(zone, "temp"), celsiusMilli);
        System.setProperty("cpu.thermal.dir", tmp.getRoot().getAbsolutePath());
    }

    private static void write(File f, String text) throws IOException {
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
    }

    private void runningApp(String pkg, int pid, int importance, List<ActivityManager.RunningAppProcessInfo> out) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.name = pkg;
        shadowOf(app.getPackageManager()).installPackage(pi);
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg});
        p.importance = importance;
        out.add(p);
    }

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // What BoosterApplication sets at start.
        BoostHomeRouter.mainService = MainService.class;
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        List<ActivityManager.RunningAppProcessInfo> procs = new ArrayList<>();
        runningApp("com.example.game", 2001, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED, procs);
        runningApp("com.example.video", 2002, ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE, procs);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(procs);
    }

    @After
    public void tearDown() {
        System.clearProperty("cpu.thermal.dir");
    }

    private Intent waitForStarted(String className) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && className.equals(next.getComponent().getClassName())) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private Intent scan() throws InterruptedException {
        // As the home drawer's CPU cooler row starts it.
        Intent intent = new Intent(app, CpuTempDetectorActivity.class);
        intent.putExtra("temp", -1f);
        intent.putExtra("from", 1);
        Robolectric.buildActivity(CpuTempDetectorActivity.class, intent).setup();
        return waitForStarted(CpuCoolerActivity.class.getName());
    }

    @Test
    public void scanReadsTemperatureAndListsRunningApps() throws Exception {
        thermal("52000");
        Intent cooler = scan();
        assertNotNull("cooler list opened", cooler);
        assertEquals(52f, cooler.getFloatExtra("temp", 0f), 0.01f);
        ArrayList<ProcessRunningInfo> pkgs = cooler.getParcelableArrayListExtra("pkgs");
        List<String> names = new ArrayList<>();
        for (ProcessRunningInfo info : pkgs) {
            names.add(info.packageName);
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList("com.example.game", "com.example.video")));

        CpuCoolerActivity activity = Robolectric.buildActivity(CpuCoolerActivity.class, cooler).setup().get();
        assertEquals(2, ((HorizontalListView) activity.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals(app.getString(R.string.cpu_temperature_heat),
                ((TextView) activity.findViewById(R.id.cpu_temp_desc)).getText().toString());

        activity.findViewById(R.id.boost).performClick();
        Intent coolDown = waitForStarted(CpuCoolDownProgressActivity.class.getName());
        assertNotNull("cool down started", coolDown);
        Robolectric.buildActivity(CpuCoolDownProgressActivity.class, coolDown).setup();
        Intent result = waitForStarted("com.renrenor.tools.booster.ui.BoostResultActivity");
        assertNotNull("result page", result);
        assertEquals(302, result.getIntExtra("page_type", 0));
        assertEquals(2, result.getIntExtra("count", 0));
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertTrue(Arrays.asList("com.example.game", "com.example.video")
                .contains(shadowOf(am).getBackgroundPackage()));
    }

    @Test
    public void backAsksBeforeLeavingWhileHot() throws Exception {
        thermal("52000");
        Intent cooler = scan();
        CpuCoolerActivity activity = Robolectric.buildActivity(CpuCoolerActivity.class, cooler).setup().get();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof com.renrenor.tools.booster.dialog.CpuCoolerDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void withoutUsageAccessTheScanAsksForIt() throws Exception {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        thermal("52000");
        Intent intent = new Intent(app, CpuTempDetectorActivity.class);
        intent.putExtra("temp", -1f);
        intent.putExtra("from", 1);
        CpuTempDetectorActivity detector = Robolectric.buildActivity(CpuTempDetectorActivity.class, intent).setup().get();
        assertTrue(detector.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CpuUsagePermissionActivity.class.getName(), next.getComponent().getClassName());
    }
}
