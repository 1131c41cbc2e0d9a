package com.renrenor.tools.booster.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import com.pexa.taskmanager.processclear.ProcessRunningInfo;
import com.renrenor.tools.booster.model.db.ProviderContract;
import com.renrenor.tools.booster.service.MainService;
import com.renrenor.tools.booster.ui.BoostHomeRouter;
import com.renrenor.tools.booster.ui.BoostMainActivity;
import com.renrenor.tools.booster.ui.BoostResultActivity;
import com.renrenor.tools.booster.ui.OneTapTurboCleanApiActivity;
import com.selritec.cache.scanner.base.RubbishScanningActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Open API (OpenApiProvider): delete on content://<package>.api.provider/{boost|rubbish|boostui|ping}
 * from an allowed caller starts the boost or cleaning screen; an unknown caller is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenApiProviderTest {
    private static final String GAME = "com.example.game";
    private static final String CHAT = "com.example.chat";
    private static final String NO_LAUNCHER = "com.example.nolauncher";

    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        BoostHomeRouter.mainService = MainService.class;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        install(pm, GAME, true);
        install(pm, CHAT, true);
        install(pm, NO_LAUNCHER, false);
    }

    private static void install(ShadowPackageManager pm, String pkg, boolean launcher) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        if (launcher) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    private Uri api(String path) {
        return Uri.parse("content://" + app.getPackageName() + ".api.provider/" + path);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private List<String> loggedPackages() {
        List<String> pkgs = new ArrayList<>();
        Cursor cursor = resolver.query(ProviderContract.ProcessTable.CONTENT_URI, null, null, null, null);
        assertNotNull(cursor);
        while (cursor.moveToNext()) {
            pkgs.add(cursor.getString(cursor.getColumnIndex(ProviderContract.COLUMN_PACKAGE)));
        }
        cursor.close();
        Collections.sort(pkgs);
        return pkgs;
    }

    /**
     * boost: the turbo screen gets the valid packages (this app and packages without a launcher entry
     * dropped), the force flag and the caller; it stops and logs those apps and opens the result page
     * that does not lead home.
     */
    @Test
    public void boostStartsTurboCleanWhichStopsTheGivenApps() throws Exception {
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo(GAME, 201, new String[]{GAME});
        game.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(new ArrayList<>(Collections.singletonList(game)));

        int result = resolver.delete(api("boost"), "force_turbo",
                new String[]{GAME, app.getPackageName(), NO_LAUNCHER, CHAT});
        assertEquals(0, result);
        Intent intent = nextStarted();
        assertNotNull(intent);
        assertEquals(OneTapTurboCleanApiActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("force_use_turbo_boost", false));
        assertEquals(Arrays.asList(GAME, CHAT), intent.getStringArrayListExtra("pkg_array"));
        assertEquals(Process.myUid(), intent.getIntExtra("caller", -1));

        OneTapTurboCleanApiActivity activity = Robolectric.buildActivity(OneTapTurboCleanApiActivity.class, intent)
                .setup().get();
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList(CHAT, GAME), loggedPackages());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(BoostResultActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(2, page.getIntExtra("count", -1));
        assertFalse(page.getBooleanExtra("backToHome", true));
        ArrayList<ProcessRunningInfo> boosted = page.getParcelableArrayListExtra("extra_process_running_info");
        assertEquals(GAME, boosted.get(0).packageName);
    }

    /** Without selection args the flag is off and no package list is handed on. */
    @Test
    public void boostWithoutArgsLeavesThePackageListUnset() {
        resolver.delete(api("boost"), null, null);
        Intent intent = nextStarted();
        assertEquals(OneTapTurboCleanApiActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("force_use_turbo_boost", true));
        assertFalse(intent.hasExtra("pkg_array"));
    }

    /** rubbish and boostui open the cleaning and boost screens; ping and unknown paths start nothing. */
    @Test
    public void rubbishAndBoostUiOpenTheirScreens() {
        assertEquals(0, resolver.delete(api("rubbish"), null, null));
        Intent rubbish = nextStarted();
        assertEquals(RubbishScanningActivity.class.getName(), rubbish.getComponent().getClassName());
        assertEquals(Process.myUid(), rubbish.getIntExtra("caller", -1));

        assertEquals(0, resolver.delete(api("boostui"), null, null));
        Intent boost = nextStarted();
        assertEquals(BoostMainActivity.class.getName(), boost.getComponent().getClassName());
        assertTrue((boost.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        assertEquals(0, resolver.delete(api("ping"), null, null));
        assertEquals(0, resolver.delete(api("other"), null, null));
        assertNull(nextStarted());
    }

    /** Another app's uid (none registered in api_auth.prop) is refused on every command; unmatched paths pass. */
    @Test
    public void unknownCallerIsRefused() {
        ShadowBinder.setCallingUid(Process.myUid() + 1);
        for (String path : new String[]{"boost", "rubbish", "boostui", "ping"}) {
            try {
                resolver.delete(api(path), null, new String[]{GAME});
                fail(path + " allowed for an unknown caller");
            } catch (SecurityException expected) {
            }
        }
        assertEquals(0, resolver.delete(api("other"), null, null));
        assertNull(nextStarted());
    }
}
