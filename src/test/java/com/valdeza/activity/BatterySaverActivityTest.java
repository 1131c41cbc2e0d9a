package com.valdeza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.hermes.superb.oem.R;
import com.renrenor.tools.booster.service.MainService;
import com.renrenor.tools.booster.ui.BatteryResultActivity;
import com.renrenor.tools.booster.ui.BoostHomeRouter;
import com.valdeza.model.item.BatteryGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The battery saver lists the running apps in their groups, shows the battery state and stops the
 * selected apps, then shows the saved minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class BatterySaverActivityTest {
    private Application app;

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static ActivityManager.RunningAppProcessInfo process(String pkg, int pid, int importance) {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg});
        p.importance = importance;
        return p;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // as the app's start sets it
        BoostHomeRouter.mainService = MainService.class;
        install("com.example.game");
        install("com.example.news");
        install("com.example.music");
        install("com.google.android.gms");
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(process("com.example.game", 101, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED));
        processes.add(process("com.example.news", 102, ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE));
        processes.add(process("com.example.music", 103, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE));
        processes.add(process("com.google.android.gms", 104, ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 15);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        app.sendStickyBroadcast(battery);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void listsRunningAppsInGroupsAndStopsTheSelectedOnes() throws Exception {
        ActivityController<BatterySaverActivity> controller = Robolectric.buildActivity(BatterySaverActivity.class).setup();
        final BatterySaverActivity activity = controller.get();
        waitFor(() -> !activity.groups.isEmpty());

        assertEquals(3, activity.groups.size());
        BatteryGroup stop = activity.groups.get(0);
        assertEquals(0, stop.type);
        assertEquals(2, stop.count);
        assertEquals(1, activity.groups.get(1).type);
        assertEquals("com.example.music", activity.groups.get(1).allApps.get(0).packageName);
        assertEquals(2, activity.groups.get(2).type);
        assertEquals(2, activity.selectedProcesses.size());
        ExpandableListView list = activity.findViewById(R.id.act_battery_save_list_view);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        TextView bottom = activity.findViewById(R.id.act_battery_save_bottom_btn);
        assertEquals(activity.getString(R.string.string_save_power) + " (2)", bottom.getText().toString());
        // 15 % battery with apps to stop: "battery below 20%"
        assertEquals(4, activity.headerView.status);

        // unticking the group leaves nothing to stop
        activity.itemCheckListener.onCheckChanged(false, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, activity.selectedProcesses.size());
        assertEquals(activity.getString(R.string.string_save_power), bottom.getText().toString());
        activity.itemCheckListener.onCheckChanged(true, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(2, activity.selectedProcesses.size());

        bottom.performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.accessibilityDialog);
        assertTrue(activity.accessibilityDialog.isShowing());
        // "next time": freeze without the accessibility service
        activity.accessibilityDialog.negativeButton.performClick();

        waitFor(() -> activity.isFinishing());
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // the last of the two selected apps stopped
        String stopped = shadowOf(am).getBackgroundPackage();
        assertTrue(stopped, stopped.equals("com.example.news") || stopped.equals("com.example.game"));
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(BatterySaverActivity.class.getName(), relaunch.getComponent().getClassName());
        int minutes = relaunch.getIntExtra("EXTRA_MINUTES_EXTENDED", -1);
        assertEquals(2, minutes);

        BatterySaverActivity again = Robolectric.buildActivity(BatterySaverActivity.class, relaunch).create().get();
        Intent result = shadowOf(again).getNextStartedActivity();
        assertEquals(BatteryResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("EXTRA_MINUTES_EXTENDED", -1));
    }

    @Test
    public void anUninstalledAppLeavesTheSelection() throws Exception {
        final BatterySaverActivity activity = Robolectric.buildActivity(BatterySaverActivity.class).setup().get();
        waitFor(() -> !activity.groups.isEmpty());
        assertEquals(2, activity.selectedProcesses.size());

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.parse("package:com.example.game")));
        ShadowLooper.idleMainLooper();
        for (com.pexa.taskmanager.processclear.ProcessRunningInfo p : activity.selectedProcesses) {
            assertTrue(p.packageName, !p.packageName.equals("com.example.game"));
        }
        TextView bottom = activity.findViewById(R.id.act_battery_save_bottom_btn);
        String base = activity.getString(R.string.string_save_power);
        assertEquals(activity.selectedProcesses.isEmpty() ? base : base + " (" + activity.selectedProcesses.size() + ")",
                bottom.getText().toString());
    }
}
