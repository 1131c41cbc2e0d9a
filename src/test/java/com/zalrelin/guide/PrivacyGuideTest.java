package com.zalrelin.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.renrenor.tools.booster.app.BoosterApplication;
import com.zalrelin.core.FantasyCore;
import com.zalrelin.dispatcher.R;
import com.zalrelin.guide.activity.FantasyRouter;
import com.zalrelin.manager.activity.FantasyConsentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.XalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyGuideTest {
    private static final int NOTICE_ID = 7832747;

    /** Runs the Application's start again on the test's context. */
    static final class StartedApp extends BoosterApplication {
        void start(Context base) {
            attachBaseContext(base);
            onCreate();
        }
    }

    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // process-wide state of a previous test points at that test's application
        FantasyCore.init(app);
    }

    /** A later start of the app in this process, as after a restart. */
    private void restartApp() {
        FantasyCore.initialized = false;
        nm.cancelAll();
        new StartedApp().start(app.getBaseContext());
    }

    @Test
    public void noticeInUpdateModeUntilAgreedAndItOpensTheConsentSheet() {
        // The version that ran before this one was 180: the app was upgraded (install history is
        // kept on the context XalContext was installed with).
        XalContext.getContext().getSharedPreferences("xal_registration", Context.MODE_PRIVATE).edit()
                .putLong("current_version_code", 180L).commit();
        FantasyCore.getInstance().agreementStore.clear();
        restartApp();

        assertTrue(FantasyCore.getInstance().isUpdateMode());
        Notification notice = shadowOf(nm).getNotification(NOTICE_ID);
        assertNotNull(notice);
        assertEquals(app.getString(com.zalrelin.core.R.string.update_tips),
                notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(FantasyCore.getInstance().agreementStore.isAccepted());

        // The notice opens the guide, which opens the consent sheet with the app's consent config.
        Intent guide = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(FantasyRouter.class.getName(), guide.getComponent().getClassName());
        FantasyRouter router = Robolectric.buildActivity(FantasyRouter.class, guide).create().get();
        Intent sheet = shadowOf(router).getNextStartedActivity();
        assertEquals(FantasyConsentActivity.class.getName(), sheet.getComponent().getClassName());
        FantasyConsentActivity consent =
                Robolectric.buildActivity(FantasyConsentActivity.class, sheet).setup().get();
        assertEquals(app.getString(com.hermes.superb.oem.R.string.gdpr_boost_title),
                ((TextView) consent.findViewById(R.id.consent_title)).getText().toString());
        // The guide counts as shown while its consent sheet is in front.
        assertTrue(FantasyCore.isDialogShown());

        // Agreed: the next start posts no notice, though still in update mode.
        restartApp();
        assertTrue(FantasyCore.getInstance().isUpdateMode());
        assertNull(shadowOf(nm).getNotification(NOTICE_ID));
    }

    @Test
    public void freshInstallPostsNoNotice() {
        FantasyCore.getInstance().agreementStore.clear();
        restartApp();
        assertEquals(false, FantasyCore.getInstance().isUpdateMode());
        assertNull(shadowOf(nm).getNotification(NOTICE_ID));
    }
}
