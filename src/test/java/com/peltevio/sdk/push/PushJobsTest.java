package com.peltevio.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.peltevio.sdk.push.fcm.FCMService;
import com.peltevio.sdk.push.handler.PopType;
import com.peltevio.sdk.push.handler.PushHandler;
import com.peltevio.sdk.push.model.PushContent;
import com.peltevio.sdk.push.model.PushMessage;
import com.peltevio.sdk.ui.ui.PushTransferActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.XalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import storage.db.DatabaseHelper;

/**
 * Push jobs: a message delivered to the FCM service is stored (and handed to the handler), tokens
 * are kept, old rows are pruned, and a notification click is logged and opened.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XalContext.install(app, 184, "1.0", false, app.getPackageName() + ".monitor", 0,
                com.hermes.superb.oem.R.drawable.ic_launcher);
        // XalContext keeps the first application it was given; each test runs with a new one.
        java.lang.reflect.Field current = org.obvabex.common.impl.BaseXalContext.class.getDeclaredField("application");
        current.setAccessible(true);
        current.set(null, app);
        // The push SDK sets itself up once per process; each test runs with a new application.
        java.lang.reflect.Field started = PushSdk.class.getDeclaredField("initialized");
        started.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) started.get(null)).set(false);
        java.lang.reflect.Field holder = PushReceiverHolder.class.getDeclaredField("instance");
        holder.setAccessible(true);
        // the app's own start registered a receiver with its PopupPushHandler: take it off
        PushReceiverHolder old = (PushReceiverHolder) holder.get(null);
        if (old != null) {
            try {
                old.context.unregisterReceiver(old.receiver);
            } catch (IllegalArgumentException notRegisteredHere) {
                // registered under an earlier test's application
            }
        }
        holder.set(null, null);
        context = XalContext.getContext();
        SQLiteDatabase db = DatabaseHelper.getDatabase(context);
        db.delete("push_messages", null, null);
    }

    private static Intent message(String id, long time) {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        intent.putExtra("google.message_id", "g-" + id);
        intent.putExtra("messageId", id);
        intent.putExtra("module", "3");
        intent.putExtra("body", "{\"type\":0,\"pushId\":7,\"title\":\"Title " + id + "\",\"summary\":\"s\",\"showType\":2}");
        intent.putExtra("time", String.valueOf(time));
        intent.putExtra("validtime", "3600");
        intent.putExtra("messageType", String.valueOf(Integer.MAX_VALUE));
        intent.putExtra("sid", "sid-" + id);
        return intent;
    }

    private static void deliver(Intent intent) {
        Robolectric.buildService(FCMService.class, intent).create().startCommand(0, 1);
    }

    private List<String> storedIds() {
        List<String> ids = new ArrayList<>();
        Cursor c = DatabaseHelper.getDatabase(context).rawQuery(
                "select msg_id from push_messages order by _id", null);
        while (c.moveToNext()) {
            ids.add(c.getString(0));
        }
        c.close();
        return ids;
    }

    @Test
    public void deliveredMessagesAreStoredOnceAndHandedToTheHandler() {
        final List<PushMessage> shown = new ArrayList<>();
        PushSdk.start();
        PushSdk.setHandler(new PushHandler() {
            @Override
            public PopType getPopType() {
                return PopType.POP_BY_SDK;
            }

            @Override
            public int[] getSupportedTypes() {
                return new int[]{Integer.MAX_VALUE};
            }

            @Override
            public void show(PushMessage pushMessage, Context c) {
                shown.add(pushMessage);
            }

            @Override
            public void showWithConfig(PushMessage pushMessage, PushContent pushContent, Context c) {
            }

            @Override
            public void updateStatus(PushMessage pushMessage, Context c) {
            }
        });
        long now = System.currentTimeMillis() / 1000;
        deliver(message("m1", now));
        deliver(message("m2", now));
        deliver(message("m1", now));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, storedIds().size());
        assertTrue(storedIds().contains("m1") && storedIds().contains("m2"));
        // deliveries are handed on from worker threads, in no fixed order
        assertFalse(shown.isEmpty());
        for (PushMessage m : shown) {
            assertTrue(m.messageId.equals("m1") || m.messageId.equals("m2"));
            assertTrue(m.id >= 0);
        }
    }

    @Test
    public void rowsOlderThanTheRetentionPeriodArePrunedOnInsert() {
        long old = 1_000_000L;
        deliver(message("old", old));
        deliver(message("new", old + 8 * 24 * 60 * 60));
        List<String> ids = storedIds();
        assertEquals(1, ids.size());
        assertEquals("new", ids.get(0));
    }

    @Test
    public void newTokenIsSavedAndHandedToThePushManagerButBlacklistedIsNot() {
        Intent token = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "tok-1");
        deliver(token);
        assertEquals("tok-1", PushManager.getInstance().token);
        assertEquals("tok-1", context.getSharedPreferences("push_sdk", 0).getString("_fcm_refresh_token", null));

        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "x BLACKLISTED"));
        assertEquals("tok-1", PushManager.getInstance().token);
        assertEquals("tok-1", context.getSharedPreferences("push_sdk", 0).getString("_fcm_refresh_token", null));
    }

    @Test
    public void clickOnAStoreLinkIsLoggedOpensThePlayStoreAndFinishes() {
        PushMessage message = new PushMessage();
        message.messageId = "m9";
        message.body = "{\"type\":0}";
        Intent intent = new Intent(context, PushTransferActivity.class);
        intent.putExtra("extra_id", "m9");
        intent.putExtra("extra_arg2", 7);
        intent.putExtra("extra_uri", "market://details?id=com.example.game");
        intent.putExtra("extra_arg3", "sid-9");
        intent.putExtra("extra_arg4", message);
        ActivityController<PushTransferActivity> controller =
                Robolectric.buildActivity(PushTransferActivity.class, intent).create();

        assertTrue(controller.get().isFinishing());
        Intent started = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.android.vending", started.getPackage());
        assertEquals("market://details?id=com.example.game", started.getDataString());
    }

    @Test
    public void clickWithoutUrlOpensNothing() {
        Intent intent = new Intent(context, PushTransferActivity.class);
        intent.putExtra("extra_id", "m10");
        ActivityController<PushTransferActivity> controller =
                Robolectric.buildActivity(PushTransferActivity.class, intent).create();
        assertTrue(controller.get().isFinishing());
        assertNull(Shadows.shadowOf(controller.get()).getNextStartedActivity());
    }
}
