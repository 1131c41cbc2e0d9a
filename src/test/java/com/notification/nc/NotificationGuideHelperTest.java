package com.notification.nc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renrenor.global.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notification cleaner guide schedule. */
@RunWith(RobolectricTestRunner.class)
public class NotificationGuideHelperTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void guideIsSuppressedUntilAllowedAndAgainOnceUsed() {
        // shouldShowGuide returns true to keep the guide away
        assertTrue(NotificationGuideHelper.shouldShowGuide(context));
        PrefUtils.putInt(context, "sp_key_nc_can_show_guide", 1);
        assertFalse(NotificationGuideHelper.shouldShowGuide(context));
        PrefUtils.putInt(context, "sp_key_nc_guide_cnt", 3);
        assertTrue(NotificationGuideHelper.shouldShowGuide(context));
        PrefUtils.putInt(context, "sp_key_nc_guide_cnt", 0);
        NotificationGuideHelper.markNcUsed(context);
        assertTrue(NotificationGuideHelper.hasEverUsedNc(context));
        assertTrue(NotificationGuideHelper.shouldShowGuide(context));
    }

    @Test
    public void guideComesBackAfterTenMinutesThenTwoThenSevenDays() {
        long now = System.currentTimeMillis();
        PrefUtils.putLong(context, "sp_key_guide_init_time", now - 60_000L);
        assertFalse(NotificationGuideHelper.shouldShowGuideAgain(context));
        PrefUtils.putLong(context, "sp_key_guide_init_time", now - 11 * 60_000L);
        assertTrue(NotificationGuideHelper.shouldShowGuideAgain(context));

        PrefUtils.putInt(context, "sp_key_nc_guide_cnt", 1);
        PrefUtils.putLong(context, "sp_key_nc_last_show_time", now - 86_400_000L);
        assertFalse(NotificationGuideHelper.shouldShowGuideAgain(context));
        PrefUtils.putLong(context, "sp_key_nc_last_show_time", now - 3 * 86_400_000L);
        assertTrue(NotificationGuideHelper.shouldShowGuideAgain(context));

        PrefUtils.putInt(context, "sp_key_nc_guide_cnt", 2);
        assertFalse(NotificationGuideHelper.shouldShowGuideAgain(context));
        PrefUtils.putInt(context, "sp_key_nc_guide_cnt", 3);
        assertFalse(NotificationGuideHelper.shouldShowGuideAgain(context));
    }
}
