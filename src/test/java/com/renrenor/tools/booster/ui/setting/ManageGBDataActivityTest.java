package com.renrenor.tools.booster.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Data request: the form goes to the feedback server with its prefix, then the success dialog. */
@RunWith(RobolectricTestRunner.class)
public class ManageGBDataActivityTest {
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

    private ManageGBDataActivity open() {
        ManageGBDataActivity.launch(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ManageGBDataActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ManageGBDataActivity.class, started).setup().get();
    }

    private static void fill(ManageGBDataActivity activity, String email, String detail) {
        ((EditText) activity.findViewById(R.id.manage_data_email_edit)).setText(email);
        ((EditText) activity.findViewById(R.id.manage_data_detail_edit)).setText(detail);
        activity.findViewById(R.id.manage_data_send).performClick();
    }

    @Test
    public void requestReachesServerAndShowsSuccessDialog() throws Exception {
        ManageGBDataActivity activity = open();
        fill(activity, "me@example.com", "delete my data");

        Dialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest instanceof FeedbackSuccessDialog && latest.isShowing()) {
                dialog = latest;
            } else {
                Thread.sleep(50);
            }
        }
        assertNotNull("success dialog", dialog);
        assertEquals(1, server.submissions.size());
        JSONObject sent = server.submissions.get(0);
        assertEquals("data_manager_feedback_delete my data", sent.getString("content"));
        assertEquals("me@example.com", sent.getString("email"));
        String message = ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
        assertTrue(message, message.contains("me@example.com") && message.contains("21"));

        dialog.findViewById(R.id.btn_right).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void invalidEmailOrEmptyRequestIsNotSent() throws Exception {
        ManageGBDataActivity activity = open();
        fill(activity, "not-an-email", "delete my data");
        assertEquals(app.getString(R.string.error_email), ShadowToast.getTextOfLatestToast());
        fill(activity, "me@example.com", "   ");
        assertEquals(app.getString(R.string.gdpr_manage_data_dialog_empty_tip), ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.submissions.size());
    }
}
