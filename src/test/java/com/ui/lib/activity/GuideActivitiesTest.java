package com.ui.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ui.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

/** The switch guides shown over a settings page: they flip the switch three times, then close. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivitiesTest {

    @Test
    public void accessGuideShowsTitleAnimatesThreeTimesThenCloses() {
        Application app = RuntimeEnvironment.getApplication();
        CommonAccessGuideActivity.launchGuide(app, "Turn on Booster");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        CommonAccessGuideActivity activity = Robolectric.buildActivity(CommonAccessGuideActivity.class, intent)
                .setup().get();
        assertEquals("Turn on Booster", ((TextView) activity.findViewById(R.id.na_guide_text)).getText().toString());

        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.na_guide_top_layout).getVisibility());
        assertEquals(3, activity.playCount);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void usageGuideClosesOnOk() {
        Application app = RuntimeEnvironment.getApplication();
        UsagePermissionGuideActivity.launchGuide(app);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        UsagePermissionGuideActivity activity = Robolectric.buildActivity(UsagePermissionGuideActivity.class, intent)
                .setup().get();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.na_guide_ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
