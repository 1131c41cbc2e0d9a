package com.lanvavik.booster.gm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.lanvavik.booster.gm.appselect.scan.AppSelectManager;
import com.lanvavik.booster.gm.db.database.GMDataBase;
import com.lanvavik.booster.gm.db.entity.GameInfo;
import com.lanvavik.booster.gm.launchpad.adapter.LaunchpadAdapter;
import com.lanvavik.booster.gm.launchpad.model.LaunchpadItem;
import com.lanvavik.booster.gm.launchpad.ui.LaunchpadFragment;
import com.lib.notification.NotificationAccessUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GameLaunchpadTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetSingletons();
    }

    /** Process-wide singletons of a previous test point at that test's files. */
    static void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{GMDataBase.class, AppSelectManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    static void install(Application app, String pkg, String label, boolean game) {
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

    private void grantBoth() {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.lib.notification.NotificationCleanService");
    }

    /** Runs main-looper work (the panel posts there from its work thread) until cond holds. */
    static void await(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private static LaunchpadFragment fragment(GameMasterActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof LaunchpadFragment) {
                return (LaunchpadFragment) f;
            }
        }
        throw new AssertionError("no launchpad fragment");
    }

    private static List<String> titles(LaunchpadFragment f) {
        List<String> out = new ArrayList<>();
        for (LaunchpadItem item : f.gameListView.items) {
            out.add(item.title);
        }
        return out;
    }

    private GameMasterActivity open() {
        return Robolectric.buildActivity(GameMasterActivity.class).setup().get();
    }

    @Test
    public void launchpadShowsInstalledGamesAndKeepsReorderAndDeleteAcrossRestart() throws Exception {
        grantBoth();
        install(app, "com.example.racer", "Racer", true);
        install(app, "com.example.chess", "Chess", true);
        install(app, "com.example.notes", "Notes", false);

        final LaunchpadFragment first = fragment(open());
        await(() -> first.gameListView.items.size() == 3);
        List<String> shown = titles(first);
        assertTrue(shown.contains("Racer") && shown.contains("Chess"));
        assertEquals(app.getString(R.string.string_game_master_add_title), shown.get(2));
        RecyclerView grid = first.gameListView.recyclerView;
        assertEquals(3, grid.getAdapter().getItemCount());

        // drag the first game behind the second; the drag end saves the order
        String firstTitle = shown.get(0);
        ((LaunchpadAdapter) grid.getAdapter()).onItemMove(0, 1);
        first.gameListView.onDragEnd();

        final LaunchpadFragment second = fragment(open());
        await(() -> second.gameListView.items.size() == 3);
        assertEquals(firstTitle, titles(second).get(1));

        // delete the game now first: hidden in the database, gone after another restart
        String deleted = titles(second).get(0);
        second.gameListView.onItemClick(second.gameListView.items.get(0).id);
        await(() -> second.gameListView.items.size() == 2);
        await(() -> new GameInfoManager(app).getGameInfos().size() == 1);
        final LaunchpadFragment third = fragment(open());
        await(() -> third.gameListView.items.size() == 2);
        assertEquals(firstTitle, titles(third).get(0));
        assertTrue(!titles(third).contains(deleted));
    }

    @Test
    public void showAndHideLoadingMessagesLeaveTheLaunchpadShowing() throws Exception {
        grantBoth();
        install(app, "com.example.racer", "Racer", true);
        final LaunchpadFragment f = fragment(open());
        await(() -> f.gameListView.items.size() == 2);
        f.gameListView.uiHandler.sendEmptyMessage(66048);
        f.gameListView.uiHandler.sendEmptyMessage(66304);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, f.gameListView.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void permissionGuideOpensTheLaunchpadOnceBothPermissionsAreGranted() {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        GameMasterOpenPermissionActivity a =
                Robolectric.buildActivity(GameMasterOpenPermissionActivity.class).setup().get();
        a.findViewById(R.id.rl_open_usage_permission).performClick();
        List<String> started = new ArrayList<>();
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            started.add(i.getAction() != null ? i.getAction() : i.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(Settings.ACTION_USAGE_ACCESS_SETTINGS));

        grantBoth();
        assertTrue(NotificationAccessUtils.isNotificationAccessEnabled(app));
        a.sendBroadcast(new Intent("usagestats_activate"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !GameMasterActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(next);
    }

}
