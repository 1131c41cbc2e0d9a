package com.renrenor.tools.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.cpu.ui.CpuTempDetectorActivity;
import com.renrenor.tools.booster.feedback.FeedbackActivity;
import com.renrenor.tools.booster.ui.splash.IntroActivity;
import com.renrenor.tools.booster.ui.splash.SplashActivity;
import com.renrenor.tools.booster.widget.card.model.BoostHomeModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Launcher -> intro -> home with its cards; drawer rows start their screens; the intro does not loop. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private ActivityController<HomeActivity> controller;

    private HomeActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, IntroActivity.class.getName());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launcher).setup().get();
        assertTrue(intro.isFinishing());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        controller = Robolectric.buildActivity(HomeActivity.class, home).setup();
        HomeActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    @Test
    public void launcherLandsOnHomeWithBoostCard() {
        HomeActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.home_list);
        assertTrue(list.getAdapter().getItemCount() >= 1);
        assertEquals(BoostHomeModel.TYPE, list.getAdapter().getItemViewType(0));
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        TextView ram = list.getChildAt(0).findViewById(R.id.ram_info);
        assertNotNull(ram);
    }

    @Test
    public void drawerHeaderFollowsSignInAndSignOut() {
        HomeActivity activity = launch();
        TextView name = activity.findViewById(R.id.account_name_tv);
        assertEquals(app.getString(R.string.login), name.getText().toString());
        org.n.account.core.model.UserModel user = new org.n.account.core.model.UserModel();
        user.status = 4;
        user.userId = "u1";
        user.nickname = "Ada";
        user.save(app);
        org.n.account.core.data.EllalorAccountReceiver.broadcast(app, org.n.account.core.data.EllalorAccountReceiver.ACTION_LOGIN);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ada", name.getText().toString());
        org.n.account.core.data.EllalorAccountReceiver.broadcast(app, org.n.account.core.data.EllalorAccountReceiver.ACTION_LOGOUT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.login), name.getText().toString());
    }

    private Intent clickRow(HomeActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void drawerRowsStartTheirScreens() {
        HomeActivity activity = launch();
        Intent cpu = clickRow(activity, R.id.home_settingbar_layout_up_cpu_cool_down);
        assertEquals(CpuTempDetectorActivity.class.getName(), cpu.getComponent().getClassName());
        assertEquals(-1f, cpu.getFloatExtra("temp", 0f), 0f);
        assertEquals(1, cpu.getIntExtra("from", 0));
        assertEquals(FeedbackActivity.class.getName(),
                clickRow(activity, R.id.home_settingbar_layout_down_feedback).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(),
                clickRow(activity, R.id.home_settingbar_layout_down_setting).getComponent().getClassName());
        assertEquals(SettingDesktopActivity.class.getName(),
                clickRow(activity, R.id.home_settingbar_layout_down_desktop_shortcuts).getComponent().getClassName());
        Intent guide = clickRow(activity, R.id.home_settingbar_layout_safe_browser);
        assertEquals(SafeBrowserGuideActivity.class.getName(), guide.getComponent().getClassName());
        // the guide's button opens the browser; after the first time the row opens it directly
        SafeBrowserGuideActivity page = Robolectric.buildActivity(SafeBrowserGuideActivity.class, guide).setup().get();
        page.findViewById(R.id.safe_browser_open).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals("org.solrirel.litebrowser.main.LiteBrowserActivity", browser.getComponent().getClassName());
        assertEquals("isFromSecurity", browser.getStringExtra("from"));
        assertTrue(page.isFinishing());
        assertEquals(browser.getComponent(), clickRow(activity, R.id.home_settingbar_layout_safe_browser).getComponent());
    }

    @Test
    public void menuIconOpensAndClosesTheDrawer() {
        HomeActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        tapAndSettle(activity, drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        tapAndSettle(activity, drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /** Taps the menu icon and lets the slide end (the host draws no frames, so the scroll is computed here). */
    private static void tapAndSettle(HomeActivity activity, DrawerLayout drawer) {
        activity.findViewById(R.id.settings).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void desktopShortcutsRowPutsTheOneTapBoostOnTheDesktop() {
        SettingDesktopActivity activity = Robolectric.buildActivity(SettingDesktopActivity.class).setup().get();
        activity.findViewById(R.id.desktop_shortcut_one_tap).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent add = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", add.getAction());
        assertEquals(app.getString(R.string.one_tap_boost), add.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = add.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(OneTapCleanActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(app.getString(R.string.desktop_shortcut_added), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutPageShowsNameAndVersion() throws Exception {
        AboutActivity.start(app);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Booster", ((TextView) about.findViewById(R.id.title)).getText().toString());
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals(version, ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void backAfterLeavingAndReturningShowsTheExitTipAgain() {
        HomeActivity activity = launch();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        controller.pause().stop().restart().start().resume();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void introShowsUntilStartedThenNotAgain() {
        HomeActivity activity = launch();
        controller.newIntent(new Intent(app, HomeActivity.class));
        Intent intro = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intro.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intro).setup().get();
        splash.findViewById(R.id.splash_btn_start).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(IntroActivity.isIntroShown(app));

        controller.newIntent(new Intent(app, HomeActivity.class));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
