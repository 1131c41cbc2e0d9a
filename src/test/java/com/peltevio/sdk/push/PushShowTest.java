package com.peltevio.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.peltevio.sdk.push.fcm.FCMService;
import com.peltevio.sdk.push.ui.PopupPushHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.XalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import storage.db.DatabaseHelper;

/**
 * A delivered text push is shown as a notification with its title on the "_push" channel, and its
 * row is marked shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PushShowTest {
    @Test
    public void deliveredTextPushIsShownAndMarkedShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XalContext.install(app, 184, "1.0", false, app.getPackageName() + ".monitor", 0,
                com.hermes.superb.oem.R.drawable.ic_launcher);
        java.lang.reflect.Field current = org.obvabex.common.impl.BaseXalContext.class.getDeclaredField("application");
        current.setAccessible(true);
        current.set(null, app);
        // The push SDK sets itself up once per process; each test runs with a new application.
        java.lang.reflect.Field started = PushSdk.class.getDeclaredField("initialized");
        started.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) started.get(null)).set(false);
        java.lang.reflect.Field holder = PushReceiverHolder.class.getDeclaredField("instance");
        holder.setAccessible(true);
        holder.set(null, null);
        Context context = XalContext.getContext();
        DatabaseHelper.getDatabase(context).delete("push_messages", null, null);
        PushSdk.start();
        PushSdk.setHandler(new PopupPushHandler());

        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        intent.putExtra("google.message_id", "g-s1");
        intent.putExtra("messageId", "s1");
        intent.putExtra("module", "1");
        intent.putExtra("body", "{\"type\":0,\"pushId\":3,\"title\":\"Storage almost full\",\"summary\":\"Clean now\",\"showType\":2}");
        intent.putExtra("time", String.valueOf(System.currentTimeMillis() / 1000));
        intent.putExtra("validtime", "3600");
        intent.putExtra("messageType", String.valueOf(Integer.MAX_VALUE));
        intent.putExtra("sid", "sid-s1");
        Robolectric.buildService(FCMService.class, intent).create().startCommand(0, 1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = Shadows.shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Storage almost full", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("_push", shown.getChannelId());
        assertNotNull(shown.contentIntent);
        Cursor c = DatabaseHelper.getDatabase(context).rawQuery("select msg_status from push_messages where msg_id='s1'", null);
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        c.close();
    }
}
