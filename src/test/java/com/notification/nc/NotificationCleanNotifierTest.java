package com.notification.nc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.widget.TextView;

import com.lib.notification.NotificationCleanHelper;
import com.lib.notification.NotificationCleanService;
import com.lib.notification.NotificationLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * The notification cleaner as the app joins it: the notifier handed to NotificationLib, two
 * notifications of other apps intercepted, the result page with the count, the used mark.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanNotifierTest {

    private static StatusBarNotification posted(String pkg, int id) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setContentTitle("message from " + pkg).build();
        return new StatusBarNotification(pkg, pkg, id, null, 10200 + id, 0, n, Process.myUserHandle(),
                null, System.currentTimeMillis());
    }

    @Test
    public void twoInterceptedNotificationsShowTheResultPageWithCountTwo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationCleanService.class.getName());
        // as BoosterApplication.attachBaseContext does
        NotificationLib.init(new NotificationCleanNotifier(app));
        assertFalse(NotificationGuideHelper.hasEverUsedNc(app));

        NotificationCleanService service = Robolectric.buildService(NotificationCleanService.class).create().get();
        service.onNotificationPosted(posted("com.example.chat", 1));
        service.onNotificationPosted(posted("com.example.shop", 2));

        NotificationCleanHelper.startNotificationClean(app);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationCleanResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("count", 0));

        NotificationCleanResultActivity page = Robolectric.buildActivity(NotificationCleanResultActivity.class, intent)
                .setup().get();
        assertEquals(308, page.getPageType());
        assertEquals("2 notifications intercepted", ((TextView) page.findViewById(
                com.renrenor.tools.booster.R.id.result_holder_title)).getText().toString());

        for (int i = 0; i < 200 && !NotificationGuideHelper.hasEverUsedNc(app); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(NotificationGuideHelper.hasEverUsedNc(app));
    }
}
