package com.lib.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import org.robolectric.RuntimeEnvironment;

import com.renrenor.global.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {

    private Context context;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                context.getPackageName() + "/" + NotificationCleanService.class.getName());
        NotificationLib.init(new NotificationCleaner.Callback() {
            @Override
            public void onOpenHome(Context c) {
                events.add("home");
            }

            @Override
            public void onShowResult(Context c, int intercepted) {
                events.add("result:" + intercepted);
            }

            @Override
            public void onCleanUsed() {
                events.add("used");
            }
        });
        NotificationCleaner.open(context);
        events.clear();
    }

    private static StatusBarNotification post(String pkg, int id, boolean ongoing) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setContentTitle("hi from " + pkg).setOngoing(ongoing).build();
        return new StatusBarNotification(pkg, pkg, id, null, 10123, 0, n, Process.myUserHandle(),
                null, System.currentTimeMillis());
    }

    @Test
    public void interceptsOtherAppsThenShowsResultWithCount() {
        NotificationCleanService service = Robolectric.buildService(NotificationCleanService.class).create().get();
        service.onNotificationPosted(post("com.example.chat", 1, false));
        service.onNotificationPosted(post("com.example.mail", 2, false));

        assertEquals(2, NotificationCleaner.getInterceptedCount());
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        assertEquals(1, Shadows.shadowOf(nm).getAllNotifications().size());

        NotificationCleanHelper.startNotificationClean(context);
        assertEquals("[used, result:2]", events.toString());
        assertEquals(0, NotificationCleaner.getInterceptedCount());
        assertEquals(0, Shadows.shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void keepsOwnOngoingAndDisabledCleanerNotifications() {
        assertFalse(NotificationCleaner.intercept(context, post(context.getPackageName(), 3, false)));
        assertFalse(NotificationCleaner.intercept(context, post("com.example.music", 4, true)));
        PrefUtils.putBoolean(context, "sp_key_is_nc_enable", false);
        assertFalse(NotificationCleaner.intercept(context, post("com.example.chat", 5, false)));
        PrefUtils.putBoolean(context, "sp_key_is_nc_enable", true);
        assertTrue(NotificationCleaner.intercept(context, post("com.example.chat", 6, false)));
    }

    @Test
    public void openingWithNothingInterceptedGoesHome() {
        NotificationCleanHelper.startNotificationClean(context);
        assertEquals("[used, home]", events.toString());
    }

    @Test
    public void withoutAccessSendsUserToListenerSettings() {
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners", "");
        NotificationCleanHelper.startNotificationClean(context);
        assertTrue(events.isEmpty());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                Shadows.shadowOf((android.app.Application) context).getNextStartedActivity().getAction());
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(com.ui.lib.activity.CommonAccessGuideActivity.class.getName(),
                Shadows.shadowOf((android.app.Application) context).getNextStartedActivity().getComponent().getClassName());
    }
}
