package com.lib.appsmanager.appreset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.android.commonlib.recycler.CommonRecyclerView;
import com.lib.appsmanager.R;
import com.lib.appsmanager.appreset.manager.AppResetManager;
import com.lib.appsmanager.appreset.model.AppResetItem;
import com.lib.appsmanager.appreset.model.UsageAccessItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** App reset: installed apps listed (by name without usage access), confirm, then the system page. */
@RunWith(RobolectricTestRunner.class)
public class AppResetActivityTest {

    private Application app;

    /** Installs an app with its label; the clean screens' tests share it. */
    public static void install(Application app, String pkg, String label, boolean system) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        ai.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        Shadows.shadowOf(app.getPackageManager()).installPackage(pi);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        install(app, "com.example.zebra", "Zebra Notes", false);
        install(app, "com.example.apple", "Apple Maps", false);
        install(app, "com.android.phone", "Phone", true);
        AppResetManager.getInstance(app).appList = null;
        // the advanced cleaning card loads the apps when the list is built
        new com.lib.appsmanager.item.AppResetItem().init(app);
    }

    @Test
    public void listsUserAppsByNameAndResetsAfterConfirm() {
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        Shadows.shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        AppResetActivity.start(app);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        AppResetActivity activity = Robolectric.buildActivity(AppResetActivity.class, intent).setup().get();
        CommonRecyclerView list = activity.findViewById(R.id.id_apps_cleaner_recyclerView);
        List items = list.getItemList();
        // without usage access the list starts with the request for it
        assertTrue(items.get(0) instanceof UsageAccessItem);
        int first = 1;
        assertEquals(3, items.size());
        assertEquals("Apple Maps", ((AppResetItem) items.get(first)).label);
        assertEquals("Zebra Notes", ((AppResetItem) items.get(first + 1)).label);

        ((AppResetItem) items.get(first)).clickListener.onAppClick((AppResetItem) items.get(first));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(com.hermes.superb.oem.R.id.confirm_dialog_confirm).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent guide = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(AppResetGuideActivity.class.getName(), guide.getComponent().getClassName());
        AppResetGuideActivity guideActivity = Robolectric.buildActivity(AppResetGuideActivity.class, guide).setup().get();
        Intent settings = Shadows.shadowOf(guideActivity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.apple", settings.getDataString());
    }

    @Test
    public void withUsageAccessTheConfirmNamesTheAppAndAClearedAppLeavesTheList() {
        ActivityController<AppResetActivity> controller = openAndTapZebra();
        CommonRecyclerView list = controller.get().findViewById(R.id.id_apps_cleaner_recyclerView);
        TextView message = ShadowDialog.getLatestDialog().findViewById(com.hermes.superb.oem.R.id.confirm_dialog_message);
        assertTrue(message.getText().toString(), message.getText().toString().startsWith("Clear the data of Zebra Notes?"));
        ShadowDialog.getLatestDialog().findViewById(com.hermes.superb.oem.R.id.confirm_dialog_confirm).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // back from the system page with the data cleared (no stats left for it)
        controller.pause().resume();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getItemList().size());
        assertEquals("Apple Maps", ((AppResetItem) list.getItemList().get(0)).label);
    }

    @Test
    public void anAppWhoseDataRemainsStaysInTheList() {
        ActivityController<AppResetActivity> controller = openAndTapZebra();
        CommonRecyclerView list = controller.get().findViewById(R.id.id_apps_cleaner_recyclerView);
        ShadowDialog.getLatestDialog().findViewById(com.hermes.superb.oem.R.id.confirm_dialog_confirm).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // back from the system page with only the cache cleared: its data is still there
        StorageStats stats = new StorageStats();
        stats.dataBytes = 8192;
        stats.cacheBytes = 0;
        Shadows.shadowOf(app.getSystemService(StorageStatsManager.class))
                .addStorageStats(StorageManager.UUID_DEFAULT, "com.example.zebra", Process.myUserHandle(), stats);
        controller.pause().resume();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getItemList().size());
        String labels = ((AppResetItem) list.getItemList().get(0)).label + ", "
                + ((AppResetItem) list.getItemList().get(1)).label;
        assertTrue(labels, labels.contains("Zebra Notes"));
    }

    /** With usage access, opens the list of the two apps and taps Zebra Notes. */
    private ActivityController<AppResetActivity> openAndTapZebra() {
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        Shadows.shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        AppResetActivity.start(app);
        ActivityController<AppResetActivity> controller = Robolectric.buildActivity(AppResetActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup();
        CommonRecyclerView list = controller.get().findViewById(R.id.id_apps_cleaner_recyclerView);
        assertEquals(2, list.getItemList().size());
        AppResetItem zebra = (AppResetItem) list.getItemList().get(0);
        if (!"Zebra Notes".equals(zebra.label)) {
            zebra = (AppResetItem) list.getItemList().get(1);
        }
        zebra.clickListener.onAppClick(zebra);
        return controller;
    }
}
