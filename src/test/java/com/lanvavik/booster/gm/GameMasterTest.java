package com.lanvavik.booster.gm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;

import com.lanvavik.booster.gm.appselect.scan.AppSelectManager;
import com.lanvavik.booster.gm.db.database.GMDataBase;
import com.lanvavik.booster.gm.db.entity.GameInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GameMasterTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the app's own start has already started its services (CloudService, CoreService)
        shadowOf(app).clearStartedServices();
        // process-wide singletons of a previous test point at that test's files
        for (Class<?> c : new Class<?>[]{GMDataBase.class, AppSelectManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private void install(String pkg, String label, boolean game) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        ai.category = game ? ApplicationInfo.CATEGORY_GAME : ApplicationInfo.CATEGORY_UNDEFINED;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        shadowOf(app.getPackageManager()).installPackage(pi);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = ai;
        ri.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
    }

    /** Runs main-looper work (the panel posts there from its work thread) until cond holds. */
    private static void await(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void gameDatabaseSyncsWithTheAppScanAndReportsChanges() {
        install("com.example.racer", "Racer", true);
        GameInfoManager manager = new GameInfoManager(app);
        final List<Integer> positions = new ArrayList<>();
        manager.listener = (games, position) -> positions.add(position);
        com.lanvavik.booster.gm.appselect.model.AppEntry racer = new com.lanvavik.booster.gm.appselect.model.AppEntry();
        racer.packageName = "com.example.racer";
        racer.label = "Racer";
        List<com.lanvavik.booster.gm.appselect.model.AppEntry> scan = new ArrayList<>();
        scan.add(racer);
        manager.refresh(app, scan);
        assertEquals(1, manager.getGameInfos().size());
        assertEquals(1, (int) positions.get(0));
        assertEquals(3, (int) positions.get(1));

        // the game left the scan (uninstalled): hidden but kept
        manager.refresh(app, new ArrayList<>());
        assertEquals(0, manager.getGameInfos().size());
        GameInfo row = GMDataBase.getInstance().getGameInfoDao().findByPackage("com.example.racer");
        assertEquals(0, row.isShown);
        assertEquals(1, row.category);

        // saving it again shows it
        manager.saveGame(1, racer);
        assertEquals("Racer", manager.getGameInfos().get(0).appLabel);
    }

    @Test
    public void moduleInitClearsCategoriesOnlyAfterTheCloudPeriod() throws Exception {
        install("com.example.racer", "Racer", true);
        GameInfoManager manager = new GameInfoManager(app);
        GameInfo game = new GameInfo();
        game.packageName = "com.example.racer";
        game.appLabel = "Racer";
        game.category = 1;
        game.isShown = 1;
        GMDataBase.getInstance().getGameInfoDao().insert(game);

        GameMasterInitializer.init(null, app);
        long first = app.getSharedPreferences("booster_game_master", 0).getLong("sp_clean_category_db_time", 0);
        assertTrue(first > 0);
        // first run only stamps the time
        assertEquals(1, GMDataBase.getInstance().getGameInfoDao().findByPackage("com.example.racer").category);

        app.getSharedPreferences("booster_game_master", 0).edit()
                .putLong("sp_clean_category_db_time", System.currentTimeMillis() - 61L * 86400000L).commit();
        GameMasterInitializer.init(null, app);
        await(() -> GMDataBase.getInstance().getGameInfoDao().findByPackage("com.example.racer").category == -1);
        assertEquals(1, manager.getGameInfos().size());
    }

    @Test
    public void moduleInitStartsTheGameWatcherOnlyWithBlockingOnAndBothPermissions() {
        app.getSharedPreferences("booster_game_master", 0).edit().putInt("key_game_block_notification", 1).commit();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        GameMasterInitializer.init(null, app);
        assertEquals(null, shadowOf(app).getNextStartedService());

        android.provider.Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.lib.notification.NotificationCleanService");
        GameMasterInitializer.init(null, app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(com.lanvavik.booster.gm.service.GameWatcherService.class.getName(), started.getComponent().getClassName());
    }
}
