package com.renrenor.tools.booster.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lib.feedback.stub.FeedbackServer;
import com.renrenor.tools.booster.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Feedback: send with two images, history, reply notification, empty text refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private FeedbackServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new FeedbackServer();
        server.configure(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private FeedbackActivity open() {
        FeedbackActivity.startFeedback(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(FeedbackActivity.class, started).setup().get();
    }

    private interface Check {
        boolean done();
    }

    private static void await(Check check) throws InterruptedException {
        for (int i = 0; i < 200 && !check.done(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private void pickImage(FeedbackActivity activity, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/" + name);
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        final LinearLayout images = activity.findViewById(R.id.fb_img_layout);
        final int before = images.getChildCount();
        shadowOf(activity).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                Activity.RESULT_OK, new Intent().setData(uri));
        await(() -> images.getChildCount() == before + 1);
        assertEquals(before + 1, images.getChildCount());
    }

    @Test
    public void feedbackWithTwoImagesReachesServerAndShowsInHistory() throws Exception {
        final FeedbackActivity activity = open();
        activity.findViewById(R.id.fb_img_add).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        pickImage(activity, "1", Color.RED);
        pickImage(activity, "2", Color.BLUE);
        ((EditText) activity.findViewById(R.id.fb_content)).setText("The boost button is slow");
        ((EditText) activity.findViewById(R.id.fb_email)).setText("me@example.com");
        activity.findViewById(R.id.fb_send).performClick();
        await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.fb_send_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.images.size());
        assertEquals(1, server.submissions.size());
        JSONObject sent = server.submissions.get(0);
        assertEquals("The boost button is slow", sent.getString("content"));
        assertEquals("me@example.com", sent.getString("email"));
        assertEquals(2, sent.getJSONArray("images").length());

        server.addReply("", "Thanks, fixed in the next version", System.currentTimeMillis() + 1000);
        FeedbackActivity again = open();
        final ListView history = again.findViewById(R.id.fb_list);
        await(() -> history.getAdapter().getCount() == 2);
        assertEquals(2, history.getAdapter().getCount());
    }

    @Test
    public void imagePickedAfterARemovalKeepsTheOtherImage() throws Exception {
        final FeedbackActivity activity = open();
        activity.findViewById(R.id.fb_img_add).performClick();
        pickImage(activity, "1", Color.RED);
        pickImage(activity, "2", Color.BLUE);
        LinearLayout images = activity.findViewById(R.id.fb_img_layout);
        images.getChildAt(0).findViewById(R.id.close).performClick();
        pickImage(activity, "3", Color.GREEN);
        ((EditText) activity.findViewById(R.id.fb_content)).setText("Two pictures");
        activity.findViewById(R.id.fb_send).performClick();
        await(activity::isFinishing);
        assertEquals(2, server.images.size());
        assertEquals(2, server.submissions.get(0).getJSONArray("images").length());
    }

    @Test
    public void newReplyRaisesNotification() throws Exception {
        server.addReply("", "We looked at it", System.currentTimeMillis());
        FeedbackActivity.checkAndNotifyReply(app);
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(nm).getNotification(39204) != null);
        assertNotNull(shadowOf(nm).getNotification(39204));
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        FeedbackActivity activity = open();
        activity.findViewById(R.id.fb_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.fb_content_hint), ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertEquals(0, server.submissions.size());
    }

    @Test
    public void anAnswerCutOffMidwayLetsTheUserSendAgain() throws Exception {
        // a server whose answers break off after the headers
        final ServerSocket cut = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        Thread answering = new Thread(() -> {
            while (true) {
                try (Socket s = cut.accept()) {
                    s.getInputStream().read(new byte[8192]);
                    OutputStream out = s.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"code\":0".getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (Exception e) {
                    return;
                }
            }
        });
        answering.setDaemon(true);
        answering.start();
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "feedback.prop"))) {
            out.write(("server=http://127.0.0.1:" + cut.getLocalPort() + "\n").getBytes(StandardCharsets.UTF_8));
        }
        com.config.prop.file.PropConfig.reload("feedback.prop");

        FeedbackActivity activity = open();
        ((EditText) activity.findViewById(R.id.fb_content)).setText("The boost button is slow");
        activity.findViewById(R.id.fb_send).performClick();
        await(() -> app.getString(R.string.fb_send_err).equals(ShadowToast.getTextOfLatestToast()));
        cut.close();
        assertEquals(app.getString(R.string.fb_send_err), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.fb_send).isEnabled());
    }
}
