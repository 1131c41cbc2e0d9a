package com.renrenor.tools.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pexa.taskmanager.processclear.ProcessRunningInfo;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.model.ProcessGroup;
import com.renrenor.tools.booster.model.db.ProviderContract;
import com.renrenor.tools.booster.service.MainService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Memory boost, list mode (BoostMainActivity): the scan of the running processes (set through
 * ShadowActivityManager) fills the groups, the user ticks or unticks apps and groups, and the
 * rocket stops the ticked apps, logs each one and opens the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class BoostJobsTest {
    private static final String CACHED = "com.example.cached";
    private static final String SERVICE = "com.example.service";
    private static final String MUSIC = "com.example.music";
    private static final String IGNORED = "com.example.ignored";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The main service the boost screens send their commands to, as BoosterApplication sets it.
        BoostHomeRouter.mainService = MainService.class;
        // Usage access and this app's accessibility service are on, so the list mode is shown.
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/com.pexa.accessibility.BoostAccessibilityService");
    }

    private static ActivityManager.RunningAppProcessInfo process(String pkg, int pid, int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg});
        info.importance = importance;
        return info;
    }

    private void setProcesses(ActivityManager.RunningAppProcessInfo... processes) {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(new ArrayList<>(Arrays.asList(processes)));
    }

    /** Starts the page by intent and waits until the scan (on a pool thread) has come back. */
    private BoostMainActivity startAndScan() throws InterruptedException {
        ActivityController<BoostMainActivity> controller = Robolectric.buildActivity(BoostMainActivity.class,
                new Intent(app, BoostMainActivity.class).putExtra("caller", 1)).setup();
        BoostMainActivity activity = controller.get();
        for (int i = 0; i < 200 && activity.processGroups.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> packages(ProcessGroup group) {
        List<String> pkgs = new ArrayList<>();
        for (ProcessRunningInfo info : group.infos) {
            pkgs.add(info.packageName);
        }
        Collections.sort(pkgs);
        return pkgs;
    }

    private static int groupOfType(BoostMainActivity activity, int type) {
        for (int i = 0; i < activity.adapter.getGroupCount(); i++) {
            if (activity.adapter.getGroupType(i) == type) {
                return i;
            }
        }
        throw new AssertionError("no group of type " + type);
    }

    private static int childIndex(BoostMainActivity activity, int group, String pkg) {
        List<ProcessRunningInfo> infos = ((ProcessGroup) activity.adapter.getGroupItem(group)).infos;
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).packageName.equals(pkg)) {
                return i;
            }
        }
        throw new AssertionError(pkg + " not in group " + group);
    }

    /** Taps the tick box of a row as the list shows it. */
    private static void tapChildTick(BoostMainActivity activity, int group, int child) {
        ExpandableListView list = activity.findViewById(R.id.boost_main_sticky_header_expandable_list_view);
        View row = activity.adapter.getChildView(group, child, false, null, list);
        row.findViewById(R.id.action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapGroupTick(BoostMainActivity activity, int group) {
        ExpandableListView list = activity.findViewById(R.id.boost_main_sticky_header_expandable_list_view);
        View header = activity.adapter.getGroupView(group, true, null, list);
        header.findViewById(R.id.action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> loggedPackages() {
        List<String> pkgs = new ArrayList<>();
        Cursor cursor = app.getContentResolver().query(ProviderContract.ProcessTable.CONTENT_URI, null, null, null, null);
        assertNotNull(cursor);
        while (cursor.moveToNext()) {
            pkgs.add(cursor.getString(cursor.getColumnIndex(ProviderContract.COLUMN_PACKAGE)));
        }
        cursor.close();
        return pkgs;
    }

    /** Job: scan, untick one app, rocket boost: the ticked app is stopped and logged, the result page opens. */
    @Test
    public void rocketBoostStopsTheTickedAppsAndOpensTheResultPage() throws Exception {
        setProcesses(process(CACHED, 101, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process(MUSIC, 102, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE));
        BoostMainActivity activity = startAndScan();
        assertEquals(2, activity.adapter.getSelectedCount());

        int background = groupOfType(activity, ProcessGroup.TYPE_BACKGROUND);
        tapChildTick(activity, background, childIndex(activity, background, MUSIC));
        assertEquals(1, activity.adapter.getSelectedCount());

        activity.findViewById(R.id.boost_main_image_boost_start).performClick();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals(CACHED, shadowOf(am).getBackgroundPackage());
        assertEquals(Collections.singletonList(CACHED), loggedPackages());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertNotNull(result);
        assertEquals(BoostResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("count", -1));
        ArrayList<ProcessRunningInfo> boosted = result.getParcelableArrayListExtra("extra_process_running_info");
        assertEquals(CACHED, boosted.get(0).packageName);
        assertEquals(Collections.singletonList(MUSIC), result.getStringArrayListExtra("extra_non_stopped_running_info"));
        assertTrue(activity.isFinishing());
    }

    /** Job: the one-tap shortcut's screen stops the ticked running apps, logs them and opens the result page. */
    @Test
    public void oneTapShortcutStopsTheRunningAppsAndOpensTheResultPage() throws Exception {
        setProcesses(process(CACHED, 101, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process(SERVICE, 102, ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE));
        OneTapCleanActivity activity = Robolectric.buildActivity(OneTapCleanActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(app, OneTapCleanActivity.class)).setup().get();
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(CACHED, SERVICE), loggedPackages());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(BoostResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("count", -1));
        assertTrue(result.hasExtra("ramfree"));
    }

    /**
     * Grouping: cached and service processes can be stopped (type 0), perceptible and foreground ones
     * are background (type 2); the ignore list and this app are left out; with accessibility on
     * everything found is ticked.
     */
    @Test
    public void scanGroupsProcessesByImportanceAndSkipsIgnoredApps() throws Exception {
        app.getSharedPreferences("boost_whitelist", Context.MODE_PRIVATE).edit()
                .putStringSet("packages", new HashSet<>(Collections.singletonList(IGNORED))).commit();
        setProcesses(process(CACHED, 101, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process(SERVICE, 102, ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE),
                process(MUSIC, 103, ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE),
                process(IGNORED, 104, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process(app.getPackageName(), 105, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
        BoostMainActivity activity = startAndScan();

        assertEquals(2, activity.adapter.getGroupCount());
        ProcessGroup stoppable = (ProcessGroup) activity.adapter.getGroupItem(groupOfType(activity, ProcessGroup.TYPE_STOPPABLE));
        ProcessGroup background = (ProcessGroup) activity.adapter.getGroupItem(groupOfType(activity, ProcessGroup.TYPE_BACKGROUND));
        assertEquals(Arrays.asList(CACHED, SERVICE), packages(stoppable));
        assertEquals(Collections.singletonList(MUSIC), packages(background));
        assertEquals(3, activity.adapter.getSelectedCount());
    }

    /**
     * Group tick: tapping a ticked group's box unticks all its apps, tapping again ticks them back;
     * the summary follows the count, and with nothing ticked the rocket button slides away.
     */
    @Test
    public void groupTickSelectsAndClearsTheWholeGroup() throws Exception {
        setProcesses(process(CACHED, 101, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process(SERVICE, 102, ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE));
        BoostMainActivity activity = startAndScan();
        int stoppable = groupOfType(activity, ProcessGroup.TYPE_STOPPABLE);
        assertEquals(2, activity.adapter.getSelectedCount());

        tapGroupTick(activity, stoppable);
        assertFalse(activity.adapter.hasSelection());
        for (ProcessRunningInfo info : ((ProcessGroup) activity.adapter.getGroupItem(stoppable)).infos) {
            assertFalse(info.checked);
        }
        TextView summary = activity.findViewById(R.id.boost_main_layout_up_textview_type);
        assertEquals(String.format(app.getString(R.string.boost_add_whitelist_summary2), "0"), summary.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(R.id.boost_main_image_boost_start).getVisibility());

        tapGroupTick(activity, stoppable);
        assertEquals(2, activity.adapter.getSelectedCount());
        assertEquals(Arrays.asList(CACHED, SERVICE), packagesOf(activity.adapter.getSelectedInfos()));
    }

    /**
     * Ignore list: apps ticked on the whitelist page leave the list and the rocket's selection, so
     * the boost does not stop them.
     */
    @Test
    public void appsAddedToTheWhitelistLeaveTheListAndTheSelection() throws Exception {
        setProcesses(process(CACHED, 101, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process(SERVICE, 102, ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE));
        BoostMainActivity activity = startAndScan();
        assertEquals(2, activity.adapter.getSelectedCount());

        activity.findViewById(R.id.boost_main_layout_up_btn_whitelist).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("AddedList", new ArrayList<>(Collections.singletonList(CACHED))));
        shadowOf(Looper.getMainLooper()).idle();
        ProcessGroup stoppable = (ProcessGroup) activity.adapter.getGroupItem(groupOfType(activity, ProcessGroup.TYPE_STOPPABLE));
        assertEquals(Collections.singletonList(SERVICE), packages(stoppable));
        assertEquals(Collections.singletonList(SERVICE), packagesOf(activity.adapter.getSelectedInfos()));
    }

    /**
     * RAM count: the figure counts up over one second to the device's used share of RAM (the
     * home card's figure: 4 GB total, 1.5 GB free give 62%) with the unit hidden; with no memory
     * figure for the ticked apps (the shadow reports none) it stays on the percent and the
     * summary gives the ticked count.
     */
    @Test
    public void ramFigureCountsUpToTheUsedShare() throws Exception {
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        mem.totalMem = 4L << 30;
        mem.availMem = 3L << 29;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
        setProcesses(process(CACHED, 101, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process(SERVICE, 102, ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE));
        BoostMainActivity activity = startAndScan();
        TextView size = activity.findViewById(R.id.boost_main_layout_up_textview_size);
        assertEquals(View.GONE, activity.findViewById(R.id.boost_main_layout_up_textview_unit).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));

        assertEquals("62%", size.getText().toString());
        TextView summary = activity.findViewById(R.id.boost_main_layout_up_textview_type);
        assertEquals(String.format(app.getString(R.string.boost_add_whitelist_summary2), "2"), summary.getText().toString());
    }

    /** A row opens the process dialog: "stop" stops that app and drops its row; "uninstall" asks the system. */
    @Test
    public void processDialogStopsOrUninstallsOneApp() throws Exception {
        setProcesses(process(CACHED, 101, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process(SERVICE, 102, ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE));
        BoostMainActivity activity = startAndScan();
        ExpandableListView list = activity.findViewById(R.id.boost_main_sticky_header_expandable_list_view);
        int stoppable = groupOfType(activity, ProcessGroup.TYPE_STOPPABLE);

        activity.adapter.getChildView(stoppable, childIndex(activity, stoppable, SERVICE), false, null, list).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.boost).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals(SERVICE, shadowOf(am).getBackgroundPackage());
        assertEquals(Collections.singletonList(CACHED), packages((ProcessGroup) activity.adapter.getGroupItem(stoppable)));
        assertEquals(Collections.singletonList(CACHED), packagesOf(activity.adapter.getSelectedInfos()));

        activity.adapter.getChildView(stoppable, 0, false, null, list).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + CACHED, uninstall.getDataString());
    }

    /**
     * Meter mode: without accessibility the list page hands over to BoostMemoryActivity, which
     * scans, fills the meter, stops the ticked stoppable apps and opens the result page with the
     * freed share as a percent.
     */
    @Test
    public void meterModeBoostsTheStoppableAppsWithoutAccessibility() throws Exception {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        setProcesses(process(CACHED, 101, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process(MUSIC, 102, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE));
        BoostMainActivity list = Robolectric.buildActivity(BoostMainActivity.class,
                new Intent(app, BoostMainActivity.class)).setup().get();
        Intent handOver = shadowOf(list).getNextStartedActivity();
        assertEquals(BoostMemoryActivity.class.getName(), handOver.getComponent().getClassName());
        assertTrue(list.isFinishing());

        BoostMemoryActivity meter = Robolectric.buildActivity(BoostMemoryActivity.class, handOver).setup().get();
        for (int i = 0; i < 300 && !meter.isFinishing(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals(CACHED, shadowOf(am).getBackgroundPackage());
        assertEquals(Collections.singletonList(CACHED), loggedPackages());
        Intent result = shadowOf(meter).getNextStartedActivity();
        assertEquals(BoostResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("isPercent", false));
        assertEquals(1, result.getIntExtra("count", -1));
        long freed = result.getLongExtra("ramfree", -1);
        assertTrue(String.valueOf(freed), freed > 0 && freed < 100);
        assertEquals(Collections.singletonList(MUSIC), result.getStringArrayListExtra("extra_non_stopped_running_info"));
    }

    /**
     * Usage-access panel schedule: without usage access the first visit shows the panel (Skip
     * goes on boosting); a visit within the days of oreo_guide_rule.prop does not show it again.
     */
    @Test
    public void usageAccessPanelShowsOnFirstVisitOnly() throws Exception {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        setProcesses(process(CACHED, 101, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED));
        Intent intent = new Intent(app, BoostMemoryActivity.class);

        BoostMemoryActivity first = Robolectric.buildActivity(BoostMemoryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1200));
        assertEquals(View.VISIBLE, first.findViewById(R.id.boost_memory_permission).getVisibility());
        first.findViewById(R.id.permission_skip).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(View.GONE, first.findViewById(R.id.boost_memory_permission).getVisibility());
        first.finish();

        BoostMemoryActivity second = Robolectric.buildActivity(BoostMemoryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1200));
        assertTrue(second.findViewById(R.id.boost_memory_permission).getVisibility() != View.VISIBLE);
    }

    private static List<String> packagesOf(List<ProcessRunningInfo> infos) {
        List<String> pkgs = new ArrayList<>();
        for (ProcessRunningInfo info : infos) {
            pkgs.add(info.packageName);
        }
        Collections.sort(pkgs);
        return pkgs;
    }
}
