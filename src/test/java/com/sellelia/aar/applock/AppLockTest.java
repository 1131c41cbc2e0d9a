package com.sellelia.aar.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.commonlib.recycler.CommonRecyclerView;
import com.renrenor.tools.booster.service.MainService;
import com.renrenor.tools.booster.ui.BoostHomeRouter;
import com.sellelia.aar.applock.activity.AppLockIntroActivity;
import com.sellelia.aar.applock.activity.AppLockMainActivity2;
import com.sellelia.aar.applock.activity.AppLockPasswordActivity;
import com.sellelia.aar.applock.activity.AppLockPasswordInitActivity;
import com.sellelia.aar.applock.activity.AppLockPermissionGuideActivity;
import com.sellelia.aar.applock.activity.AppLockVerifyPasswordActivity;
import com.sellelia.aar.applock.activity.AppLockSettingActivity2;
import com.sellelia.aar.applock.activity.AppUnlockPasswordActivity;
import com.sellelia.aar.applock.data.AppLockDataStore;
import com.sellelia.aar.applock.data.model.AppInfo;
import com.sellelia.aar.applock.service.AppLockService;
import com.sellelia.aar.applock.share.AppLockShare;
import com.sellelia.aar.applock.share.LockedAppStore;
import com.sellelia.aar.applock.share.PrefsUtil;
import com.sellelia.aar.applock.utils.DialogManager;
import com.sellelia.aar.applock.widget.LockDialog;
import com.sellelia.aar.applock.widget.LockView;
import com.sellelia.aar.applock.widget.UnlockView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the app's own start has already started its services (CloudService, CoreService)
        shadowOf(app).clearStartedServices();
        // process-wide state of a previous test points at that test's application
        AppLockManager.appContext = app;
        LockedAppStore.refresh();
        AppLockShare.saveUnlockedPackage(null);
        AppLockManager.getInstance().paused = false;
        // BoosterApplication wires this at start; the tests run under a plain Application
        if (BoostHomeRouter.mainService == null) {
            BoostHomeRouter.mainService = MainService.class;
        }
    }

    private void install(String pkg, String label) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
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

    private void grantUsageAccess() {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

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

    private static void type(LockView view, String secret) {
        view.passwordInput.setText(secret);
        view.okButton.performClick();
    }

    private Intent nextStarted(Class<?> cls) {
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void setupAsksForThePinTwiceAndStoresItWithTheGoogleRecoveryEmail() {
        AccountManager accounts = AccountManager.get(app);
        shadowOf(accounts).addAccount(new Account("me@gmail.com", "com.google"));
        Intent intent = new Intent(app, AppLockPasswordInitActivity.class).putExtra("key_source", 0);
        AppLockPasswordInitActivity a = Robolectric.buildActivity(AppLockPasswordInitActivity.class, intent).setup().get();
        LockView view = (LockView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);

        type(view, "1234");
        assertEquals(a.getString(R.string.applock_text_set_password_input_again), view.contentText.getText().toString());
        type(view, "9999");
        assertEquals(a.getString(R.string.applock_text_set_password_two_error), view.contentText.getText().toString());
        assertNull(PrefsUtil.getString(app, "k_l_p", null));

        type(view, "1234");
        type(view, "1234");
        assertEquals(DialogManager.encrypt("1234"), PrefsUtil.getString(app, "k_l_p", null));
        assertEquals(1, PrefsUtil.getInt(app, "key_lock_type", -1));
        assertTrue(AppLockPasswordInitActivity.isLoggedIn(app));
        assertEquals("me@gmail.com", PrefsUtil.getString(app, "g_r_e", null));
        assertEquals("recovery_type_google", PrefsUtil.getString(app, "key_recovery_type", null));
        assertNotNull(nextStarted(AppLockMainActivity2.class));
        assertTrue(a.isFinishing());
    }

    @Test
    public void newPinAfterAForgottenOneOpensAppLockAndClosesTheSetup() {
        AppLockPasswordActivity.savePassword(app, 2, "1234");
        AppLockPasswordInitActivity.markLoggedIn(app);
        Intent intent = new Intent(app, AppLockPasswordInitActivity.class)
                .putExtra("key_source", AppLockPasswordInitActivity.SOURCE_FORGET_PASSWORD_FROM_LOCK_SCREEN);
        AppLockPasswordInitActivity a = Robolectric.buildActivity(AppLockPasswordInitActivity.class, intent).setup().get();
        LockView view = (LockView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        type(view, "5678");
        type(view, "5678");
        assertEquals(DialogManager.encrypt("5678"), PrefsUtil.getString(app, "k_l_p", null));
        assertNotNull(nextStarted(AppLockMainActivity2.class));
        assertTrue(a.isFinishing());
    }

    @Test
    public void introLocksTheRecommendedAppsAndTheTickedOnes() throws Exception {
        install("com.whatsapp", "WhatsApp");
        install("com.example.notes", "Notes");
        final AppLockIntroActivity a = Robolectric.buildActivity(AppLockIntroActivity.class).setup().get();
        final CommonRecyclerView list = a.findViewById(R.id.applock_intro_list_view);
        await(() -> LockedAppStore.isLocked("com.whatsapp"));
        assertFalse(LockedAppStore.isLocked("com.example.notes"));
        assertEquals(1, AppLockDataStore.recommendApps.size());

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // the intro lists recommended apps first, then the others
        list.getChildAt(1).performClick();
        assertTrue(LockedAppStore.isLocked("com.example.notes"));
        LockedAppStore.refresh();
        assertTrue(LockedAppStore.isLocked("com.example.notes"));

        a.findViewById(R.id.start).performClick();
        assertNotNull(nextStarted(AppLockPasswordInitActivity.class));
    }

    @Test
    public void mainScreenListsAppsAndTogglesTheirLock() throws Exception {
        install("com.whatsapp", "WhatsApp");
        install("com.example.notes", "Notes");
        PrefsUtil.putBoolean(app, "sp_key_applock_login", true);
        grantUsageAccess();
        final AppLockMainActivity2 a = Robolectric.buildActivity(AppLockMainActivity2.class).setup().get();
        final ExpandableListView list = a.findViewById(R.id.applock_main2_listview);
        await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() >= 2);
        // first use: the recommended app is locked by default
        assertTrue(LockedAppStore.isLocked("com.whatsapp"));
        TextView header = a.findViewById(R.id.applock_main2_up_warning_title);
        await(() -> "App Lock is on".equals(header.getText().toString()));

        AppInfo notes = null;
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                Object child = list.getExpandableListAdapter().getChild(g, c);
                if (child instanceof AppInfo && "com.example.notes".equals(((AppInfo) child).packageName)) {
                    notes = (AppInfo) child;
                }
            }
        }
        assertNotNull(notes);
        notes.locked = true;
        notes.toggleListener.onToggle(notes);
        LockedAppStore.refresh();
        assertTrue(LockedAppStore.isLocked("com.example.notes"));
        notes.locked = false;
        notes.toggleListener.onToggle(notes);
        LockedAppStore.refresh();
        assertFalse(LockedAppStore.isLocked("com.example.notes"));

        boolean changeSent = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            changeSent |= "com.sellelia.aar.applock.ACTION_CHANGE_LOCK".equals(i.getAction());
        }
        assertTrue(changeSent);
    }

    @Test
    public void monitorShowsTheUnlockScreenOverALockedAppAndTheRightPinLetsItThrough() throws Exception {
        install("com.example.bank", "Bank");
        AppLockPasswordActivity.savePassword(app, 2, "1234");
        LockedAppStore.lock("com.example.bank");
        LockedAppStore.save();
        grantUsageAccess();
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent("com.example.bank", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);

        AppLockService service = Robolectric.buildService(AppLockService.class).create().startCommand(0, 1).get();
        final Intent[] lock = new Intent[1];
        await(() -> (lock[0] = nextStarted(AppUnlockPasswordActivity.class)) != null);
        assertEquals("com.example.bank", lock[0].getStringExtra("extra_data"));
        service.onDestroy();

        AppUnlockPasswordActivity screen = Robolectric.buildActivity(AppUnlockPasswordActivity.class, lock[0]).setup().get();
        UnlockView view = (UnlockView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Bank", view.appNameText.getText().toString());
        view.passwordInput.setText("0000");
        view.okButton.performClick();
        assertFalse(screen.isFinishing());
        assertEquals("Wrong password, try again", view.messageText.getText().toString());
        view.passwordInput.setText("1234");
        view.okButton.performClick();
        assertTrue(screen.isFinishing());
        assertEquals("com.example.bank", AppLockShare.getUnlockedPackage());
    }

    @Test
    public void ownLockScreenLocksOutAfterThreeWrongPinsAndOpensAppLockOnTheRightOne() {
        AppLockPasswordActivity.savePassword(app, 2, "1234");
        AppLockPasswordInitActivity.markLoggedIn(app);
        AppLockPasswordActivity a = Robolectric.buildActivity(AppLockPasswordActivity.class).setup().get();
        LockView view = (LockView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        type(view, "1111");
        type(view, "2222");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertFalse(shown instanceof LockDialog && shown.isShowing());
        type(view, "3333");
        shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof LockDialog && shown.isShowing());

        ((LockDialog) shown).retryButton.setEnabled(true);
        ((LockDialog) shown).retryButton.performClick();
        type(view, "1234");
        assertNotNull(nextStarted(AppLockMainActivity2.class));
        assertTrue(a.isFinishing());
    }

    @Test
    public void removeLockDropsTheAppAfterThePinCheck() {
        AppLockPasswordActivity.savePassword(app, 2, "1234");
        LockedAppStore.lock("com.example.bank");
        LockedAppStore.save();
        Intent intent = new Intent(app, com.sellelia.aar.applock.activity.RemoveLockActivity.class)
                .putExtra("extra_package_name", "com.example.bank").putExtra("extra_app_name", "Bank");
        com.sellelia.aar.applock.activity.RemoveLockActivity a =
                Robolectric.buildActivity(com.sellelia.aar.applock.activity.RemoveLockActivity.class, intent).setup().get();
        LockView view = (LockView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(a.getString(R.string.remove_lock_actionbar_title, "Bank"), view.titleText.getText().toString());
        type(view, "1111");
        assertTrue(LockedAppStore.isLocked("com.example.bank"));
        type(view, "1234");
        LockedAppStore.refresh();
        assertFalse(LockedAppStore.isLocked("com.example.bank"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void appStartRunsTheMonitorOnlyWhenAppLockIsOnWithLockedAppsAndUsageAccess() {
        com.sellelia.aar.applock.activity.AppLockEntryActivity.setEnabled(app, true);
        LockedAppStore.lock("com.example.bank");
        LockedAppStore.save();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        AppLockSdk.setHost(new com.pexa.applock.stats.AppLockHost(app));
        assertNull(shadowOf(app).getNextStartedService());
        grantUsageAccess();
        AppLockSdk.setHost(new com.pexa.applock.stats.AppLockHost(app));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppLockService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void recoveryQuestionIsStoredAndLetsTheUserResetAForgottenPin() {
        AppLockPasswordActivity.savePassword(app, 2, "1234");
        Intent reset = new Intent(app, com.sellelia.aar.applock.activity.AppLockGpResetActivity.class)
                .putExtra("source", 1).putExtra("wanttowhatway", "way_question");
        org.robolectric.android.controller.ActivityController<com.sellelia.aar.applock.activity.AppLockGpResetActivity> c =
                Robolectric.buildActivity(com.sellelia.aar.applock.activity.AppLockGpResetActivity.class, reset).setup();
        com.sellelia.aar.applock.activity.AppLockGpResetActivity gp = c.get();
        ((android.widget.EditText) gp.findViewById(R.id.et_edittext)).setText("First pet?");
        ((android.widget.EditText) gp.findViewById(R.id.et_answer_text)).setText("");
        gp.findViewById(R.id.tv_ok).performClick();
        assertFalse(gp.isFinishing());
        ((android.widget.EditText) gp.findViewById(R.id.et_answer_text)).setText("Rex");
        gp.findViewById(R.id.tv_ok).performClick();
        assertTrue(gp.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(gp).getResultCode());
        assertEquals("recovery_type_question", PrefsUtil.getString(app, "key_recovery_type", null));
        assertEquals("First pet?", PrefsUtil.getString(app, "key_recovery_question", null));
        assertEquals("Rex", com.sellelia.aar.applock.utils.RecoveryInfoHelper.getRecoveryAnswer(app));

        AppLockPasswordActivity lock = Robolectric.buildActivity(AppLockPasswordActivity.class).setup().get();
        LockView view = (LockView) ((ViewGroup) lock.findViewById(android.R.id.content)).getChildAt(0);
        view.moreButton.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ((ViewGroup) menu.findViewById(android.R.id.content)).findViewsWithText(new java.util.ArrayList<View>(), "x", 0);
        ViewGroup options = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        options.getChildAt(0).performClick();
        com.sellelia.aar.applock.dialog.RecoveryDialog question =
                (com.sellelia.aar.applock.dialog.RecoveryDialog) ShadowDialog.getLatestDialog();
        question.answerInput.setText("Cat");
        question.positiveButton.performClick();
        assertNull(nextStarted(AppLockPasswordInitActivity.class));
        question.answerInput.setText("rex");
        question.positiveButton.performClick();
        Intent again = nextStarted(AppLockPasswordInitActivity.class);
        assertEquals(AppLockPasswordInitActivity.SOURCE_FORGET_PASSWORD_FROM_LOCK_SCREEN, again.getIntExtra("key_source", -1));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void mainScreenAsksForUsageAccessAndComesBackOnceGranted() {
        PrefsUtil.putBoolean(app, "sp_key_applock_login", true);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        AppLockMainActivity2 a = Robolectric.buildActivity(AppLockMainActivity2.class).setup().get();
        a.findViewById(R.id.applock_main2_open).performClick();
        boolean settingsOpened = false;
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            settingsOpened |= android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS.equals(i.getAction());
        }
        assertTrue(settingsOpened);
        grantUsageAccess();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(nextStarted(AppLockMainActivity2.class));
    }

    @Test
    public void permissionGuideOpensUsageAccessAndBringsTheListBackOnceGranted() {
        AppLockPasswordActivity.savePassword(app, 2, "1234");
        AppLockPasswordInitActivity.markLoggedIn(app);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        AppLockMainActivity2 main = Robolectric.buildActivity(AppLockMainActivity2.class).setup().get();
        main.findViewById(R.id.applock_main2_permisson_btn).performClick();
        AppLockVerifyPasswordActivity verify = Robolectric.buildActivity(AppLockVerifyPasswordActivity.class,
                nextStarted(AppLockVerifyPasswordActivity.class)).setup().get();
        type((LockView) ((ViewGroup) verify.findViewById(android.R.id.content)).getChildAt(0), "1234");
        AppLockPermissionGuideActivity guide = Robolectric.buildActivity(AppLockPermissionGuideActivity.class,
                nextStarted(AppLockPermissionGuideActivity.class)).setup().get();
        guide.findViewById(R.id.permission_allow).performClick();
        assertEquals(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(guide.isFinishing());
        grantUsageAccess();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(nextStarted(AppLockMainActivity2.class));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void patternNeedsFourPointsAndIsStoredAsThePatternType() {
        AccountManager accounts = AccountManager.get(app);
        shadowOf(accounts).addAccount(new Account("me@gmail.com", "com.google"));
        Intent intent = new Intent(app, AppLockPasswordInitActivity.class).putExtra("key_source", 0).putExtra("lock_type", 1);
        AppLockPasswordInitActivity a = Robolectric.buildActivity(AppLockPasswordInitActivity.class, intent).setup().get();
        LockView view = (LockView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup grid = (ViewGroup) ((ViewGroup) view.passwordInput.getParent()).getChildAt(2);
        View done = ((ViewGroup) view.passwordInput.getParent()).getChildAt(3);
        for (int dot : new int[]{0, 1, 2}) {
            grid.getChildAt(dot).performClick();
        }
        done.performClick();
        assertEquals(a.getString(R.string.applock_text_set_pattern_four_point), view.contentText.getText().toString());
        for (int round = 0; round < 2; round++) {
            for (int dot : new int[]{0, 4, 8, 5}) {
                grid.getChildAt(dot).performClick();
            }
            done.performClick();
        }
        assertEquals(DialogManager.encrypt("1596"), PrefsUtil.getString(app, "k_l_pt", null));
        assertEquals(0, PrefsUtil.getInt(app, "key_lock_type", -1));
        assertTrue(AppLockPasswordInitActivity.isLoggedIn(app));
    }

    @Test
    public void settingsRowsOpenThePasswordQuestionAndEmailChangeScreens() {
        PrefsUtil.putBoolean(app, "sp_key_applock_login", true);
        AppLockMainActivity2 main = Robolectric.buildActivity(AppLockMainActivity2.class).setup().get();
        main.findViewById(R.id.applock_main2_setting_btn).performClick();
        AppLockSettingActivity2 a = Robolectric.buildActivity(AppLockSettingActivity2.class,
                nextStarted(AppLockSettingActivity2.class)).setup().get();
        a.findViewById(R.id.applock_setting_password).performClick();
        assertEquals(AppLockPasswordInitActivity.SOURCE_RESET,
                nextStarted(AppLockPasswordInitActivity.class).getIntExtra("key_source", -1));
        a.findViewById(R.id.applock_setting_question).performClick();
        assertEquals("way_question", nextStarted(com.sellelia.aar.applock.activity.AppLockGpResetActivity.class)
                .getStringExtra("wanttowhatway"));
        a.findViewById(R.id.applock_setting_email).performClick();
        assertEquals("way_email", nextStarted(com.sellelia.aar.applock.activity.AppLockGpResetActivity.class)
                .getStringExtra("wanttowhatway"));
    }
}
