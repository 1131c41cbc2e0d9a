package com.lanvavik.booster.gm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;

import com.lanvavik.booster.gm.db.database.GMDataBase;
import com.lanvavik.booster.gm.db.entity.GameInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameMasterTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the app's own start has already started its services (CloudService, CoreService)
        shadowOf(app).clearStartedServices();
        GameLaunchpadTest.resetSingletons();
    }

    @Test
    public void gameDatabaseSyncsWithTheAppScanAndReportsChanges() {
        GameLaunchpadTest.install(app, "com.example.racer", "Racer", true);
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
        GameLaunchpadTest.install(app, "com.example.racer", "Racer", true);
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
        GameLaunchpadTest.await(() -> GMDataBase.getInstance().getGameInfoDao().findByPackage("com.example.racer").category == -1);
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
