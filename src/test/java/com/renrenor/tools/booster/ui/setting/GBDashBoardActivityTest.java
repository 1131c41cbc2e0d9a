package com.renrenor.tools.booster.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonlib.recycler.CommonRecyclerView;
import com.lib.feedback.stub.FeedbackServer;
import com.lib.notification.nc.NCIntroActivity;
import com.lib.notification.ns.NotifySecurityIntroActivity;
import com.renrenor.global.utils.PrefUtils;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.ui.HomeActivity;
import com.renrenor.tools.booster.ui.SettingActivity;
import com.renrenor.tools.booster.ui.splash.IntroActivity;
import com.ui.lib.customview.SwitchButton;
import com.ui.lib.item.SwitchItem;
import com.zalrelin.core.FantasyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import crash.feedback.CrashFeedbackSettings;

/** Privacy dashboard switches and the feedback reply check on home start. */
@RunWith(RobolectricTestRunner.class)
public class GBDashBoardActivityTest {

    private static View row(CommonRecyclerView list, String title) {
        List items = list.getItemList();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof SwitchItem && title.equals(((SwitchItem) item).title)) {
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                assertNotNull(title, holder);
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void switchesTurnFeaturesOffAndOn() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GBDashBoardActivity.class.getName(), started.getComponent().getClassName());
        GBDashBoardActivity activity = Robolectric.buildActivity(GBDashBoardActivity.class, started).setup().get();
        CommonRecyclerView list = (CommonRecyclerView) activity.findViewById(R.id.recycler_view);
        assertTrue(list.getAdapter().getItemCount() > 10);

        // Crash reports are on: the row shows on, a tap asks in the popup, "Turn off" turns them off.
        assertTrue(CrashFeedbackSettings.isEnabled(app));
        View crash = row(list, app.getString(R.string.dashboard_item_crash_feedback));
        assertTrue(((SwitchButton) crash.findViewById(R.id.switch_button)).isChecked());
        crash.performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof DashboardPopup);
        popup.findViewById(R.id.dashboard_popup_turn_off).performClick();
        assertFalse(CrashFeedbackSettings.isEnabled(app));
        assertFalse(((SwitchButton) row(list, app.getString(R.string.dashboard_item_crash_feedback))
                .findViewById(R.id.switch_button)).isChecked());

        // Personalised ads are off: a tap asks for consent, confirming turns them on.
        assertFalse(FantasyUtils.isPersonalizedAdEnable(app));
        row(list, app.getString(R.string.dashboard_item_personalized_ad)).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        TextView message = (TextView) confirm.findViewById(com.hermes.superb.oem.R.id.confirm_dialog_message);
        assertEquals(app.getString(R.string.dashboard_personalized_ad_open), message.getText().toString());
        confirm.findViewById(com.hermes.superb.oem.R.id.confirm_dialog_confirm).performClick();
        assertTrue(FantasyUtils.isPersonalizedAdEnable(app));
        assertTrue(((SwitchButton) row(list, app.getString(R.string.dashboard_item_personalized_ad))
                .findViewById(R.id.switch_button)).isChecked());
    }

    @Test
    public void dialogsShowTheirWordsAndFeedbackTurnsBackOn() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<GBDashBoardActivity> c = Robolectric.buildActivity(GBDashBoardActivity.class).setup();
        CommonRecyclerView list = (CommonRecyclerView) c.get().findViewById(R.id.recycler_view);

        // Search suggestions is off: its confirm dialog asks with Cancel and OK.
        row(list, app.getString(R.string.dashboard_item_search)).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.string_cancel),
                ((TextView) confirm.findViewById(com.hermes.superb.oem.R.id.confirm_dialog_cancel)).getText().toString());
        assertEquals(app.getString(R.string.ok),
                ((TextView) confirm.findViewById(com.hermes.superb.oem.R.id.confirm_dialog_confirm)).getText().toString());
        confirm.dismiss();

        // The reused popup reads the question of the row tapped last.
        row(list, app.getString(R.string.dashboard_item_crash_feedback)).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.dashboard_popup_stay).performClick();
        String feedback = app.getString(R.string.dashboard_item_feedback);
        row(list, feedback).performClick();
        assertEquals(app.getString(R.string.string_gdpr_stay, feedback),
                ((TextView) popup.findViewById(R.id.dashboard_popup_message)).getText().toString());

        // Turned off, then on again through the feedback screen: the row shows on once back.
        popup.findViewById(R.id.dashboard_popup_turn_off).performClick();
        assertFalse(((SwitchButton) row(list, feedback).findViewById(R.id.switch_button)).isChecked());
        row(list, feedback).performClick();
        c.pause().resume();
        assertTrue(((SwitchButton) row(list, feedback).findViewById(R.id.switch_button)).isChecked());
    }

    @Test
    public void notificationSwitchesTurnBackOnThroughTheirIntros() {
        Application app = RuntimeEnvironment.getApplication();
        android.provider.Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + com.lib.notification.NotificationCleanService.class.getName());
        ActivityController<GBDashBoardActivity> c = Robolectric.buildActivity(GBDashBoardActivity.class).setup();
        CommonRecyclerView list = (CommonRecyclerView) c.get().findViewById(R.id.recycler_view);
        String nc = app.getString(R.string.dashboard_item_nc);
        row(list, nc).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dashboard_popup_turn_off).performClick();
        assertFalse(((SwitchButton) row(list, nc).findViewById(R.id.switch_button)).isChecked());

        // Off: a tap opens the intro, whose button turns it back on (access granted: no settings page).
        row(list, nc).performClick();
        Intent intro = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(NCIntroActivity.class.getName(), intro.getComponent().getClassName());
        NCIntroActivity page = Robolectric.buildActivity(NCIntroActivity.class, intro).setup().get();
        page.findViewById(R.id.intro_turn_on).performClick();
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
        c.pause().resume();
        assertTrue(((SwitchButton) row(list, nc).findViewById(R.id.switch_button)).isChecked());

        // Notify security without access: its intro turns the flag on and opens the listener settings.
        android.provider.Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        PrefUtils.putBoolean(app, "sp_key_is_ns_enable", false);
        NotifySecurityIntroActivity ns = Robolectric.buildActivity(NotifySecurityIntroActivity.class).setup().get();
        ns.findViewById(R.id.intro_turn_on).performClick();
        assertTrue(PrefUtils.getBoolean(app, "sp_key_is_ns_enable", false));
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(ns).getNextStartedActivity().getAction());
    }

    private static void await(NotificationManager nm, boolean posted) throws InterruptedException {
        for (int i = 0; i < 100 && (shadowOf(nm).getNotification(39204) != null) != posted; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void homeStartChecksRepliesAtMostEveryThreeHours() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FeedbackServer server = new FeedbackServer();
        try {
            server.configure(app);
            server.addReply("", "We looked at it", System.currentTimeMillis());
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(app, IntroActivity.class.getName());
            Robolectric.buildActivity(IntroActivity.class, launcher).setup();
            Intent home = shadowOf(app).getNextStartedActivity();
            ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home).setup();
            await(nm, true);
            assertNotNull(shadowOf(nm).getNotification(39204));

            // A newer reply, but home comes back within 3 h: no second check.
            nm.cancel(39204);
            server.addReply("", "Fixed now", System.currentTimeMillis() + 1000);
            controller.pause().stop().restart().start().resume();
            await(nm, true);
            assertNull(shadowOf(nm).getNotification(39204));

            // Once the last check is more than 3 h ago, the next return to home checks again.
            controller.pause().stop();
            SharedPreferences prefs = app.getSharedPreferences("feedbackinfo", Context.MODE_PRIVATE);
            long last = prefs.getLong("sp_key_last_feedback_check_time", 0L);
            prefs.edit().putLong("sp_key_last_feedback_check_time", last - Duration.ofHours(3).plusMinutes(1).toMillis()).commit();
            controller.restart().start().resume();
            await(nm, true);
            assertNotNull(shadowOf(nm).getNotification(39204));
        } finally {
            server.stop();
        }
    }
}
